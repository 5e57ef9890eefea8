package com.belrefen.media.proxy;

import com.belrefen.util.callback.HttpUtils;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetworkSource implements DataSource, Runnable {

	public String url;
	private long totalLength;
	private volatile boolean running;
	private DataListener listener;
	private long rangeStart;
	private long rangeEnd;
	private boolean streaming;
	private int headerSize;
	private final static long BLOCK_SIZE = 0x400000;

	public NetworkSource(String url) {
		this.url = url;
		this.totalLength = 0;
		this.headerSize = 0;
	}

	private final int downloadRange(long start, long end) {
		int r = 0;
		HttpGet request = new HttpGet(this.url);
		String _range = "bytes=" + (start + this.headerSize) + "-"
				+ (end + this.headerSize);
		request.addHeader("Range", _range);
		request.addHeader("Connection", " Keep-Alive");
		System.err.println("add head :: " + _range);
		DefaultHttpClient hc = HttpUtils.createClient();
		HttpResponse response;

		try {
			System.err.println("start download============");
			response = hc.execute(request);
			Header[] hs = response.getAllHeaders();
			for (int i = 0; i < hs.length; i++) {
				System.err.println("DOWN HEAD :: " + hs[i].getName() + " # "
						+ hs[i].getValue());
			}
			if (HttpUtils.isSuccess(response)) {
				// pass the body on to the listener
				int _count = 0;
				byte[] mBuffer = new byte[0x4000];
				InputStream input = response.getEntity().getContent();
				try {
					while ((_count = input.read(mBuffer)) > 0) {
						if (this.running) {
							if (this.listener != null)
								this.listener.onData(mBuffer, _count, r + start);
							r += _count;
						} else {
							hc.getConnectionManager().shutdown();
						}
					}
					System.err.println("Download byte count :: " + r);
				} finally {
					input.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DataListener listener = this.listener;
			if (listener != null)
				listener.onError((short) -1);
		} finally {
			hc.getConnectionManager().shutdown();
		}
		System.err.println("over download============");
		return r;
	}

	@Override
	public final void close() {
		this.stop();
		this.listener = null;
	}

	@Override
	public final void setHeaderSize(int size) {
		this.headerSize = size;
	}

	@Override
	public final void seek(long start, long end) {
		System.err.println("Delegate OS :: " + start + " # " + end);
		this.rangeStart = start;
		this.rangeEnd = end;
	}

	@Override
	public final void readTo(DataListener listener) {
		this.running = true;
		this.streaming = true;
		this.listener = listener;
		new Thread(this).start();
		while (this.running) {
			try {
				Thread.sleep(15);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void stop() {
		this.running = false;
	}

	@Override
	public final void open() {
		this.running = true;
		this.totalLength = 0;
		this.streaming = false;
		new Thread(this).start();
		while (this.running) {
			try {
				if (totalLength > 0)
					break;
				Thread.sleep(15);
			} catch (Exception e) {
				e.printStackTrace();
				this.running = false;
			}
		}
	}

	@Override
	public final long remaining() {
		return totalLength;
	}

	@Override
	public final void run() {
		if (this.streaming) {
			int count;
			long lens = 0;
			while (running && rangeStart <= rangeEnd) {
				lens = rangeStart + BLOCK_SIZE - 1;
				lens = lens > rangeEnd ? rangeEnd : lens;
				// download one block
				count = downloadRange(rangeStart, lens);
				if (count <= 0)
					break;
				rangeStart += count;
			}
			DataListener listener = this.listener;
			if (listener != null)
				listener.onError((short) -3);
		} else {
			totalLength = HttpUtils.getContentLength(this.url);
		}
		this.running = false;
		this.listener = null;
	}
}
