package com.belrefen.media.proxy;

/**
 * Receives the bytes a DataSource reads: len bytes of data, from offset of the stream.
 */
public interface DataListener {

    void onData(byte[] data, int len, long offset);

    void onError(short errCode);
}
