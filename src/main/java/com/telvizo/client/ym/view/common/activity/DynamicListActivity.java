/*
 * Feed screen that shows posts in a ListView. On create, an AsyncTask fetches friend posts once,
 * caches the profiles that came with them, and adds the posts to DynamicListAdapter. A MY_DYNAMIC
 * extra equal to 1 switches the title and hides the edit button. The public ShowEditBox methods
 * open a comment bar with the keyboard, and dispatchTouchEvent hides both again when a touch lands
 * above the bar.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.dto.PostAndMetaList;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.DynamicListAdapter;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;
import com.telvizo.client.ym.view.home.widget.EditTextPreIme;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 个人首页》 我的动态列表页面
 */
public class DynamicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code passed when opening ReleaseActivity.
     */
    public static final int RELEASE_DYNAMIC = 14444;
    /**
     * Same value that onCreate checks for in the MY_DYNAMIC extra; the check there compares
     * against the literal 1.
     */
    public static final int MY_DYNAMIC = 1;
    @InjectView(R.id.iv_edit)
    View iv_edit;
    @InjectView(R.id.dynamic_title)
    TextView dynamic_title;
    @InjectView(R.id.edt_yldi_content)
    EditTextPreIme edt_yldi_content;
    @InjectView(R.id.ll_send_comment)
    LinearLayout ll_send_comment;
    @InjectView(R.id.lv_dynamic)
    ListView lv_dynamic;

    private DynamicListAdapter mAdapter;
    /**
     * Y of the latest ACTION_DOWN. For an activity-level event it is relative to the window, which
     * matches the getLocationInWindow value it is compared with.
     */
    private float startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_circle_dynamiclist);

        // 每条动态按类型成为一行，评论随动态从服务器来
        mAdapter = new DynamicListAdapter(this);
        lv_dynamic.setAdapter(mAdapter);
        // The task starts right after the adapter is attached. Its results reach the adapter
        // later, on the UI thread.
        new GetDynamicList().execute();

        // The extra defaults to -1, so the one-argument showActivity keeps the default title and
        // edit button.
        if (getIntent().getIntExtra("MY_DYNAMIC", -1) == 1) {
            dynamic_title.setText(getString(R.string.my_dynamic));
            iv_edit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                ReleaseActivity.showActivity(this,RELEASE_DYNAMIC);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //判断是否需要隐藏输入框
        int[] location = new int[2];
        // Example: with the bar's top at window y 1500, a press at y 1600 goes on to the bar as
        // usual, while a press at y 400 hides the bar and the keyboard and then still reaches the
        // list through the final dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                if (ll_send_comment.getVisibility() == View.VISIBLE) {
                    ll_send_comment.getLocationInWindow(location);
                    // A press at or below the bar's top edge counts as inside the bar.
                    if (startY >= location[1]) {
                        return super.dispatchTouchEvent(ev);
                    } else {
                        ll_send_comment.setVisibility(View.GONE);
                        //关闭隐藏键盘,隐藏输入框
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_yldi_content.getWindowToken(), 0);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    private class GetDynamicList extends AsyncTask<Void, Void, PostAndMetaList> {
        @Override
        protected PostAndMetaList doInBackground(Void... params) {
            // The arguments 1 and 20 are fixed, and the task runs only once from onCreate, so this
            // screen makes only this one request.
            return RemotingFeedService.getFriendPostList(1, 20);
        }

        @Override
        protected void onPostExecute(PostAndMetaList result) {
            // A null result leaves the list empty and shows no message.
            if (result == null) {
                return;
            }
            // 评论者的名字从缓存的用户资料里取
            SharedPreferencesUtil.saveUserInfoList(DynamicListActivity.this, new ArrayList<UserInfo>(result.getProfiles()));
            // addAll receives the whole PostAndMetaList, not only the posts.
            mAdapter.addAll(result);
        }
    }

    /**
     * Plain start with no result and no MY_DYNAMIC extra.
     */
    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DynamicListActivity.class));
    }

    public static void showActivity(Activity activity, int data) {
        activity.startActivity(new Intent(activity, DynamicListActivity.class).putExtra("MY_DYNAMIC", data));
    }

    /**
     * toggleSoftInput flips the keyboard state instead of forcing it open, so its effect depends
     * on whether the keyboard is already showing.
     */
    public void ShowEditBox() {
        ll_send_comment.setVisibility(View.VISIBLE);
        edt_yldi_content.requestFocus();
        // 弹出键盘
        InputMethodManager imm =
                (InputMethodManager) edt_yldi_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void ShowEditBox(String hintStr) {
        ll_send_comment.setVisibility(View.VISIBLE);
        edt_yldi_content.requestFocus();
        // This hint stays on the field afterward, because the no-argument overload does not reset
        // it.
        edt_yldi_content.setHint(hintStr);
        // 弹出键盘
        InputMethodManager imm =
                (InputMethodManager) edt_yldi_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
