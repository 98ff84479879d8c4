/*
 * Sends a Request over HttpURLConnection and wraps the reply as an Apache HttpResponse for
 * BasicNetwork. performRequest merges headers, opens and configures the connection, sets the
 * method and writes any body, then reads the status, body stream and headers. The body itself is
 * not read here; the returned entity holds the open stream for the caller to consume.
 */
package com.telvizo.client.util.volley.toolbox;

import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.Request.Method;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection}.
 */
public class HurlStack implements HttpStack {

	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Request headers go in first, so an additional header with the same name replaces the
		// request's value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(request.getHeaders());
		map.putAll(additionalHeaders);
		HttpURLConnection connection = openConnection(new URL(request.getUrl()), request);
		for (Map.Entry<String, String> header : map.entrySet()) {
			// 值为空的请求头不发送（与Android平台的HttpURLConnection一致）
			if (header.getValue() != null) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// Headers are applied before this call because writing a body connects, and request
		// properties can no longer be set after that.
		setConnectionParametersForRequest(connection, request);

		int responseCode = connection.getResponseCode();
		if (responseCode == -1) {
			// -1 is returned by getResponseCode() if the response code could not be retrieved.
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		// The protocol version is fixed at HTTP/1.1 and is not read from the connection.
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
		response.setEntity(entityFromConnection(connection));
		// Only the first value of each header name is kept, and the entry with a null key, which
		// holds the status line, is skipped.
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}

	/**
	 * Initializes an entity from the given {@link HttpURLConnection}; null when the response has
	 * no body (an error response without content).
	 */
	private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
		InputStream inputStream;
		try {
			// getInputStream throws for error statuses such as 404, so the error stream is used
			// instead; it can be null when no body was sent.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			inputStream = connection.getErrorStream();
		}
		if (inputStream == null) {
			return null;
		}
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(inputStream);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	private HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// One timeout serves as both the connect and the read limit; exceeding either raises
		// SocketTimeoutException, which BasicNetwork retries.
		int timeoutMs = request.getTimeoutMs();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		return connection;
	}

	private static void setConnectionParametersForRequest(HttpURLConnection connection,
			Request<?> request) throws IOException, AuthFailureError {
		// Only these four methods are supported; any other value throws IllegalStateException
		// before anything is sent.
		switch (request.getMethod()) {
		case Method.GET:
			connection.setRequestMethod("GET");
			break;
		case Method.DELETE:
			connection.setRequestMethod("DELETE");
			break;
		case Method.POST:
			connection.setRequestMethod("POST");
			addBodyIfExists(connection, request);
			break;
		case Method.PUT:
			connection.setRequestMethod("PUT");
			addBodyIfExists(connection, request);
			break;
		default:
			throw new IllegalStateException("Unknown method type.");
		}
	}

	private static void addBodyIfExists(HttpURLConnection connection, Request<?> request)
			throws IOException, AuthFailureError {
		byte[] body = request.getBody();
		// A null body sends nothing and sets no content type, while an empty array still turns on
		// output and sends the content type.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(body);
			out.close();
		}
	}
}
