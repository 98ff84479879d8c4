/*
 * Issues a GET request and turns the response body into a JSONArray. It also derives cache
 * metadata from the response headers.
 */
package com.telvizo.client.util.volley.toolbox;

import com.telvizo.client.util.volley.NetworkResponse;
import com.telvizo.client.util.volley.ParseError;
import com.telvizo.client.util.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {
	
	public JsonArrayRequest(
			String url,
			Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// A GET carries no request body, so null is passed as the body.
		super(Method.GET, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		
		Response<JSONArray> result;
		try {
			// The bytes are decoded with the charset named in the response headers.
			String jsonString =
					new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(
					new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e) {
			// Bad encoding or malformed JSON comes back as a ParseError response instead of being
			// thrown, so callers get it through the error path.
			result = Response.error(new ParseError(e));
		}
		catch (JSONException jsonException) {
			result = Response.error(new ParseError(jsonException));
		}
		
		return result;
	}

}
