/*
 * Base activity for screens that let the user pick one image, from the camera or the gallery, and
 * hand a resized local file to the subclass through onSelectedPic. uploadDialog shows a bottom
 * sheet whose buttons call onSelImage, which launches the camera or a content chooser with a
 * request code. onActivityResult then scales, rotates or copies the result into external storage.
 * mImageFilePath carries the camera output path from launch to result and is kept in the instance
 * state, so it survives the activity being recreated in between.
 */
package com.telvizo.client.ym.view.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.mvp.BaseView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageHelper;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.StringUtils;
import com.telvizo.client.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseSelectImageActivity extends BaseActivity implements BaseView
{
    private static final String TAG = BaseSelectImageActivity.class.getName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the speech
     * code is not handled in this class.
     */
    public static final int REQUEST_CODE_CAMERA = 960010; // 拍照
    public static final int REQUEST_CODE_ALBUMS = 960011; // 相册
    public static final int REQUEST_CODE_SPEECH = 960012; // 语音
    private String mImageFilePath;
    private static final String KEY_IMAGE_FILE_PATH = "image_file_path";

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_FILE_PATH, mImageFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the field is still empty, so a path already set is not overwritten.
        if (mImageFilePath == null)
            mImageFilePath = savedInstanceState.getString(KEY_IMAGE_FILE_PATH);
    }

    public void uploadDialog()
    {
        uploadDialog(false);
    }

    /**
     * closeActivity makes both the cancel button and a back or outside cancel finish the activity,
     * for screens whose only purpose is picking an image.
     */
    public void uploadDialog(final boolean closeActivity)
    {
		View mView = View.inflate(this, R.layout.ym_dialog_add_img, null);
        final Dialog dialog = new Dialog(this, R.style.SystemSetDialog);
        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 拍照
        Button btn_dau_choice_camera = (Button) mView.findViewById(R.id.btn_dau_choice_camera);
        btn_dau_choice_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Debounced; the dialog is dismissed after the picker has been launched.
                if (!ClickHelperUtils.isFastClick())
                {
                    onSelImage(REQUEST_CODE_CAMERA);
                    dialog.dismiss();
                }
            }
        });

        // 从图库选择
        Button btn_dau_choice_picture = (Button) mView.findViewById(R.id.btn_dau_choice_picture);
        btn_dau_choice_picture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ClickHelperUtils.isFastClick())
                {
                    onSelImage(REQUEST_CODE_ALBUMS);
                    dialog.dismiss();
                }
            }
        });

        // 取消
        Button btn_dau_quit = (Button) mView.findViewById(R.id.btn_dau_quit);
        btn_dau_quit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ClickHelperUtils.isFastClick())
                {
                    dialog.dismiss();
                    if (closeActivity)
                        finish();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (closeActivity)
                    finish();
            }
        });
        dialog.show();
    }

    public void onSelImage(int replyType)
    {
        switch (replyType)
        {
            case REQUEST_CODE_CAMERA:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Timestamped name under external storage; it is null when storage is not mounted,
                // and then nothing is launched.
                File out = getNewFile("/sampleapp/images/" + System.currentTimeMillis() + ".png");
                if (out == null)
                    break;
                if (out.getParentFile() != null && !out.getParentFile().exists())
                    out.getParentFile().mkdirs();
                // Remembered so onActivityResult can find the photo, since the camera result
                // intent is not read for it.
                mImageFilePath = out.getAbsolutePath();
                // 下面这句指定调用相机拍照后的照片存储的路径
                Uri uri = Uri.fromFile(out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;

            case REQUEST_CODE_ALBUMS:
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser may return any image content Uri, which onActivityResult resolves to
                // a path.
                startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_ALBUMS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_CAMERA:
                    // Scales the photo to 480x960 bounds, reading from and writing to the same
                    // path.
                    File scaledFile = ImageHelper.getScaledBitmapFile(mImageFilePath, mImageFilePath, 480, 960);
                    int degree = ImageHelper.readPictureDegree(mImageFilePath);
                    // Rotation is applied when the picture reports a degree, or by 90 on the
                    // device model C6502 even at 0: degree 180 rotates by 180, and degree 0 on
                    // that model rotates by 90.
                    if (degree != 0 || Build.MODEL.equals("C6502"))
                    {
                        Bitmap rotate = BitmapFactory.decodeFile(mImageFilePath);
                        rotate = ImageHelper.rotaingImageView(degree != 0 ? degree : 90, rotate);
                        FileOutputStream outputStream = null;
                        try
                        {
                            outputStream = new FileOutputStream(scaledFile);
                            // Re-encodes as JPEG at quality 40 into the scaled file; the stream is
                            // flushed only when compress succeeded and is always closed in
                            // finally.
                            boolean result = rotate.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                            if (result)
                            {
                                outputStream.flush();
                            }
                            LogUtil.d("test", "result: " + result);
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            if (outputStream != null)
                            {
                                try
                                {
                                    outputStream.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    onSelectedPic(scaledFile);
                    break;

                case REQUEST_CODE_ALBUMS:
                    // Resolves the returned Uri to a file path; a Uri that cannot be resolved
                    // shows a toast and stops here.
                    String selectedFileString = getLocalImagePath(this, data.getData());
                    if (StringUtils.isEmpty(selectedFileString))
                    {
                        ViewUtils.showToast(this, "无法打开选择的图片");
                        return;
                    }
                    File out = getNewFile("/sampleapp/images/" + System.currentTimeMillis() + ".jpg");
                    if (out == null)
                        return;
                    if (!out.getParentFile().exists())
                        out.getParentFile().mkdirs();
                    mImageFilePath = out.getAbsolutePath();
                    // Writes a scaled version to a new timestamped .jpg; a null result shows a
                    // toast and nothing is passed on.
                    File file = ImageHelper.scaleImageTo(selectedFileString, mImageFilePath);
                    if (file == null)
                    {
                        showToast("选择图片失败！");
                        return;
                    }
                    ImageHelper.setPictureDegreeZero(mImageFilePath);
                    onSelectedPic(file);
                    break;
            }
        }
    }
    /**
     * 选择图片回调
     * @param file
     */
    protected abstract void onSelectedPic(File file);

    /**
     * Resolves the name against the external storage root and creates missing parent folders; when
     * storage is not mounted it shows a toast and returns null, which both callers check.
     */
    private File getNewFile(String fullFilename)
    {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File storageDirectory = Environment.getExternalStorageDirectory();
            file = new File(storageDirectory, fullFilename);
            File folder = file.getParentFile();
            if (folder != null && !folder.exists())
                folder.mkdirs();
        }
        else
        {
            showToast("请先插入SD卡");
        }
        return file;
    }

    @TargetApi(19)
    public static String getLocalImagePath(Context context, Uri uri)
    {
        String filePath = null;
        Cursor cursor = null;
        int columnIndex = 0;
        try
        {
            String strURL = uri.toString();
            if (strURL.startsWith("file://"))
            {
                filePath = strURL.substring("file://".length());
            }
            else if (Build.VERSION.SDK_INT >= 19 && strURL.contains("com.android.providers.media.documents"))
            {
                String wholeID = DocumentsContract.getDocumentId(uri);
                String id = wholeID.split(":")[1];
                String[] column = { MediaStore.Images.Media.DATA };
                String sel = MediaStore.Images.Media._ID + "=?";
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
                columnIndex = cursor.getColumnIndex(column[0]);
            }
            else
            {
                String[] projection = { MediaStore.Images.Media.DATA };
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "getLocalImagePath error uri=" + uri, e);
        }
        // The cursor is read and closed outside the try, taking the path column of its first row.
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                filePath = cursor.getString(columnIndex); // 获取指定列的值
            }
            cursor.close();
        }
        return filePath;
    }
}
