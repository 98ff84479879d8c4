/*
 * Shows cached or default images in ImageViews, maps picked-image URIs to file paths, decodes
 * local bitmaps, and moves image files through upload and download. New local files go under
 * getImageFilePath() on external storage, and isInImageFolder checks each name before
 * getNewImageFile builds a path. An upload runs uploadImage on an AsyncTask: uploadFile posts the
 * file as multipart with the Membership token headers, the JSON reply gives a file id, and the
 * uploaded file is renamed to <id>.jpg in the image folder before the Callback gets an MFile.
 * downloadFromURL streams a URL into a given file and can report progress through IDownloading.
 */
package com.telvizo.client.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.beans.home.UploadResult;
import com.telvizo.client.config.UrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class FileHelper {
	private static final String TAG = FileHelper.class.getName();

	//////////////image//////////////////
	public static void setImage(String imageID, ImageView imgView,
			int defaultResourceID, BaseAdapter adapter,  ImageSize imageSize) {
		// A null or empty id skips the cache and shows the default resource. Otherwise the cache
		// key joins the id and the size's string with "_", so id "a" at size S is looked up as
		// "a_S". On a hit the bitmap is shown at once, and the adapter, if given, is told to
		// redraw.
		if(imageID == null || imageID.equals("")){
			setDefaultImage(imgView, defaultResourceID);
			return;
		}
		String id = imageID + "_" + imageSize.toString();
		Bitmap bitmap = ImageMemoryCache.getBitmap(id);
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
            if(adapter != null)
            	adapter.notifyDataSetChanged();
         } else {
        	 // On a cache miss, ImageUtils.delete runs for this size and id before
        	 // ImageUtils.display is called with the default resource and Constants.S1920X1080.
        	 ImageUtils.delete(imageSize,imageID);
        	 ImageUtils.display(imgView,imageID,imageSize,defaultResourceID,Constants.S1920X1080);
        }		
	}
	
	 /**
	  * 添加默认图片
     * @param imgView
     * @param defaultResourceID
     */
    public static void setDefaultImage(ImageView imgView,int defaultResourceID) {
        try {
            // A resource id of zero or below clears the view instead of showing a resource. A
            // failure in either branch is logged, not thrown.
            if (defaultResourceID <= 0) {
                imgView.setImageBitmap(null);
            } else {
                imgView.setImageResource(defaultResourceID);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setDefaultImage error", e);
        }
    }
    
    /**
     * 新建图片文件
     * @param filename 文件名（不含后缀）
     * @param context
     * @return
     */
    public static File getNewImageFile(String filename,Context context) {
    	// The name gets a .jpg suffix and must resolve inside the image folder, or null is
    	// returned and no folder is made. The result is also null when external storage is not
    	// mounted.
    	if (!isInImageFolder(filename + ".jpg")) {
    		return null;
    	}
    	return getNewFile(getImageFilePath() + filename +".jpg",context);
    }

    /**
     * Canonicalizes both the image folder under external storage and the candidate file, then
     * requires the candidate to lie strictly below the folder. The appended separator matters.
     * With base /x/telvizo/images, a name that resolves to /x/telvizo/imagesX/a fails, and so does
     * "../a", which resolves to /x/telvizo/a. A canonicalization failure is logged and counts as
     * outside.
     */
    private static boolean isInImageFolder(String fileName) {
    	try {
    		File base = new File(Environment.getExternalStorageDirectory(), getImageFilePath()).getCanonicalFile();
    		File target = new File(base, fileName).getCanonicalFile();
    		return target.getPath().startsWith(base.getPath() + File.separator);
    	} catch (IOException e) {
    		LogUtil.e(TAG, "isInImageFolder error", e);
    		return false;
    	}
    }

    /**
     * Resolves the path against external storage and creates missing parent folders, but not the
     * file itself. When storage is not mounted it shows a toast with the given context and returns
     * null.
     */
    private static File getNewFile(String fullFilename,Context context) {
    	File file = null;
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File sdCardDir = Environment.getExternalStorageDirectory();
    		file = new File(sdCardDir, fullFilename);
    		File folder = file.getParentFile();
    		if (folder != null && !folder.exists()) {
    			folder.mkdirs();
    		}
    	}else{
    		Toast.makeText(context, "请先插入SD卡", Toast.LENGTH_LONG).show();
    	}
    	return file;
    }
    
    /**
     * A relative folder with slashes at both ends. Callers append a file name straight after it
     * and resolve the result against the external storage root.
     */
    public static String getImageFilePath() {
    	return "/telvizo/images/";
    }
    
    /**
     * 获取本地图片的地址
     * @param context
     * @param data
     * @return
     */
	public static String getLocalImagePath(Context context,Intent data) {
		// Passes the Uri from the picker result to the overload below, which does the lookup.
		Uri uri = data.getData();
		return getLocalImagePath(context,uri);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getLocalImagePath(Context context,Uri uri) {
		String path = null;
		Cursor cursor = null;
		int idx = 0;
		 try{
			 String strURL = uri.toString();
			 String filePrefix = "file://"; 
			 if(strURL.startsWith(filePrefix)){
				 path = strURL.substring(filePrefix.length());
				 return path;
			 }
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && strURL.contains("com.android.providers.media.documents")){
				// KITKAT 及以上的文档 URI：按文档 ID 查询媒体库
				String wholeID = DocumentsContract.getDocumentId(uri); 
				String id = wholeID.split(":")[1]; 
				String[] column = { MediaStore.Images.Media.DATA }; 
				String sel = MediaStore.Images.Media._ID + "=?"; 
				cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				                                            column, sel, new String[]{ id }, null); 
				idx = cursor.getColumnIndex(column[0]);
			 }else{
				 String[] projection = { MediaStore.Images.Media.DATA };
				 cursor = context.getContentResolver().query(uri, projection, null, null, null);
			     idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				
			 }
		 }catch(Exception e){
			 LogUtil.e(TAG, "getLocalImagePath error uri=" + uri, e); 
		 }
		 // The cursor is read and closed outside the try. An empty result leaves path null.
		 if(cursor != null){
			if (cursor.moveToFirst()){
				path = cursor.getString(idx);
			}
			cursor.close();
		 }
		 
		 return path;

	}
	
	// 根据路径获得图片转化成Bitmap
	public static Bitmap getLoacalBitmap(String fullFilename) {
		// Decodes with RGB_565 (2 bytes per pixel, half of ARGB_8888), a 32 KB decode buffer and
		// purgeable, input-shareable pixels. Returns null when the file can't be opened or
		// decoded, or when decoding runs out of memory. The stream is closed on every path.
		BitmapFactory.Options bfOptions = null;
		Bitmap bm = null;
		FileInputStream fis = null;
		try {
			bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false;
			bfOptions.inPurgeable = true;
			bfOptions.inInputShareable = true;
			bfOptions.inTempStorage = new byte[32 * 1024];
			bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			fis = new FileInputStream(fullFilename);
			if (fis != null) {
				bm = BitmapFactory.decodeStream(fis, null, bfOptions);
			}
			if (bm == null) {
				return null;
			}
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, "getLoacalBitmap OutOfMemoryError", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "getLoacalBitmap error", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "getLoacalBitmap close FileInputStream error", e);
				}
			}
		}
		return bm;
	}

	//////////////、、 文件upload 、、////////////////
	public interface Callback{
		/**
		 * Receives the MFile built after an upload, or null when the upload was skipped or failed.
		 * It runs on the UI thread, from onPostExecute.
		 */
		public void onPost(MFile file);
	}
	public interface SaveAvaterCallback{
		/**
		 * Receives the first file id in the server reply. It runs on the AsyncTask's background
		 * thread, before the Callback.
		 */
		public void onSave(String filehash);
	}
	/**
	 * Starts the upload on an AsyncTask, and an empty url selects UrlConfig.URL_V1_UPLOAD. Under
	 * AsyncTask's rules this must be called from the UI thread. Either callback may be null.
	 */
	public static void upload(final File file,final SaveAvaterCallback saveAvaterCallback, final Callback callback,final Context context,final String url) {
		new AsyncTask<Void, Void, MFile>() {
			 protected MFile doInBackground( Void... params) {
	             return uploadImage(file, ("".equals(url)? UrlConfig.URL_V1_UPLOAD:url),context,saveAvaterCallback);
			 }

			protected void onPostExecute( MFile result) {
				super.onPostExecute(result);
				 if(callback != null)
					 callback.onPost(result);
			 }
		}.execute();
	}
	
	/**
	 * 上传图片
	 * @param file
	 */
	private static MFile uploadImage(File file,String _url,Context context,SaveAvaterCallback saveAvaterCallback) {
		// Returns null with no network call when no member is signed in or file is null. A failed
		// upload is only printed, so parsing then goes ahead with a null response.
		MFile mFile = null;
		if(!Membership.isSignIn() || file == null){
			return mFile;
		}
		String response = null;
		try {
			response = uploadFile(_url, file,context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// response is the body the server returned. It is null when the file is missing or the
		// upload threw.
		UploadResult uploadResult = JSON.convertJsonToObject(response, TypeToken.get(UploadResult.class));
		// The avatar callback fires only when the parsed result list has at least one entry, and
		// it gets the first entry's file id.
		if(saveAvaterCallback != null && uploadResult != null && uploadResult.getResult() != null && !uploadResult.getResult().isEmpty()){

			saveAvaterCallback.onSave(uploadResult.getResult().get(0).getFile_id());
		}

		if(uploadResult!=null){
			
			// Any exception here, such as an empty result list, sets the result to null. With a
			// non-empty id, the uploaded file is renamed to <id>.jpg in the image folder. When
			// that path can't be built, because storage is unmounted or the id leaves the folder,
			// the MFile is still made from the null file and no rename happens.
			try {
				String fileHash = uploadResult.getResult().get(0).getFile_id();
				if(!BaseUtils.isEmpty(fileHash)){
					File newFile = getNewImageFile(fileHash, context);
					mFile = new MFile(newFile);
					mFile.setFileID(fileHash);
					if(newFile != null)
						file.renameTo(newFile);
				}else{
					mFile =  null;
				}
				} catch (Exception error) {
					mFile =  null;
			  }
		}
		
		return mFile;
	}

	/**
	 * Posts the file as one multipart part named "file", with a 20 second connection timeout. A
	 * missing file or any status other than 200 gives null. Exceptions are rethrown, and the
	 * finally block releases the connection on every path.
	 */
	private static String uploadFile(String url,File file,Context context) throws Exception {
		if(!file.exists())
			return null;
		String result;

		PostMethod method = new PostMethod(url);
		try {
			HttpClient httpClient = new HttpClient();
			setHeader(method,context);
			FilePart fp = new FilePart("file", file,"multipart/form-data;","utf-8");
			Part[] parts = {fp}; 
			MultipartRequestEntity mre = new MultipartRequestEntity(parts, method.getParams());
			method.setRequestEntity(mre);
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20*1000);
			
			int statusCode = httpClient.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			
			result = method.getResponseBodyAsString();
		} catch (Exception e) {
			throw e;
		} finally {
			method.releaseConnection();
		}
		return result;
	}
	
	/**
	 * 设置抬头参数
	 * @param method
	 */	
	private static void setHeader(HttpMethodBase method,Context context) {
		// The auth token header is sent only when a token exists. The other three headers give the
		// client as android, the device id, and the app version formatted with "%s %s".
		String token =  Membership.getToken();
		if (token != null) {
			method.setRequestHeader("X-AUTH-TOKEN", token);
		}
		method.setRequestHeader("X-CLIENT-ID", "android");
		method.setRequestHeader("X-DEVICE-ID", AppUtils.getDeviceId(context));
		method.setRequestHeader("X-CLIENT-VER", AppUtils.getVersionInfo(context, "%s %s"));
	}

	////////////////downLoadFile ///////////////
	public static File getNewImageFile(String filename) {
		// Download counterpart of the .jpg variant. It appends .img, applies the same folder
		// check, and returns null when the check fails or storage is not mounted.
		if (!isInImageFolder(filename + ".img")) {
			return null;
		}
    	return getNewFile(getImageFilePath() + filename + ".img");
    }
    
    /**
     * Same as the Context overload, except the unmounted message goes through MessageUtil, so no
     * Context is needed.
     */
    private static File getNewFile(String fullFilename) {
    	File file = null;
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File sdCardDir = Environment.getExternalStorageDirectory();
    		file = new File(sdCardDir, fullFilename);
    		File folder = file.getParentFile();
    		if (folder != null && !folder.exists()) {
    			folder.mkdirs();
    		}
    	}else{
    		MessageUtil.showMessage("请先插入SD卡");
    	}
    	return file;
    }
	

	/**
	 * 下载文件
	 * @param file 保存的目标文件
	 * @param url 资源路径
	 * @return
	 */
	public static boolean downloadFromURL(final File file, final String url) {
	    // Same download, with no progress or completion callbacks.
	    return downloadFromURL(file,url,null);
	}
	
	/**
	 * 下载文件
	 * @param file 保存的目标文件
	 * @param url 资源路径
	 * @return
	 */
	public static boolean downloadFromURL(final File file, final String url,final IDownloading downling) {
		// Creates missing parent folders and the file, then truncates it and streams the response
		// into it in 1 KB reads. Returns true only when every step completes. On any exception,
		// including the one getInputStream throws for a 4xx or 5xx status, the target file is
		// deleted and false is returned.
		boolean isDownloadSuccess = true;
		OutputStream outputStream = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			File folder = file.getParentFile();
    		if (folder != null && !folder.exists()) {
    			folder.mkdirs();
    		}
    		if(!file.exists())
    			file.createNewFile();
			outputStream = new FileOutputStream(file, false);
			// 建立URL链接通道
			URL Url = new URL(url);
			conn = (HttpURLConnection) Url
					.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			// 连接
			conn.connect();
			inputStream = conn.getInputStream(); //获取图片的数据
			int total = conn.getContentLength();//总字节流
			int totalSize =0;
			// 读取数据
			byte[] b = new byte[1024];
			int readsize = 0;
			float progress = 0f;
			while ((readsize = inputStream.read(b)) > 0) {
				outputStream.write(b, 0, readsize);
				totalSize += readsize;
				if(downling != null){
					// Progress is a fraction from 0 to 1, not a percentage, so 512 of 2048 bytes
					// gives 0.25. With no length from the server, getContentLength returns -1 and
					// progress stays 0.
					progress = total > 0 ? (float) totalSize / total : 0;
					downling.onProgressUpdate(progress);
				}
			}
			// 关闭输入输出流
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			// onCompleted runs only after the streams are flushed and closed.
			if(downling != null)
			downling.onCompleted(file);
		} catch (Exception e) {
			isDownloadSuccess = false;
			LogUtil.e(TAG, "下载文件失败！url="+ url, e);
			file.delete();
		} finally {
			// These closes cover the exception path. On success the streams were already closed
			// above.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "downloadFromURL close InputStream error", e);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "downloadFromURL close OutputStream error", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return isDownloadSuccess;
	}
	
	/**
	 * Both callbacks run synchronously on the thread that calls downloadFromURL.
	 */
	public interface IDownloading{	
		public void onProgressUpdate(float progress);//回调百分比
		public void onCompleted(File file);//下载完成
	}


}
