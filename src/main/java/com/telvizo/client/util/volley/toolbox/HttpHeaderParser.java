package com.telvizo.client.util.volley.toolbox;

import com.telvizo.client.util.volley.Cache;
import com.telvizo.client.util.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

	/**
	 * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}; null when the server forbids
	 * caching (no-cache / no-store).
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;

		long serverDate = 0;
		long serverExpires = 0;
		long softExpire = 0;
		long maxAge = 0;
		boolean hasCacheControl = false;

		String headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = parseDateAsEpoch(headerValue);
		}

		headerValue = headers.get("Cache-Control");
		if (headerValue != null) {
			hasCacheControl = true;
			for (String token : headerValue.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (NumberFormatException e) {
					}
				} else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
					maxAge = 0;
				}
			}
		}

		headerValue = headers.get("Expires");
		if (headerValue != null) {
			serverExpires = parseDateAsEpoch(headerValue);
		}

		// Cache-Control takes precedence over an Expires header.
		if (hasCacheControl) {
			softExpire = now + maxAge * 1000;
		} else if (serverDate > 0 && serverExpires >= serverDate) {
			softExpire = now + (serverExpires - serverDate);
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.softTtl = softExpire;
		entry.ttl = entry.softTtl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;
		return entry;
	}

	/**
	 * Parse date in RFC1123 format, and return its value as epoch; 0 when it can't be parsed.
	 */
	public static long parseDateAsEpoch(String dateStr) {
		try {
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(dateStr).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Returns the charset specified in the Content-Type of this header, or the HTTP default
	 * (ISO-8859-1) if none can be found.
	 */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2 && pair[0].equals("charset")) {
					return pair[1];
				}
			}
		}
		return "ISO-8859-1";
	}
}
