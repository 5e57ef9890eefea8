package com.belrefen.media.proxy;

/**
 * A stream of a video's bytes (a local file or a ranged HTTP download) the local proxy serves.
 * headerSize leading bytes of the stream are skipped.
 */
public interface DataSource {

    void open();

    void close();

    void stop();

    void setHeaderSize(int size);

    /** Reads from start to end (inclusive) on the next readTo. */
    void seek(long start, long end);

    void readTo(DataListener listener);

    long remaining();
}
