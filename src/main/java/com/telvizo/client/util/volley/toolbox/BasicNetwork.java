/*
 * Turns one Request into a NetworkResponse by sending it through the HttpStack, reading the whole
 * body into memory and mapping failures to VolleyError subclasses. performRequest loops: a socket
 * timeout or a 401/403 goes to the request's RetryPolicy, and if retry returns, the request is
 * sent again. Other failures throw, and only statuses 200 to 299 return normally.
 */
package com.telvizo.client.util.volley.toolbox;

import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.Network;
import com.telvizo.client.util.volley.NetworkError;
import com.telvizo.client.util.volley.NetworkResponse;
import com.telvizo.client.util.volley.NoConnectionError;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.RetryPolicy;
import com.telvizo.client.util.volley.ServerError;
import com.telvizo.client.util.volley.TimeoutError;
import com.telvizo.client.util.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {
	protected final HttpStack mHttpStack;

	public BasicNetwork(HttpStack httpStack) {
		mHttpStack = httpStack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			HttpResponse httpResponse = null;
			byte[] responseContents = null;
			Map<String, String> responseHeaders = new HashMap<String, String>();
			try {
				// No extra headers are passed; HurlStack merges this empty map over the request's
				// own headers.
				httpResponse = mHttpStack.performRequest(request, new HashMap<String, String>());
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				responseHeaders = convertHeaders(httpResponse.getAllHeaders());
				// 没有响应内容（如无内容的错误响应）时 entity 为 null，data 也为 null
				HttpEntity entity = httpResponse.getEntity();
				// The body is read before the status check, so error responses also carry their
				// content into ServerError or AuthFailureError.
				responseContents = entity != null ? entityToBytes(entity) : null;
				// A non-2xx status is routed into the IOException handler below, which builds the
				// error; for example, 404 ends as ServerError and 403 as a retry attempt.
				if (statusCode < 200 || statusCode > 299) {
					throw new IOException();
				}
				return new NetworkResponse(statusCode, responseContents, responseHeaders);
			} catch (SocketTimeoutException e) {
				attemptRetryOnException(request, new TimeoutError());
			} catch (MalformedURLException e) {
				throw new RuntimeException("Bad URL " + request.getUrl(), e);
			} catch (IOException e) {
				// With no response object, the stack threw before any status arrived, so the
				// failure is reported as no connection.
				if (httpResponse == null) {
					throw new NoConnectionError(e);
				}
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// A 2xx status that reaches this point means reading the body failed.
				if (statusCode >= 200 && statusCode <= 299) {
					// 读取响应内容失败
					throw new NetworkError(e);
				}
				NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders);
				// Only these two statuses are retried; any other non-2xx status, such as 500,
				// throws at once.
				if (statusCode == 401 || statusCode == 403) {
					attemptRetryOnException(request, new AuthFailureError(networkResponse));
				} else {
					throw new ServerError(networkResponse);
				}
			}
		}
	}

	/**
	 * 按请求的重试策略准备重试；不能再重试时抛出该错误
	 */
	private static void attemptRetryOnException(Request<?> request, VolleyError exception) throws VolleyError {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		// If retry returns without throwing, control falls back into the while loop of
		// performRequest.
		retryPolicy.retry(exception);
	}

	/** Reads the contents of HttpEntity into a byte[]. */
	private static byte[] entityToBytes(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies in 1 KB chunks; a 2500-byte body takes reads of 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 响应头名称不区分大小写（如 Content-Type / Content-type）
	 */
	private static Map<String, String> convertHeaders(Header[] headers) {
		Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Header header : headers) {
			// The case-insensitive map keeps only the value put last when a header name repeats.
			result.put(header.getName(), header.getValue());
		}
		return result;
	}
}
