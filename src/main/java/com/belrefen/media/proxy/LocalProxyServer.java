package com.belrefen.media.proxy;

import com.belrefen.common.util.Logger;
import com.belrefen.media.adapter.MediaSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;

public final class LocalProxyServer implements DataListener, Runnable {

	private MediaSource config;
	private Mp4Decryptor decryptor;
	private ServerSocket serverSocket = null;
	private Socket clientSocket;
	private DefaultHttpServerConnection httpConn;

	private long rangeStart;
	private long rangeEnd;

	private boolean stopped;

	private DataSource source;
	private OutputStream clientOut;

	public LocalProxyServer(MediaSource params) {
		Random r = new Random();
		params.resourceId = (r.nextInt() & 0xfff) + 0x27ff;
		this.config = new MediaSource();
		this.config.copyFrom(params);
		this.stopped = false;
		new Thread(this).start();
	}

	private final HttpResponse buildResponse(boolean succValue) {
		HttpResponse httpResp;
		DefaultHttpResponseFactory factory = new DefaultHttpResponseFactory();
		if (succValue) {
			httpResp = factory.newHttpResponse(HttpVersion.HTTP_1_1, 206, null);
			httpResp.addHeader("Accept-Ranges", "bytes");
			httpResp.addHeader("Content-Type", "video/mp4");
			httpResp.addHeader("Connection", "keep-alive");
		} else {
			httpResp = factory.newHttpResponse(HttpVersion.HTTP_1_1, 404, null);
		}
		return httpResp;
	}

	private final void handleRequest(HttpRequest request) {
		if (this.config == null) {
			this.config = new MediaSource();
		}
		System.err
				.println("Request :: " + request.getRequestLine().getUri());
		System.err.println("Request :: "
				+ request.getRequestLine().getMethod());
		Header[] headers = request.getAllHeaders();
		String range, _tmp;
		long[] arrByte;
		this.rangeStart = 0;
		this.rangeEnd = 0;
		for (int i = 0; i < headers.length; i++) {
			System.err.println("PLAYER HEAD" + i + " :: "
					+ headers[i].getName() + " # " + headers[i].getValue());
			if (headers[i].getName().equals("Range")) {
				_tmp = headers[i].getValue();
				range = _tmp.substring(_tmp.indexOf('=') + 1);
				arrByte = this.parseRange(range);
				this.rangeStart = arrByte[0];
				this.rangeEnd = arrByte[1];
			}
		}
		System.err.println("PLAYER HEAD over :: " + this.rangeStart + " # "
				+ this.rangeEnd);
	}

	private final long[] parseRange(String range) {
		long[] ret = new long[3];
		long _tmp = 0;
		int j = 0;
		int c;
		for (int i = 0; i < range.length(); i++) {
			c = range.charAt(i);
			if (c >= '0' && c <= '9') {
				c -= '0';
				_tmp = _tmp * 10 + c;
			} else {
				ret[j] = _tmp;
				++j;
				_tmp = 0;
			}
		}
		if (_tmp > 0)
			ret[j] = _tmp;
		return ret;
	}

