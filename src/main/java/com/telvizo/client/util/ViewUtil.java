/*
 * Static helpers for Android UI chores: a slide-and-fade animation for a LinearLayout's first two
 * children, dp-to-pixel conversion, centered confirm and text-entry dialogs, a progress dialog,
 * Activity launching with extras packed from key/value pairs, a throttled message gate, and a
 * window width lookup. Each dialog kind is kept in its own static field. Each show method first
 * closes the dialog tracked before and then records the new one, so at most one dialog of each
 * kind is tracked at a time, and its close method is the way to dismiss it. getEditDialogText
 * reads from the tracked edit dialog, so it must be called before closeEditDialog.
 */
package com.telvizo.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.beltetor.client.ym.R;

import java.io.Serializable;

public class ViewUtil {
	/**
	 * Static field, so it stays null until the injector fills it; getContext hands back whatever
	 * it holds.
	 */
	@Inject
	private static Context mContext;
	/**
	 * Log tag passed to LogUtil.e in each catch block here.
	 */
	private static final String TAG = ViewUtil.class.getName();
	/**
	 * Dialog from the latest showContentDialog call; cleared by closeContentDialog.
	 */
	private static Dialog mContentDiaLog;
	/**
	 * Dialog from the latest showEditDialog call; getEditDialogText reads its EditText.
	 */
	private static Dialog mEditDiaLog;

	/**
	 * Dialog from the latest showProgress call; cleared by closeProgress.
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * Unchecked generic cast: T is inferred from the assignment target, so a wrong target type
	 * fails with ClassCastException at the caller, not here.
	 */
	@SuppressWarnings("unchecked")
    @Deprecated
	public static <T extends View> T getView(View convertView,int id) {
		return (T)convertView.findViewById(id);
	}
	
