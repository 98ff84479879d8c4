/*
 * Sends one request per TCP connection: the request goes out as GBK bytes after a 4-byte length
 * prefix, and the reply comes back as a 4-byte length header followed by exactly that many GBK
 * bytes. sendRequestGetResponse connects, sends, receives, and closes the socket in every case.
 * The byte-order helpers are needed because DataOutputStream writes ints big-endian, while the
 * prefix must reach the wire little-endian.
 */
package com.telvizo.client.util.network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Sends a length-prefixed GBK request over TCP and reads a length-prefixed response.
 */
public class TcpClient {

	public static final Charset DEFAULT_CHARSET = Charset.forName("GBK");
	
	private String serverAddress;
	private int destPort;

	public TcpClient(String serverAddress, int destPort) {
		this.serverAddress = serverAddress;
		this.destPort = destPort;
	}
	
	/**
	 * If resolving or connecting throws, socket is still null when the finally block runs.
	 */
	public String sendRequestGetResponse(String request) throws IOException {
		
		Socket socket = null;
		try {
			socket = initSocket();
			send(request, socket);
			return receive(socket);
		} finally {
			IOUtil.closeSocketQuietly(socket);
		}
	}
	
	private void send(String message, Socket socket) throws IOException {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				socket.getOutputStream()));
		// The prefix counts encoded bytes, not characters, so two Chinese characters in GBK give a
		// length of 4.
		byte[] data = message.getBytes(DEFAULT_CHARSET);
		out.writeInt(toLittleEndian(data.length));
		out.write(data);
		out.flush();
	}
	
	private String receive(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(
				socket.getInputStream()));
		byte[] b = new byte[4];
		in.readFully(b, 0, b.length);
		// The header is read in the platform's native byte order, so on a little-endian device the
		// bytes 05 00 00 00 give 5.
		int length = toNativeOrder(b);
		if (length < 0) {
			throw new IOException("Invalid response length: " + length);
		}

		// Capacity is capped at one chunk, so a large header value is not allocated before its
		// bytes arrive. read may return fewer bytes than asked for, so the loop counts remaining
		// down; 20000 bytes could arrive as 8192, 8192 and 3616.
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				// If the stream ends early, the response is incomplete and an error is raised.
				throw new IOException("Connection closed with " + remaining + " response bytes missing");
			}
			body.write(chunk, 0, n);
			remaining -= n;
		}
		
		return new String(body.toByteArray(), DEFAULT_CHARSET);
	}
	
	/**
	 * convert big endian to/from little endian integer
	 * 
	 * @param frameLength
	 * @return
	 */
	private int toLittleEndian(int frameLength) {
		// putInt stores 5 as 00 00 00 05. After the order switch and flip, getInt reads those
		// bytes back as 0x05000000, and writeInt then sends 05 00 00 00.
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(frameLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		((Buffer) buff).flip();
		return buff.getInt();
	}
	
	private int toNativeOrder(byte[] response) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.put(response);
		buff.order(ByteOrder.nativeOrder());
		((Buffer) buff).flip();
		return buff.getInt();
	}
	
	private Socket initSocket() throws IOException {
		return new Socket(InetAddress.getByName(serverAddress),
				destPort);

	}
}