	private final void serve() throws IOException, InterruptedException, HttpException {
		System.err.println("Server: Connecting... :: " + this.config.resourceId);
		this.serverSocket = new ServerSocket(this.config.resourceId, 50, InetAddress.getLoopbackAddress());
		System.err.println("Server: Connected :: " + this.stopped);
		long currProcess;
		HttpResponse httpResp;
		String cLen;
		long total;
		long lens;
		long rangeLast;
		String srange;
		while (!this.stopped) {
			System.err.println("Server: wait");
			this.clientSocket = this.serverSocket.accept();
			if (this.clientSocket != null && !this.clientSocket.isClosed()) {
				System.err.println("Server: Receiving...");
				this.httpConn = new DefaultHttpServerConnection();
				BasicHttpParams params = new BasicHttpParams();
				this.httpConn.bind(this.clientSocket, params);
				this.handleRequest(this.httpConn.receiveRequestHeader());
				// open resource handle
				this.source.open();
				if (this.stopped)
					break;

				// get actual download size
				total = this.source.remaining();
				System.err.println("CHECK LENS :: " + total + " # "
						+ this.rangeStart + " # " + this.rangeEnd);
				if (total <= 0) {
					httpResp = this.buildResponse(false);
					this.httpConn.sendResponseHeader(httpResp);
					this.httpConn.flush();
					break;
				}
				if (this.decryptor != null) {
					this.decryptor.setStreamLength(total);
				}
				// calculate download begin and end
				lens = total - this.rangeStart;
				if (lens > 0 && this.rangeEnd > this.rangeStart
						&& lens > this.rangeEnd - this.rangeStart + 1) {
					lens = this.rangeEnd - this.rangeStart + 1;
				}
				rangeLast = this.rangeStart + lens - 1;
				System.err.println("file :: " + this.config.sourceUrl + " # "
						+ total + " # "
						+ lens + " # " + rangeLast);
				// create success response
				httpResp = this.buildResponse(true);
				if (this.config.isLocal)
					cLen = "" + (-1);
				else
					cLen = "" + lens;
				System.err.println("Content-Length :: " + cLen);
				httpResp.addHeader("Content-Length", cLen);
				if (lens > 0) {
					srange = "bytes " + this.rangeStart + "-" + rangeLast
							+ "/" + total;
					System.err.println("Content-Range :: " + srange);
					httpResp.addHeader("Content-Range", srange);
				}
				this.httpConn.sendResponseHeader(httpResp);
				this.httpConn.flush();
				if (this.stopped)
					break;
				this.clientOut = this.clientSocket.getOutputStream();
				if (lens > 4) {
					currProcess = this.rangeStart;
					// serve already decrypted bytes of a local video first
					if (this.config.isLocalVideo()
							&& this.decryptor.hasBuffered(currProcess, rangeLast)) {
						int count;
						byte[] tt = new byte[0x20000];
						System.err.println("Start Copy :: "
								+ currProcess);
						do {
							count = this.decryptor.copyDecrypted(tt,
									(int) currProcess);
							if (count > 0) {
								if (this.clientOut != null) {
									try {
										this.clientOut.write(tt, 0, count);// send to player
										this.clientOut.flush();
									} catch (IOException e) {
										e.printStackTrace();
										this.clientOut = null;
										currProcess = rangeLast + 1;
										break;
									}
									Thread.sleep(10);
								}
								currProcess += count;
							} else {
								break;
							}
						} while (currProcess < rangeLast);
					}
					// stream the rest from the source
					if (currProcess <= rangeLast) {
						System.err.println("Start delegate :: "
								+ currProcess + " # " + rangeLast);
						this.source.seek(currProcess, rangeLast);
						this.source.readTo(this);
					}
				} else {
					byte[] bb = new byte[(int) lens];
					this.clientOut.write(bb);
					this.clientOut.flush();
				}

				if (this.source != null) {
					this.source.stop();
				}
				// release http resp
				if (this.httpConn != null) {
					this.httpConn.close();
					this.httpConn = null;
				}
			}
			this.clientOut = null;
			this.clientSocket = null;
		}
		System.err.println("end while");
	}

	public final void cancel() {
		System.err.println("cancel MServ");
		if (this.source != null)
			this.source.stop();
		if (this.clientSocket != null) {
			try {
				this.clientSocket.shutdownInput();
				this.clientSocket.shutdownOutput();
				this.clientSocket.close();
				this.clientSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onError(short errCode) {
		System.err.println("IPostListener :: " + (int) errCode);
	}

	@Override
	public final void onData(byte[] data, int len, long offset) {
		if (this.stopped)
			return;
		if (this.clientOut == null)
			return;
		byte[] value = null;
		try {
			if (this.config.isLocalVideo()) {
				value = decryptor.process(data, len, offset);
			} else {
				value = new byte[len];
				System.arraycopy(data, 0, value, 0, len);
			}
			if (this.clientOut != null) {
				this.clientOut.write(value);
				this.clientOut.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.source != null)
				this.source.stop();
		}
	}

	public final void shutdown() {
		this.stopped = true;
		this.cancel();
		if (this.serverSocket != null) {
			try {
				this.serverSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.serverSocket = null;
		}
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(127);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("runningServ :: " + this.config.isLocal);
		if (this.config.isLocal)
			this.source = new LocalFileSource(this.config.sourceUrl);
		else
			this.source = new NetworkSource(this.config.sourceUrl);
		source.setHeaderSize(0);
		if (this.config.isLocalVideo()) {
			this.decryptor = new Mp4Decryptor(
					this.config.title,
					this.config.key);
		}
		try {
			this.serve();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// release
			System.err.println("Server : Close");
			try {
				if (this.clientSocket != null) {
					if (!this.clientSocket.isClosed())
						this.clientSocket.close();
					this.clientSocket = null;
				}
				if (this.serverSocket != null) {
					if (!this.serverSocket.isClosed())
						this.serverSocket.close();
					this.serverSocket = null;
				}
				if (this.source != null) {
					this.source.close();
					this.source = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
