/*
 * A static JSON-over-HTTP client built on Apache Commons HttpClient. setHostUri and setToken fill
 * static state that every later call reads, so they must be called first: each path is appended to
 * hostUri, and token feeds the auth header. request serializes the parameter object with
 * JsonProvider, httpRequest sends it and returns the body, and the body is mapped back to the
 * requested type. uploadFile follows the same flow with a multipart body, and each call creates
 * its own HttpClient.
 */
package com.telvizo.client.util;

import com.telvizo.client.enums.ExceptionTypes;
import com.telvizo.client.enums.MessageException;
import com.telvizo.client.enums.RequestTypes;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.util.provider.JsonProvider;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class HttpUtils {

	private static final String TAG = HttpUtils.class.getName();
	/**
	 * Prefix joined to each path with no separator added, so "H" plus "/p" gives "H/p".
	 */
	static String hostUri;
	/**
	 * When null, requests go out without the auth token header.
	 */
	static String token;
	public static final boolean mIsDebug = true;
	/**
	 * A null paramObject sends no body, and a null tClass maps the reply to Object. The reply is
	 * logged together with the url and the body.
	 */
	public static <T> T request(RequestTypes requestType,String path,Object paramObject,Class<T> tClass) throws Exception{
		String postBody = null;
	    if (paramObject != null) {
	    	 postBody = JsonProvider.toJson(paramObject);
		}	
	    String result = httpRequest(hostUri + path,postBody,requestType);
	    LogUtil.i("HttpUtils","url = "+ hostUri + path+", Response String:"+result);
	    Class c = tClass == null ? Object.class:tClass;
    	LogUtil.e("white", "type="+requestType.name() + ",url="+path+"\npostBody="+postBody +"\nrequest_result="+result);
	    return JsonProvider.toObject(result, c);
	}
	private static String httpRequest(String url,String postBody,RequestTypes requestType) throws Exception{
		HttpMethodBase method = null;
		 HttpClient httpClient = new HttpClient();
		 // Only connecting is limited, to 10 seconds.
		 httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(10*1000);
	     switch (requestType) {
		 case GET:
			 method = new GetMethod(url);	
			 break;
		 case POST:
			 PostMethod m = new PostMethod(url);	
		     m.setRequestBody(postBody);
			 method = m;
			 break;
		 case PUT:
			 PutMethod pm = new PutMethod(url);	
		     pm.setRequestBody(postBody);
			 method = pm;
			 break;
		 case DELETE:
			 method = new DeleteMethod(url);
			 break;
		 default:
			 break;
		 }
	     setHeader(method);
         // The JSON content type is set for every method except DELETE.
         if(requestType != RequestTypes.DELETE)   
		     method.setRequestHeader("Content-Type", "application/json;charset=UTF-8");
	    try {
	    int statusCode = httpClient.executeMethod(method);
	    // Status 500 is accepted along with 200, so an error body reaches the caller for parsing.
	    // Any other status is logged and thrown as a NetworkFail MessageException.
	    if (statusCode != HttpStatus.SC_OK
				&& statusCode != HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				LogUtil.e(TAG, "远程访问失败!url=" + url + ",postBody=" + postBody + ",statusCode=" + statusCode);
				throw new MessageException(ExceptionTypes.NetworkFail, "远程访问失败！");
	    }
	    String result = method.getResponseBodyAsString();
	    // Closes pooled connections idle for more than 1 millisecond. The finally block releases
	    // this connection on every path.
	    httpClient.getHttpConnectionManager().closeIdleConnections(1L); 
	    return result;
	    } finally {
	        method.releaseConnection();
	    }
	}
	/**
	 * Prefixes hostUri to the path and maps the upload reply as request does, using Object when
	 * tClass is null.
	 */
	public static <T> T uploadFile(String path,File file,Class<T> tClass) throws Exception{
		final String result = uploadFile(hostUri + path,file);
	    return JsonProvider.toObject(result, tClass == null ? Object.class:tClass);
	}
	/**
	 * Posts one multipart part named "file" with a 20 second connect timeout, and a missing file
	 * returns null with no request. Statuses 200 and 500 return the body, and other statuses throw
	 * NetworkFail. Every exception is logged with the url and file path, then rethrown.
	 */
	private static String uploadFile(String url,File file) throws Exception{
        if(!file.exists())
            return null;
        String result;
        PostMethod method = new PostMethod(url);

        try {
            HttpClient httpClient = new HttpClient();
            setHeader(method);
            FilePart fp = new FilePart("file", file,"multipart/form-data;","utf-8");
            Part[] parts = {fp};
            MultipartRequestEntity mre = new MultipartRequestEntity(parts, method.getParams());
            method.setRequestEntity(mre);
            httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20*1000);

            int statusCode = httpClient.executeMethod(method);
            if (statusCode != HttpStatus.SC_OK
                    && statusCode != HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                LogUtil.e(TAG, "上传文件失败!url=" + url + ",file=" + file.getPath() + ",statusCode=" + statusCode);
                throw new MessageException(ExceptionTypes.NetworkFail, "上传文件失败！");
            }

            result = method.getResponseBodyAsString();
            LogUtil.e("white","upload file="+ result);
        } catch (Exception e) {
            LogUtil.e(TAG, "上传文件失败!url=" + url + ",file=" + file.getPath());
            throw e;
        } finally {
            method.releaseConnection();
        }
        return result;
    }
	public static void setHostUri(String hostUri){
		HttpUtils.hostUri = hostUri;
	}
	public static void setToken(String token) {
		HttpUtils.token = token;
	}
	private static void setHeader(HttpMethodBase method) {
		 // The log shows only whether a token is set and masks its value.
		 LogUtil.d("test", "token: " + (token != null ? "***" : null));
		 if(token != null)
	     method.setRequestHeader("X-AUTH-TOKEN",token);
		 method.setRequestHeader("X-CLIENT-ID", DeviceInfoProvider.getClientType());
		 method.setRequestHeader("X-DEVICE-ID", DeviceInfoProvider.getDeviceID());
		 method.setRequestHeader("X-CLIENT-VER", AboutProvider.getVersionInfo());
	}
}