	/**
	 * 设置包含多个子控件布局的动画
	 * 这里的动画只是保证是从一个坐标点到另外一个坐标点的移动动画，并保证包含的控件不会因为在移动过程中的动画效果影响到坐标取值。
	 * 因为如果每个子控件都做了动画效果，那么它之间的距离会随着动画的过程而改变，进而把动画移动的坐标带到另一个控件去，影响后面两个控件的停止坐标
	 * @param view
	 * @param formX
	 * @param toX
	 * @param formY
	 * @param toY
	 * @param duration
	 * @param fontDuration
	 */
	public static void setViewAnimation(final LinearLayout view, int formX,
			int toX, int formY, int toY,long duration,long fontDuration) {
		// Offsets are pixel deltas from the layout's own position, as this TranslateAnimation
		// constructor takes them.
		final TranslateAnimation translateAnimation = new TranslateAnimation(
				formX, toX, formY, toY);
		translateAnimation.setDuration(duration);
		// 对子视图的文字的设定
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		// One AlphaAnimation instance is shared by both children in onAnimationEnd, so they fade
		// from 0 to 1 together over fontDuration.
		alphaAnimation.setDuration(fontDuration);

		view.startAnimation(translateAnimation);
		translateAnimation
		.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Only the children at index 0 and 1 are hidden while the layout moves; getChildAt
				// returns null for a missing index, so a layout with one child or none is allowed.
				if (view.getChildAt(0) != null) {
					view.getChildAt(0).setVisibility(View.GONE);
				}
				if (view.getChildAt(1) != null) {
					view.getChildAt(1).setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Children become visible again with the fade only after the move ends, so their
				// positions come from the layout's final place rather than mid-slide.
				if (view.getChildAt(0) != null) {
					view.getChildAt(0).setVisibility(View.VISIBLE);
					view.getChildAt(0).setAnimation(alphaAnimation);
				}
				if (view.getChildAt(1) != null) {
					view.getChildAt(1).setVisibility(View.VISIBLE);
					view.getChildAt(1).setAnimation(alphaAnimation);
				}

			}
		});
	}
	
	  
    /**  
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)  
     */
    public static float dip2px(Context context , float dpValue) {
    	// Multiplies by the display density; e.g. 16 dp on a density-2.0 screen gives 32.0 px. The
    	// result is a float, so callers round as they need.
    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,context.getResources().getDisplayMetrics());
    }
    
	/**
	 * 公共的dialog
	 * @param context
	 * @param left_content
	 * @param right_content
	 * @param message
	 * @param okClickListener
	 */
	public static Dialog showContentDialog(Context context,String left_content,String right_content,String message,
			android.view.View.OnClickListener okClickListener) {
		View view = View.inflate(context,R.layout.ym_dialog_affirm, null);
		// Content is attached before any findViewById, since the ids below only resolve on the
		// dialog after setContentView.
		final Dialog dialog = new Dialog(context,R.style.CenterDialog);
		try {
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			
			// The layout ym_dialog_affirm must contain these ids; a missing one makes setText
			// throw, the catch logs it, and the dialog is returned without being shown.
			TextView tv_daa_content = (TextView)dialog.findViewById(R.id.tv_da_content);
			tv_daa_content.setText(message);
			
			TextView tv_da_left_content = (TextView)dialog.findViewById(R.id.tv_da_left_content);
			tv_da_left_content.setText(left_content);
			TextView tv_da_right_content = (TextView)dialog.findViewById(R.id.tv_da_right_content);
			tv_da_right_content.setText(right_content);
			// 自定义界面的底部取消按钮
			LinearLayout ll_dialog_cancel = (LinearLayout) dialog
					.findViewById(R.id.ll_da_cancel);
			// The cancel area only cancels; the confirm listener is the caller's, so after confirm
			// the dialog stays open until the caller calls closeContentDialog.
			ll_dialog_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// 自定义界面的底部确定按钮
			LinearLayout ll_dialog_confirm = (LinearLayout) dialog
					.findViewById(R.id.ll_da_confirm);
			ll_dialog_confirm.setOnClickListener(okClickListener);
			// 更新操作
			closeContentDialog();
			// closeContentDialog just above dismissed the prior dialog, so this field now points
			// at the only tracked content dialog.
			mContentDiaLog = dialog;
			dialog.show();
		} catch (Exception e) {
			// Any failure during setup is logged and swallowed; the caller still receives the
			// dialog object.
			LogUtil.e(TAG, "显示对话框信息出错！", e);
		}
		return dialog;
	}
	
	/**
	 * 关闭Content Dialog，同一时间仅允许存在一个Dialog，任何业务要关闭都调用这个方法
	 */
	public static void closeContentDialog() {
		try {
			// With nothing tracked this does nothing, so repeated calls are fine.
			if (mContentDiaLog != null) {
				mContentDiaLog.dismiss();
				mContentDiaLog = null;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "contentDiaLog error", e);
		}
	}
	
	
	/**
	 * 公共的dialog
	 * @param context
	 * @param title
	 * @param hint
	 * @param postRequestView 如果之前有点击无效化，则需要由调用者指定无效化的view以便dialog消失后进行重新有效化，尤其是dialog被取消时
	 * @param okClickListener
	 */
	public static Dialog showEditDialog(Context context,String title,String hint,
			final View postRequestView,
			android.view.View.OnClickListener okClickListener) {
		View view = View.inflate(context,R.layout.ym_edit_dialog, null);
		final Dialog dialog = new Dialog(context,R.style.CenterDialog);
		try {
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			TextView tv_de_title = (TextView) dialog
					.findViewById(R.id.tv_de_title);
			tv_de_title.setText(title);
			EditText edt_de_content = (EditText) dialog
					.findViewById(R.id.edt_de_content);
			edt_de_content.setHint(hint);
			// 输入法
			edt_de_content.requestFocus();
			// Focusing the EditText and asking for SOFT_INPUT_STATE_VISIBLE opens the keyboard as
			// the dialog appears.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			// 自定义界面的底部取消按钮
			LinearLayout ll_dialog_cancel = (LinearLayout) dialog
					.findViewById(R.id.ll_de_cancel);
			// postRequestView is re-enabled on each cancel path: this button, and the back key
			// through the OnCancelListener below. dialog.cancel() also fires that listener, so
			// setEnabled(true) runs twice here with no further effect.
			ll_dialog_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(postRequestView != null){
						postRequestView.setEnabled(true);
					}
					dialog.cancel();
				}
			});
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(postRequestView != null){
						postRequestView.setEnabled(true);
					}
				}
			});
			// 自定义界面的底部确定按钮
			LinearLayout ll_dialog_confirm = (LinearLayout) dialog
					.findViewById(R.id.ll_de_confirm);
			// Confirm neither re-enables postRequestView nor closes the dialog; the caller's
			// listener must do both, and must read getEditDialogText before closeEditDialog clears
			// the field.
			ll_dialog_confirm.setOnClickListener(okClickListener);
			// 更新操作
			closeEditDialog();
			mEditDiaLog = dialog;
			dialog.show();
		} catch (Exception e) {
			LogUtil.e(TAG, "显示对话框信息出错！", e);
		}
		return dialog;
	}
	
	/**
	 * Returns the text of the tracked edit dialog, or an empty string when none is tracked or the
	 * lookup fails.
	 */
	public static String getEditDialogText() {
		try {
			if (mEditDiaLog != null) {
				EditText edt_de_content = (EditText) mEditDiaLog.findViewById(R.id.edt_de_content);
				return edt_de_content.getText().toString();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "editDiaLog error", e);
		}
		return "";
	}
	
	/**
	 * 关闭Edit Dialog，同一时间仅允许存在一个Dialog，任何业务要关闭都调用这个方法
	 */
	public static void closeEditDialog() {
		try {
			if (mEditDiaLog != null) {
				mEditDiaLog.dismiss();
				mEditDiaLog = null;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "editDiaLog error", e);
		}
	}
	
	/**
	 * 退出Activity调用这个方法
	 * 
	 */
	public static void closeActivity(Context context) {
		// The overload casts context to Activity, so context must be an Activity.
		closeActivity(context, R.anim.right_in, R.anim.right_out);
	}

	/**
	 * Only finishes the Activity; a non-Activity context throws ClassCastException.
	 */
	@Deprecated
	public static void closeActivity(Context context, int enterId, int exitId) {
		((Activity) context).finish();
	}
	
	/**
	 * 进入Activity调用这个方法
	 * 
	 * @param context
	 * @param activity
	 */
	@Deprecated
	public static void showActivity(Context context, Class<?> activity,Object... params){
		// Passes the left_in/left_out resource ids as the transition.
		showActivity(R.anim.left_in,R.anim.left_out, context,activity,params);
	}
	
	/**
	 * 进入Activity调用这个方法，可指定切换动画
	 * @param context
	 * @param params 参数为键值顺序相邻排列的参数列表。键，值；键，值；
	 */
	@Deprecated
	public static void showActivity(int enterId, int OutId, 
			Context context, Class<?> activity, Object... params) {
		// params is read as key,value pairs, keys through toString. With five params, length is 2,
		// so pairs (0,1) and (2,3) are used and params[4] is ignored; a null value skips its key.
		Intent intent = new Intent();
		int length = params.length / 2;
		for (int i = 0; i < length; i++) {
			String key = params[i * 2].toString();
			Object p = params[i * 2 + 1];
			if (p == null) {
				continue;
			}
			// Serializable is tested first, so a value that is both Serializable and Parcelable
			// goes in as Serializable; boxed Strings and numbers land here too, and other objects
			// fall to toString.
			if (p instanceof Serializable) {
				intent.putExtra(key, (Serializable) p);
			} else if (p instanceof Parcelable) {
				intent.putExtra(key, (Parcelable) p);
			} else if (p.getClass() == Integer.TYPE) {
				intent.putExtra(key, (int) p);
			} else if (p.getClass() == Boolean.TYPE) {
				intent.putExtra(key, (boolean) p);
			}else{
				intent.putExtra(key, p.toString());
			}
		}
		intent.setClass(context, activity);
		// With both ids 0 or less, FLAG_ACTIVITY_CLEAR_TOP is set and no transition is overridden.
		// With either id positive, the flag is left off and overridePendingTransition runs after
		// startActivity, which requires context to be an Activity.
		if(!(enterId > 0 || OutId > 0)){
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
		if((enterId > 0 || OutId > 0)){
			((Activity) context)
			.overridePendingTransition(enterId, OutId);
		}
	}

	/**
	 * 显示带进度的dialog
	 * @param context
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param listener
	 * @return
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			DialogInterface.OnCancelListener listener) {
		// Not wrapped in try, so a failure here reaches the caller.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		// Cancelable only when a cancel listener is given; with null the user can't dismiss it, so
		// code must close it, e.g. through closeProgress.
		if(listener==null){
			progressDialog.setCancelable(false);
		}else{
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
		}
		// 更新操作
		closeProgress();
		mProgressDialog = progressDialog;
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 关闭进度，同一时间仅允许存在一个，任何业务要关闭都调用这个方法
	 */
	public static void closeProgress() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "closeProgress error", e);
		}
	}
	
	/**
	 * Time of the last accepted message, starting at class load, so a call within 3 seconds of the
	 * class loading is also rejected.
	 */
	static long slagTime = System.currentTimeMillis();
	public static void showMessage(String message) {
		showMessage(message, 0);
	}

	/**
	 * slagTime moves only when at least 3000 ms have passed since it was last set; e.g. last set
	 * at t=1000, a call at t=2500 returns early, and one at t=4000 moves slagTime to 4000.
	 */
	public static void showMessage(String message, int duration) {
		// 重复提示时间间隔必须大于3秒
		if ((System.currentTimeMillis() - slagTime) >= 3000) {
			slagTime = System.currentTimeMillis();
		} else {
			return;
		}
		
	}

	
	/**
	 * Null unless injection has set mContext.
	 */
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * 获取窗口宽度
	 */
	public static int getWindowWidth(Context context){
		// Reads the default display's metrics through the Activity's WindowManager, so context
		// must be an Activity.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Width in physical pixels, not dp.
		return metric.widthPixels;
	}
}
