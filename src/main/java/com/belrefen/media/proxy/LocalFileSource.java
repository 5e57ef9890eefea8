package com.belrefen.media.proxy;

import java.io.RandomAccessFile;

public final class LocalFileSource implements DataSource {

	public RandomAccessFile file;
	public String path;
	private long startOffset;
	private long fileLength;
	private int headerSize;
	private volatile boolean running;

	public LocalFileSource(String path) {
		this.path = path;
		this.file = null;
		this.headerSize = 0;
	}

	@Override
	public final void close() {
		this.stop();
		this.fileLength = 0;
		if (this.file != null) {
			try {
				this.file.close();
				this.file = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void setHeaderSize(int size) {
		this.headerSize = size;
	}

	@Override
	public final void seek(long start, long end) {
		this.startOffset = start;
	}

	@Override
	public final void readTo(DataListener listener) {
		this.running = true;
		byte[] buf = new byte[0x20000];
		int remaining = 0;
		long skipGap = 0;
		long position;
		try {
			if (this.file != null) {
				this.file.seek(this.startOffset + this.headerSize);
				for (;;) {
					if (this.file != null) {
						position = this.file.getFilePointer() - this.headerSize;
						remaining = this.file.read(buf);
						if (remaining > 0) {
							listener.onData(buf, remaining, position);
							skipGap += remaining;
							// pause after every 8 MB sent
							if (skipGap > 0x800000) {
								Thread.sleep(1023);
								skipGap = 0;
							}
						}
					}
					if (!this.running || remaining <= 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void stop() {
		this.running = false;
	}

	@Override
	public final void open() {
		try {
			if (this.file == null) {
				this.file = new RandomAccessFile(this.path, "r");
				this.fileLength = this.file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final long remaining() {
		return this.fileLength - this.headerSize;
	}
}
