/*
 * Lets the user pick up to five friends from a list and send them an invitation for a content
 * item. onCreate reads the channel, content and type extras, using -1 for any that are missing,
 * and loads the invitee list for the channel on a background thread. List taps toggle positions in
 * mSelectList, a list of indexes into mList. Send turns those positions into user ids through
 * getId, and sendInvite posts them with content_id, type and a fixed help message. The screen
 * closes only when the parsed response reports success.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.InviteResult;
import com.telvizo.client.beans.param.InviteParam;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.home.adapter.InviteFriendAdapter;
import com.telvizo.im.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /**
     * "TYPE" has no constant and is written out both in onCreate and in the four-argument
     * showActivity.
     */
    public static final String EXTRA_CONTENT_ID = "content_id";
    @InjectView(R.id.lv_invite)
    ListView lv_invite;
    private InviteFriendAdapter inviteFriendAdapter;
    List<Integer> mSelectList = new ArrayList<Integer>();
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    private ArrayList<Long> mList_id = new ArrayList<Long>();
    private long channel_id ;
    private String message;
    private long type;
    private long content_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_home_invite);
        inviteFriendAdapter = new InviteFriendAdapter(this);
        lv_invite.setAdapter(inviteFriendAdapter);
        lv_invite.setOnItemClickListener(this);
        // The one-argument showActivity puts no extras, so channel, content and type all stay -1
        // in that case.
        channel_id = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        content_id = getIntent().getLongExtra(EXTRA_CONTENT_ID, -1);
        type = getIntent().getLongExtra("TYPE",-1);
        getInvite(channel_id);
        // Read only by sendInvite, so it is ready well before the user can press Send.
        message = getString(R.string.message_invite_friend_help);
    }
    
    @Override
    public void onClick(View v) {
        // 按钮快速点击返回
        if (ClickHelperUtils.isFastClick())
            return;
        switch (v.getId()) {
        case R.id.tv_cancel:
            finish();
            break;
        case R.id.tv_send:
            // Fills mList_id, which sendInvite posts, so this call has to come before sendInvite.
            ArrayList<Long> list = getId();
            if (list.size() == 0) {
                showToast(getString(R.string.please_select_friends));
            } else {
                try {
                    sendInvite();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            break;
        default:
            break;
        }

    }

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendActivity.class));
    }
    
    public static void showActivity(Activity activity, long type, long content_id, long channel_id) {
        activity.startActivity(new Intent(activity, InviteFriendActivity.class).putExtra("TYPE", type)
                .putExtra(EXTRA_CONTENT_ID, content_id)
                .putExtra(EXTRA_CHANNEL_ID, channel_id));
    }

    private void getInvite(final long channel_id) {
        // The service call runs in doInBackground, off the main thread. onPostExecute runs on the
        // main thread, where it can update the adapter and show toasts.
        new AsyncTask<Void, Void, List<UserInfo>>() {

            @Override
            protected List<UserInfo> doInBackground(Void... params) {
                return RemotingFeedService.getInviteFriendList(channel_id + "");
            }

            @Override
            protected void onPostExecute(List<UserInfo> result) {
                // The result replaces mList even when it is null. In that case only the failure
                // toast is shown and the adapter keeps its previous rows.
                InviteFriendActivity.this.mList = result;
                if (mList == null) {
                    showToast(getString(R.string.get_invitee_list_fail));
                } else {
                    inviteFriendAdapter.notifyList(mList);
                }
            }
        }.execute();
    }
    private void sendInvite() throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        InviteParam param = new InviteParam(content_id, type, message, mList_id);
        RequestParams params = ParamsUtils.getPostParams(param, this);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_SENT_INVITE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // If the response cannot be parsed or does not report success, nothing is shown
                // and the screen stays open.
                InviteResult inviteResult = JSON.convertJsonToObject(responseInfo.result,
                        TypeToken.get(InviteResult.class));
                if (inviteResult != null) {
                    if (inviteResult.isSuccess()) {
                       showToast(getString(R.string.invite_succes));
                       finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast(getString(R.string.invite_fail)+msg.toString());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 按钮快速点击返回
        if (ClickHelperUtils.isFastClick())
            return;
        ImageView iv_select_state = (ImageView) view.findViewById(R.id.iv_select_state);
        // Taps add a position only when it is absent, so at most one entry matches, and the
        // forward loop removes that single entry.
        if (mSelectList.contains(position)) {
            for (int i = 0; i < mSelectList.size(); i++) {
                if(mSelectList.get(i)==position){
                    mSelectList.remove(i);
                }
            }
            iv_select_state.setSelected(false);
        } else {
            // A size above 4 means five friends are already chosen. With five selected, a sixth
            // tap shows the limit message and leaves its mark unselected.
            if (mSelectList.size() > 4) {
                showToast(getString(R.string.no_more_than_five));
                iv_select_state.setSelected(false);
            } else {
                iv_select_state.setSelected(true);
                mSelectList.add(position);
            }
        }
    }

    /**
     * Refills the list with the user id for each selected position, in selection order, and returns the same
     * list.
     */
    public ArrayList<Long> getId() {
        // Cleared first, so repeated Send presses do not pile up ids from earlier clicks.
        mList_id.clear();
        for (int position : mSelectList) {
            mList_id.add(mList.get(position).getId());
        }
        return mList_id;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in onCreate, so the activity is held only while it exists.
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
