package com.belrefen.media.proxy;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Mp4Decryptor {

	private long mdatEnd;
	private long headSize;
	private long headerEnd;
	private long encEnd;
	private int chunkSize;
	private byte[] headBytes;
	private byte[] ivBytes;
	private byte[] keyBytes;

	private byte[] encBuf;
	private byte[] decBuf;
	private int decodedLen;
	private int lastDecLen;
	private long streamLength;

	public Mp4Decryptor(String khi, String klo) {
		this.keyBytes = hexToBytes(khi);
		this.ivBytes = hexToBytes(klo);
	}

	public final void setStreamLength(long length) {
		this.streamLength = length;
	}

	private static final byte[] hexToBytes(String value) {
		int c;
		byte[] buff = new byte[(value.length() / 2)];
		for (int i = 0; i < value.length(); i += 2) {
			c = (hexNibble(value.charAt(i)) << 4)
					| hexNibble(value.charAt(i + 1));
			buff[i / 2] = (byte) c;
		}
		return buff;
	}

	private static final int hexNibble(final char ch) {
		if ((ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F')) {
			return (ch & 0x0F) + 9;
		} else {
			return ch & 0x0F;
		}
	}

	private final int readBigEndianInt(byte[] arr, long off) {
		int x = (int) off;
		int r =
				(((arr[x + 0] & 0xFF) << 8 | (arr[x + 1] & 0xFF)) << 8
						| (arr[x + 2] & 0xFF)) << 8 | (arr[x + 3] & 0xFF);
		return r;
	}

	private final byte[] decryptChunk(long off, int len) {
		this.lastDecLen = 0;
		byte[] ivb = new byte[16];
		// align to the 16-byte AES block
		int align = ((int) off) & 0xF;
		long off2 = off - align;
		len += align;
		len = (len >> 4) << 4;
		if (off2 < 16) {
			// first block uses the key IV
			System.arraycopy(this.ivBytes, 0, ivb, 0, 16);
		} else {
			// copy previous chunk as CBC block
			System.arraycopy(this.encBuf, ((int) off2) - 16, ivb, 0, 16);
		}
		// decrypt
		try {
			byte[] mingtxt = new byte[len + 16];
			SecretKeySpec key = new SecretKeySpec(this.keyBytes, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivb);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			this.lastDecLen = cipher.doFinal(this.encBuf, (int) off2, len, mingtxt);
			// copy data to dec buffer
			System.arraycopy(mingtxt, 0, this.decBuf,
					((int) off2),
					this.lastDecLen);
			this.decodedLen += this.lastDecLen;
			return mingtxt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final byte[] process(byte[] mp4, int len, long p) {
		int j = 0;
		long j1;
		byte[] mingtxt;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (p < 4) {
			// size of the first box, kept as plain header
			headSize = readBigEndianInt(mp4, 0);
			headerEnd = headSize + 4;
			if (headSize < 0 || headerEnd > len) {
				throw new IllegalArgumentException("MP4 header size out of range :: "
						+ headSize);
			}
			if (this.headBytes == null) {
				this.headBytes = new byte[(int) headerEnd];
				System.arraycopy(mp4, 0, this.headBytes, 0, (int) headerEnd);
			}
			System.err.println("MP4 HEAD :: " + headSize + " # " + headerEnd);
			j = (int) headSize;
			bos.write(mp4, 0, j);
		}
		// read the size of the encrypted chunk
		j1 = j + p;
		if (j1 < headerEnd) {
			long size = (long) readBigEndianInt(mp4, j) - 4;
			if (size <= 0 || size > Integer.MAX_VALUE
					|| (this.streamLength > 0 && headerEnd + size > this.streamLength)) {
				throw new IllegalArgumentException("AES chunk size out of range :: "
						+ size);
			}
			chunkSize = (int) size;
			mdatEnd = headerEnd + chunkSize;
			encEnd = headerEnd + (chunkSize >> 4 << 4);
			if (this.encBuf == null) {
				this.encBuf = new byte[chunkSize];
				this.decBuf = new byte[chunkSize];
				this.decodedLen = 0;
			}

			System.err.println("AES CHUNK :: " + headerEnd + " # "
					+ (encEnd - headerEnd) + " # " + mdatEnd);
			// save 4 bytes size field
			bos.write(mp4, j, 4);
			j += 4;
		}
		// AES encrypted part
		j1 = j + p;
		if (j1 < encEnd && j < len) {
			int fpos = (int) (len + j1 - j);
			int fsize;
			if (fpos >= encEnd)
				fsize = (int) (encEnd - j1);
			else
				fsize = (int) (fpos - j1);
			int off = (int) (j1 - headerEnd);
			// check local decode buf
			if (off + fsize <= this.decodedLen) {
				System.err.println("COPY DEC DATA 1 :: " + off + " # " + fsize
						+ " # " + this.decodedLen);
				mingtxt = new byte[fsize];
				System.arraycopy(this.decBuf, off, mingtxt, 0, fsize);
				this.lastDecLen = fsize;
				j += fsize;
			} else {
				// copy to encoded buf and decrypt
				System.arraycopy(mp4, j, encBuf, off, fsize);
				j += fsize;
				mingtxt = decryptChunk(off, fsize);
			}
			if (this.lastDecLen > 0)
				bos.write(mingtxt, 0, this.lastDecLen);
		}
		// plain tail of the chunk
		j1 = j + p;
		if (j1 < mdatEnd && j < len) {
			int fsize = (int) (mdatEnd - j1);
			System.err.println("COPY TAIL :: " + j1 + " # " + j + " # "
					+ (int) (j1 - headerEnd) + " # " + fsize);
			System.arraycopy(mp4, j, this.encBuf, (int) (j1 - headerEnd), fsize);
			System.arraycopy(mp4, j, this.decBuf, (int) (j1 - headerEnd), fsize);
			this.decodedLen += fsize;
			bos.write(mp4, j, fsize);
			j += fsize;
		}
		// rest of the stream is XOR-masked with the inverted chunk
		j1 = j + p;
		if (j1 >= mdatEnd && j < len) {
			int mpos = (int) ((j1 - mdatEnd) % chunkSize);
			byte d;
			for (int i = j; i < len; i++) {
				d =
						(byte) (mp4[i] ^ (~this.encBuf[mpos]));
				mpos++;
				if (mpos >= chunkSize) {
					mpos = 0;
				}
				bos.write(d);
			}
		}
		return bos.toByteArray();
	}

	public final int copyDecrypted(byte[] buf, int pos) {
		if (pos < this.headBytes.length) {
			// send headBytes
			int v = this.headBytes.length - pos;
			System.arraycopy(this.headBytes, pos, buf, 0, v);
			return v;
		}
		pos -= this.headBytes.length;
		int off = buf.length;
		off = pos + off > this.decodedLen ? (this.decodedLen - pos) : off;
		System.arraycopy(this.decBuf, pos, buf, 0, off);
		return off;
	}

	public final boolean hasBuffered(long off0, long off1) {
		System.err.println("Check Buffer 1 :: " + off0 + " # " + off1);
		System.err.println("Check Buffer 2 :: " + this.decodedLen);
		if (off0 < this.decodedLen) {
			return true;
		}
		return false;
	}
}
