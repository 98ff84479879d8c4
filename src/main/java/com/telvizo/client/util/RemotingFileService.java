/*
 * Uploads a file and returns an MFile carrying the file id the server assigns. The public methods
 * differ only in the relative URL (avatar, general file, type=3 audio, type=2 image), and each one
 * calls the private uploadImage. That method requires a signed-in user, attaches the token, reads
 * file_id from the first element of the result and moves the local file to the cached path for
 * that id.
 */
package com.telvizo.client.util;

import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.beans.rpc.RPCArray;

import java.io.File;

public class RemotingFileService {
	private static final String TAG = RemotingFileService.class.getName();


	/**
	 * 上传头像 上传用户头像
	 *
	 */
	public static MFile uploadAvatar(File file) {
		return uploadImage(file, "file/upload/avatar");
	}

	/**
	 * 上传文件 上传通用文件
	 * 
	 */
	public static MFile uploadFile(File file) {
		return uploadImage(file, "file/upload");
	}
	/**
	 * 上传通用文件（音频）
	 * @param file
	 */
	public static MFile uploadVoice(File file){
		return  uploadImage(file, "file/upload?type=3");
	}

	/**
	 * 上传文件 上传通用文件(图片)
	 * 
	 */
	public static MFile uploadImage(File file) {
		return uploadImage(file, "file/upload?type=2");
	}

	/**
	 * 通用的文件上传方法
	 * 
	 * @param file
	 * @param url
	 * @return 上传后的文件（含文件ID），失败时为null
	 */
	private static MFile uploadImage(File file, String url) {
		// Stays null when the user is not signed in, the file is null, the request returns null,
		// the id is empty, or parsing throws.
		MFile mFile = null;
		// 判断是否为登录状态，还有文件是否为空
		if (Membership.isSignIn()&&file!=null) {
				// 将token写入到请求中
				if (!BaseUtils.isEmpty(Membership.getToken())) {
					HttpUtils.setToken(Membership.getToken());
				}
				RPCArray result = ServiceUtils.uploadFile(url,"上传文件出错",RPCArray.class,file);
				if (result != null) {
					try {
						// A missing element, a non-object entry or a missing key throws, and the
						// catch below turns that into a null return.
						String fileID = result.getResult().get(0).getAsJsonObject().get("file_id").getAsString();

						if (!BaseUtils.isEmpty(fileID)) {
							File newFile = FileHelper.getNewImageFile(fileID);// 获取缓存中的文件
							mFile = new MFile(newFile);
							mFile.setFileID(fileID);
							// 重命名上传成功的文件
							if (newFile != null) {
								// Moving the upload to the id-based cache path lets later lookups
								// by fileID find it locally.
								file.renameTo(newFile);
							}
						}
					} catch (Exception e) {
						LogUtil.e(TAG, "获取上传文件的ID出错！", e);
					}
				}
		}
		return mFile;
	}
}
