/*
 * Socket close helper that never throws IOException, so it can sit in a finally block.
 */
package com.telvizo.client.util.network;

import java.io.IOException;
import java.net.Socket;

public class IOUtil {

	/**
	 * 关闭socket，忽略null和关闭时的异常
	 */
	public static void closeSocketQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
