/*
 * Lets the user choose an organization entry and a photo, then uploads the photo and submits a
 * certification request for the chosen identity type. A photo comes back from the camera or a
 * gallery chooser in onActivityResult. It is scaled into a file (camera shots may also be
 * rotated), shown, and kept in mFile; choosing a new file clears the cached server id mFileID.
 * sendAuth runs an AsyncTask that calls uploadFile only while mFileID is empty, then posts the
 * certification with the organization text, mExperienceId and the code from getUserType. On
 * success it sets RESULT_OK, calls closeActivity and marks the chosen cached entry with
 * certification status 2.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.UploadResponse;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.FileHelper;
import com.telvizo.client.util.ImageHelper;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class PhotoCertificationActivity extends BaseActivity implements
		View.OnClickListener, Initialized {
	public static final String TAG = PhotoCertificationActivity.class
			.getSimpleName();
	public static final String CERTIFICATION_ORG_KEY = "org_key";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts on the camera and
	 * albums codes.
	 */
	public static final int REQUEST_CODE_CAMERA = 960010;
	public static final int REQUEST_CODE_ALBUMS = 960011;
	public static final int REQUEST_CODE_SPEECH = 960012;

	/**
	 * Absolute path of the image being worked on. It is set before the camera is launched, because
	 * the camera result intent does not carry the path. It is saved in the instance state so it
	 * survives the activity being recreated while another app is in front.
	 */
	private String mImageFilePath;
	private static final String KEY_IMAGE_FILE_PATH = "image_file_path";
	/**
	 * Picture currently chosen for upload. mFileID is the server id returned for it and is cleared
	 * whenever mFile changes, so a different picture is uploaded again.
	 */
	private File mFile;
	private String mFileID;

	private ImageButton mBackBtn;
	private LinearLayout mChooseCompany;
	private FrameLayout mUploadPic;
	private ImageView mSelectedImage;
	private TextView mOrgName;
	private Button mConfirmUploadBtn;

	/**
	 * Id of the chosen organization entry. -1 means none, and the background task then skips the
	 * submission and reports failure.
	 */
	private long mExperienceId = -1;
	/**
	 * Index of the chosen entry in the cached experience or education list. saveUserInfo uses it
	 * to update that entry; it stays 0 when initData prefills the first entry.
	 */
	private int mExperiencePosition = 0;
	private TextView mAuthIdentity;
	/**
	 * Index into mIdentities for the label, also mapped to a server type code by getUserType.
	 */
	private int mIdentityPosition;
	private String[] mIdentities;

	protected void onCreate(Bundle savedInstanceState) {
		// Registers with ActivityHolder before super.onCreate; onDestroy removes it. initView must
		// run before initData and initEvent, since both use the views it finds.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ym_activity_my_photo_authentication);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_IMAGE_FILE_PATH, mImageFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path only while the field is still null, so a path already set in this
		// instance is kept.
		if (mImageFilePath == null)
			mImageFilePath = savedInstanceState.getString(KEY_IMAGE_FILE_PATH);
	}

	/**
	 * 根据组件的id获取该组件
	 */
	@Override
	public void initView() {
		mChooseCompany = (LinearLayout) findViewById(R.id.ll_ylmeac_select_wore_experience);
		mUploadPic = (FrameLayout) findViewById(R.id.fl_ylmeac_select_pic);
		mSelectedImage = (ImageView) findViewById(R.id.iv_select_pic);
		mOrgName = (TextView) findViewById(R.id.tv_ylmeac_org_name);
		mConfirmUploadBtn = (Button) findViewById(R.id.btn_ylmeac_confirm);
		mBackBtn = (ImageButton) findViewById(R.id.iv_ylmeac_back);
		mAuthIdentity = (TextView) findViewById(R.id.tv_photo_auth_identity);
	}

	/**
	 * 获取intent中保存的值
	 */
	@Override
	public void initData() {
		mIdentities = getResources().getStringArray(R.array.certificate_identities);
		// A missing IDENTITY_TYPE extra gives 0, the first entry of certificate_identities.
		mIdentityPosition = getIntent().getIntExtra("IDENTITY_TYPE", 0);
		int from = getIntent().getIntExtra("FROM", -1);
		// Prefills the organization only when FROM equals the value tested here; otherwise
		// mExperienceId stays -1 until the user picks one. Position 4 reads the education list and
		// every other position reads the experience list; the first entry is taken.
		if(from == 1239){
			UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
			if(mIdentityPosition != 4){//不是学生
				if(userInfo.getExperience() != null){
					List<Experience> exp = userInfo.getExperience();
					if(exp != null && exp.size() > 0){
						mOrgName.setText(exp.get(0).getOrganization());
						mExperienceId = exp.get(0).getId();
					}
				}
			}else{//如果是学生
				if(userInfo.getEducation() != null){
					List<Experience> educ = userInfo.getEducation();
					if(educ != null && educ.size() > 0){
						mOrgName.setText(educ.get(0).getOrganization());	
						mExperienceId = educ.get(0).getId();
					}
				}
			}
		}
		// The identity label is set whatever FROM was.
		mAuthIdentity.setText(mIdentities[mIdentityPosition]);
	}
	/**
	 * 为每个组件添加监听事件
	 */
	@Override
	public void initEvent() {
		mChooseCompany.setOnClickListener(this);
		mUploadPic.setOnClickListener(this);
		mConfirmUploadBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Clicks that ClickHelperUtils reports as fast repeats are ignored.
		if(!ClickHelperUtils.isFastClick()){
			switch (v.getId()) {
			case R.id.iv_ylmeac_back:
				finish();
				break;
			case R.id.ll_ylmeac_select_wore_experience:
				ExperienceActivity.showActivity(this, mIdentityPosition);
			break;
			 case R.id.btn_ylmeac_confirm:
				 sendAuth(v);
			 break;
			 case R.id.fl_ylmeac_select_pic:
				 // Passes false, so quitting or cancelling the sheet leaves this screen open.
				 uploadDialog(false);
			 break;
			}
		}
	}
	
	private void showTextHint(String arg){
		Toast.makeText(getApplicationContext(), arg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts this screen for a result, carrying the identity index and origin marker that initData
	 * reads.
	 */
	public static void showActivity(Activity from, int identity, int fromWhere) {
		Intent intent = new Intent(from, PhotoCertificationActivity.class);
		intent.putExtra("IDENTITY_TYPE", identity);
		intent.putExtra("FROM", fromWhere);
		from.startActivityForResult(intent, 10000);
	}
	/**
	 * Shows a bottom sheet with camera, gallery and quit buttons; picking either source dismisses
	 * the sheet after launching the picker. With isCloseActivity true, both the quit button and
	 * cancelling the dialog also close the activity.
	 */
	public void uploadDialog(final boolean isCloseActivity) {
		View mView;
		mView = View.inflate(this, R.layout.ym_dialog_activation_upload, null);
		final Dialog dialog = new Dialog(this, R.style.SystemSetDialog);
		dialog.setContentView(mView);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button btn_dau_choice_camera = (Button) ViewUtil.getView(mView,
				R.id.btn_dau_choice_camera);
		btn_dau_choice_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSelImage(REQUEST_CODE_CAMERA);
				dialog.dismiss();
			}
		});

		Button btn_dau_choice_picture = (Button) ViewUtil.getView(mView,
				R.id.btn_dau_choice_picture);
		btn_dau_choice_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSelImage(REQUEST_CODE_ALBUMS);
				dialog.dismiss();
			}
		});

		Button btn_dau_quit = (Button) ViewUtil.getView(mView, R.id.btn_dau_quit);
		btn_dau_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (isCloseActivity) {
					ViewUtil.closeActivity(PhotoCertificationActivity.this);
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (isCloseActivity) {
					ViewUtil.closeActivity(PhotoCertificationActivity.this);
				}
			}
		});
		dialog.show();
	}
	
	public void onSelImage(int replyType) {

		isFinishing();

		switch (replyType) {
		// 拍照模式
		case REQUEST_CODE_CAMERA: {
			// Creates a time-stamped target file and passes its file Uri as EXTRA_OUTPUT, so the
			// camera writes the image to that path. mImageFilePath is set first so
			// onActivityResult can find the file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = FileHelper.getNewImageFile(System.currentTimeMillis()
					+ "", this);

			// 必须要保证文件夹存在，否则创建文件不成功，也不 会有任何报错
			if (out != null && out.getParentFile() != null
					&& !out.getParentFile().exists()) {
				out.getParentFile().mkdirs();
			}

			mImageFilePath = out.getAbsolutePath();
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
			break;
		// 相册模式
		case REQUEST_CODE_ALBUMS: {
			// Opens a chooser over ACTION_GET_CONTENT for any image type; onActivityResult
			// resolves the picked content to a local path.
			Intent intent = new Intent();
			// 设置类型
			intent.setType("image/*");
			// 设置动作
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.my_choose_pic)), REQUEST_CODE_ALBUMS);
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave the current picture and organization unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 选择工作经历
		case 100010:
			// The organization result carries department name, entry id and list position. The
			// position later selects which cached entry saveUserInfo updates.
			Bundle bundle = data.getExtras();
			String organization = bundle.getString("department");
			mExperienceId = bundle.getLong("id");
			mExperiencePosition = bundle.getInt("position");
			mOrgName.setText(organization);
			break;
		// 相机
		case REQUEST_CODE_CAMERA:
			// Scales the captured image with the bounds 480 and 960 given to ImageHelper, writing
			// back to the same path.
			File scaledFile = ImageHelper.getScaledBitmapFile(mImageFilePath,
					mImageFilePath, 480, 960);
			int degree = ImageHelper.readPictureDegree(mImageFilePath);
			// 如果要旋转则生成针对所要旋转的文件
			if (degree !=  0 || Build.MODEL.equals("C6502")) {
				Bitmap photo = BitmapFactory.decodeFile(mImageFilePath);
				photo = ImageHelper.rotaingImageView(degree != 0 ? degree : 90, photo);

				FileOutputStream locationFos = null;
				try {
					locationFos = new FileOutputStream(scaledFile);
					boolean result = photo.compress(Bitmap.CompressFormat.JPEG, 40,
							locationFos);
					if (result) {
						locationFos.flush();
						locationFos.close();
					}
					LogUtil.d("test", "result: " + result);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the stream on every path, including when compress
					// returns false.
					if (locationFos != null) {
						try {
							locationFos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			onSelectedPic(scaledFile);
			break;
		case REQUEST_CODE_ALBUMS: {
			// An empty resolved path shows a hint and keeps the previous picture.
			String fileStr = FileHelper.getLocalImagePath(this, data);
			if (BaseUtils.isEmpty(fileStr)) {
				showTextHint(getString(R.string.my_can_not_open_pic));
				return;
			}

			// Scales the picked image into a new app-owned file instead of using the gallery file
			// itself. That copy's path is passed to ImageHelper.setPictureDegreeZero before it is
			// shown.
			File out = FileHelper.getNewImageFile(System.currentTimeMillis()
					+ "", this);
			if (!out.getParentFile().exists()) {
				out.getParentFile().mkdirs();
			}
			mImageFilePath = out.getAbsolutePath();
			File file = ImageHelper.scaleImageTo(fileStr, mImageFilePath);
			if (file != null) {
				ImageHelper.setPictureDegreeZero(mImageFilePath);
				onSelectedPic(file);
			} else
				showTextHint(getString(R.string.my_open_pic_failed));
		}
			break;
		}
	}

	private void onSelectedPic(File file) {
		showPic(file);
	}

	/**
	 * Decodes and shows the file; a null file is ignored. mFile and mFileID change only when the
	 * path differs, so reselecting the same path keeps an already uploaded id.
	 */
	public void showPic(File file) {
		if (file != null) {
			mSelectedImage.setImageBitmap(FileHelper
					.getLoacalBitmap(file.getPath()));
			if (mFile == null || !mFile.getPath().equals(file.getPath())) {
				mFile = file;
				mFileID = null;
			}
		}
	}


	private void sendAuth(final View v) {
		// Checks run on the main thread in order: first a picture, then non-empty organization
		// text. The organization text is also sent as the reason.
		if (mFile == null) {
			showTextHint(getString(R.string.my_upload_certificate_photo));
			return;
		}
		
		final String reason = mOrgName.getText().toString();

		if (BaseUtils.isEmpty(reason)) {
			showTextHint(getString(R.string.my_choose_work_experience));
			return;
		}

		// The button passed in as v is disabled from onPreExecute until onPostExecute, so it
		// cannot be pressed again while the task runs.
		new AsyncTask<Boolean, Integer, Boolean>() {
			protected Boolean doInBackground(Boolean... params) {
				// Returns true only if a file id is already known or the upload succeeds with a file
				// id in its first result, an entry id is set (not -1) and the submission succeeds;
				// an exception or any other outcome gives false.
				if (mFile != null) {
					try {
						String fileId = mFileID;
						// Uploads only when no id is cached, so a retry after a failed submission
						// reuses the earlier upload. Only the first result entry's file id is
						// used.
						if (BaseUtils.isEmpty(fileId)) {
							String result = uploadFile(UrlConfig.URL_V1_UPLOAD,
									mFile);
							LogUtil.d(TAG, "result = " + result);
							LogUtil.d(TAG, "upload result = " + result);
							UploadResponse response = JSON.fromJson(result,
									UploadResponse.class);

							if (response != null && response.isSuccess()) {
								List<UploadResponse.UploadResponseResult> responseResult = response
										.getResult();
								if (responseResult != null
										&& responseResult.size() > 0) {
									UploadResponse.UploadResponseResult uploadResult = responseResult.get(0);
									fileId = uploadResult.getFile_id();
									@SuppressWarnings("unused")
									String fileName = uploadResult.getFilename();
									mFileID = fileId;
								}
							}
						}
						if (!TextUtils.isEmpty(fileId)
								&& mExperienceId != -1) {
							RemotingFeedService.ApplyObject applyResult = null;
							// certificationNumber and certiCode are sent as empty strings;
							// userType is getUserType's code as a string.
							String certificationNumber = "";
							String userType = "" + getUserType();
							// 证书编号
							String certiCode = "";
							LogUtil.d(TAG, "certificationNumber = " + certificationNumber
									+ ", userType = " + userType
									+ ", experienceId = " + mExperienceId
									);
							applyResult = RemotingFeedService.getChannelFeedPublish(userType,
									certificationNumber,
									mExperienceId + "", certiCode,
									reason, fileId);
							if (applyResult != null) {
								if (applyResult.isSuccess()) {// 提交认证信息成功
									return true;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				v.setEnabled(false);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				v.setEnabled(true);
				if (result) {
					showTextHint(getString(R.string.my_upload_success_hint));
					// setResult runs before closing, so the caller that used showActivity receives
					// RESULT_OK; saveUserInfo then updates the cached status.
					setResult(RESULT_OK);
					ViewUtil.closeActivity(PhotoCertificationActivity.this);
					saveUserInfo();
				} else {
					// The hint is chosen afterwards: a file with still no id means the upload step
					// failed. Otherwise the submission failed, which includes the case where no
					// organization id was set.
					if (mFile != null && BaseUtils.isEmpty(mFileID))
						showTextHint(getString(R.string.my_upload_pic_failed_hint));
					else
						showTextHint(getString(R.string.my_send_auth_info_failed_hint));
				}
			}
		}.execute(true);
	}
	/**
	 * 从身份类型索引转换成用户认证类型
	 */
	private int getUserType() {
		// Maps identity index to server code: 0→2, 1→3, 2→6, 3→7, 4→8, 5→10; any other index keeps
		// the default 2.
		int type = 2;
		switch (mIdentityPosition) {
		case 0:
			type = 2;
			break;
		case 1:
			type = 3;
			break;
		case 2:
			type = 6;
			break;
		case 3:
			type = 7;
			break;
		case 4:
			type = 8;//学生
			break;
		case 5:
			type = 10;
			break;
		}
		return type;
	}

	/**
	 * Picks the education list for position 4 and the experience list otherwise. It sets the entry
	 * at mExperiencePosition to certification status 2, writes the list back and saves the user
	 * info. Nothing changes when the cache or the list is null or empty.
	 */
	private void saveUserInfo() {
		// 修改缓存中的认证状态
		UserInfo info = SharedPreferencesUtil.getUserInfo(YMApplication
				.getInstance());
		if (info != null) {
			List<Experience> exp;
			if(mIdentityPosition != 4){//不是学生
				exp = info.getExperience();
			}else{//如果是学生
				exp = info.getEducation();
			}
			if (exp != null && exp.size() > 0) {
				Experience experience = exp.get(mExperiencePosition);
				if (experience != null) {
					experience.setCertification_status(2);
					exp.set(mExperiencePosition, experience);
					if(mIdentityPosition != 4){//不是学生
						info.setExperience(exp);
					}else{//如果是学生
						info.setEducation(exp);
					}
					SharedPreferencesUtil
							.saveUserInfo(YMApplication.getInstance(), info);
				}
			}
		}
	}

	/**
	 * Posts the file as a single multipart part named file, with the headers from setHeader and a
	 * 20-second connection timeout. A non-200 status is only logged and the body is still
	 * returned; a missing file returns null, which the caller passes to JSON.fromJson. Exceptions
	 * are logged and rethrown, and the connection is released on every path.
	 */
	private String uploadFile(String url, File file) throws Exception {
		if (!file.exists()) {
			return null;
		}
		PostMethod method = new PostMethod(url);
		try {
			HttpClient client = new HttpClient();
			setHeader(method);
			FilePart fp = new FilePart("file", file, "multipart/form-data;",
					"utf-8");
			Part[] parts = { fp };
			MultipartRequestEntity mre = new MultipartRequestEntity(parts,
					method.getParams());
			method.setRequestEntity(mre);
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(20 * 1000);

			int status = client.executeMethod(method);
			if (status != HttpStatus.SC_OK) {
				LogUtil.e(TAG, "上传文件失败!url=" + url + ",file=" + file.getPath()
						+ ",statusCode=" + status);
			}
			String response = method.getResponseBodyAsString();
			LogUtil.e(TAG, "upload file = " + response);
			return response;
		} catch (Exception e) {
			LogUtil.e(TAG, "上传文件失败!url=" + url + ",file=" + file.getPath());
			throw e;
		} finally {
			method.releaseConnection();
		}
	}

	private void setHeader(HttpMethodBase method) {
		// The auth token header is added only when a token exists. Client id, device id and a
		// version string formatted with "%s %s" are always sent.
		String token = Membership.getToken();
		LogUtil.d(TAG, "token present = " + (token != null));
		if (token != null ) {
			method.setRequestHeader("X-AUTH-TOKEN", token);
		}
		method.setRequestHeader("X-CLIENT-ID", "android");
		method.setRequestHeader("X-DEVICE-ID", AppUtils.getDeviceId(this));
		method.setRequestHeader("X-CLIENT-VER",
				AppUtils.getVersionInfo(this, "%s %s"));
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}
