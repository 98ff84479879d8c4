/*
 * Profile screen for another user, opened with an isFriend flag and a user_id. It shows either the
 * delete or the add button and lists the user's education and work entries. onCreate starts
 * GetProfileAsyncTask with the id; its result sets userInfo and fills both lists, which are then
 * resized to their full height. Delete asks for confirmation in a dialog and then runs
 * DeleteFriendAsyncTask, which swaps the buttons on a non-null reply; add opens AddFriendsActivity
 * with the loaded profile. Neither action sends anything until the profile has arrived.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.my.adapter.InfoAdapter;

import roboguice.inject.InjectView;

/**
 * 我的朋友 详细信息页面
 */
public class MyFriendsDetailActivity extends AuthenticatedActivity {
    @InjectView(R.id.education_info_listview)
    ListView education_listview;
    @InjectView(R.id.work_info_listview)
    ListView work_listview;
    HorizontalScrollView horizontalScrollView;
    @InjectView(R.id.iv_delete)
    View iv_delete;
    @InjectView(R.id.iv_add)
    View iv_add;
    /** 打开本页的那位用户，资料取回后才有 */
    private UserInfo userInfo;
    private Dialog delFriendDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_connection_friends_detail);
        // Defaults to false, so opening the screen without the extra shows only the add button.
        boolean isFriend = getIntent().getBooleanExtra("isFriend", false);
        if (isFriend) {
            iv_add.setVisibility(View.GONE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        // horizontalScrollView is never assigned, so guard against null
        if (horizontalScrollView != null) {
            horizontalScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
        // getLongExtra gives -1 when no user_id was passed, which is the case for every overload
        // except the three-argument one. For example, showActivity(ctx, true, 42) requests profile
        // "42" and hides the add button.
        new GetProfileAsyncTask().execute(getIntent().getLongExtra("user_id", -1));
    }

    private class GetProfileAsyncTask extends AsyncTask<Long, Void, UserInfoObject> {
        @Override
        protected UserInfoObject doInBackground(Long... params) {
            // String concatenation turns the boxed id into text, so 42L becomes "42".
            return RemotingFeedService.getUserProfile_v2("" + params[0]);
        }

        @Override
        protected void onPostExecute(UserInfoObject result) {
            if (result == null) {
                return;
            }
            // userInfo is set only here. A null result leaves it null, and both add and confirmed
            // delete then do nothing.
            userInfo = result.getResult();
            education_listview.setAdapter(new InfoAdapter(userInfo.getEducation()));
            // Each list's height is computed from its adapter's rows, so the call must come after
            // setAdapter.
            ViewUtils.setListViewHeightBasedOnChildren(education_listview);
            work_listview.setAdapter(new InfoAdapter(userInfo.getExperience()));
            ViewUtils.setListViewHeightBasedOnChildren(work_listview);
        }
    }


    @Override
    public void onClick(View v) {
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_delete:
                deleteFriend();
                break;
            case R.id.iv_add:
                if (userInfo != null) {
                    // The profile object loaded by GetProfileAsyncTask is passed on under
                    // USER_INFO.
                    startActivity(new Intent(this, AddFriendsActivity.class).putExtra("USER_INFO", userInfo));
                }
                break;

        }
    }

    /**
     * This override is empty, so an error report that reaches it changes nothing on screen.
     */
    @Override
    public void onError(int request_code, int error, String message) {

    }

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyFriendsDetailActivity.class));
    }

    /**
     * Context overload for callers that are not activities. Like the Activity overloads, it sends
     * no user_id.
     */
    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, MyFriendsDetailActivity.class));
    }

    public static void showActivity(Activity activity, boolean isFriend) {
        activity.startActivity(new Intent(activity, MyFriendsDetailActivity.class).putExtra("isFriend", isFriend));
    }

    /**
     * Opens the detail of the user with this id (a comment's author); isFriend picks delete or add.
     */
    public static void showActivity(Context context, boolean isFriend, long userId) {
        context.startActivity(new Intent(context, MyFriendsDetailActivity.class).putExtra("isFriend", isFriend)
                .putExtra("user_id", userId));
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // The dialog is kept in a field so the confirm listener below can dismiss it.
        delFriendDialog = ViewUtil.showContentDialog(this, getString(R.string.cancel),
                getString(R.string.delete), getString(R.string.is_delete_friend), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfo != null) {
                            // Uses the id from the loaded profile, not the user_id extra.
                            new DeleteFriendAsyncTask().execute(userInfo.getId());
                        }
                        delFriendDialog.dismiss();
                    }
                });
    }

    private class DeleteFriendAsyncTask extends AsyncTask<Long, Void, RPCMessage> {
        @Override
        protected RPCMessage doInBackground(Long... params) {
            return RemotingFeedService.DeleteFriend(params[0]);
        }

        @Override
        protected void onPostExecute(RPCMessage result) {
            // Any non-null reply counts as success; its contents are not checked. Swapping the
            // buttons lets the user re-add the person without reopening the screen.
            if (result != null) {
                Toast.makeText(MyFriendsDetailActivity.this, "删除好友成功", Toast.LENGTH_LONG).show();
                iv_delete.setVisibility(View.GONE);
                iv_add.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
