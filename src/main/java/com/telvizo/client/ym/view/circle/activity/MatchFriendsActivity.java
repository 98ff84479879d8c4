/*
 * Runs the "match friends" intro screen: tapping the invite button checks for a network, then an
 * AsyncTask reads the phone contacts, uploads them when the contacts version differs from the one
 * stored in LocalRepository, and opens MatchResultActivity. The button is disabled while the task
 * runs and re-enabled on each failure path. mStartTime is set on the click, and sleepInterval
 * reads it on the worker thread so the matching state stays visible for at least TIME_HOOK ms.
 * mUploadSuccess carries the upload outcome from uploadContact to saveContact. A contacts version
 * is written locally only after its upload succeeds.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.bean.ContactUploadInfo;
import com.telvizo.client.beans.db.ContactInfo;
import com.telvizo.client.beans.db.ContactSummary;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.db.ContactsProvider;
import com.telvizo.client.db.LocalRepository;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.StringUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 匹配好友
*/
public class MatchFriendsActivity extends NativeTitleActivity implements Initialized {

    private static final boolean DEBUG = true;/**debug开关*/
    private static final String TAG = MatchFriendsActivity.class.getSimpleName();

    /**
     * Minimum time, in milliseconds, from the button tap to the end of the background work.
     */
    private static final int TIME_HOOK = 700;
    /**邀请好友*/
    private Button mInviteFriends;

    /**读取联系人task*/
    private AsyncTask<Void, Void, Boolean> mContactTask;

    /**最近一次上传联系人是否成功*/
    private boolean mUploadSuccess;

    /**测试空置时间*/
    private long mStartTime;
    private long mEndTime;

    /**
     * Hands the content layout to NativeTitleActivity, which inflates it, so findViewById in
     * initView runs after super.onCreate.
     */
    public MatchFriendsActivity() {
        super(R.layout.ym_fragment_circle_match_intro);
    }

    public static void showActivity(Activity activity) {
        Intent intent = new Intent(activity, MatchFriendsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed again in onDestroy.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mInviteFriends = (Button) findViewById(R.id.tv_invite_friends);
        initTitle();
    }

    @Override
    public void initData() {
        // Both repositories receive this activity as context before any click can start the
        // background task that uses them.
        LocalRepository.setContext(this);
        ContactsProvider.setContext(this);
    }

    @Override
    public void initEvent() {
        handleInviteFriendsEvent();
    }

    private void handleInviteFriendsEvent() {
        mInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("invite btn clicked");
                //1.获取联系人
                //1.1先获取联系人版本号，如果与保存版本号比较，不同则重新读取联系人
                //1.2保存联系人到数据库
                //1.3保存联系人版本号
                //1.4联系人写入到服务器
                mStartTime = System.currentTimeMillis();
                // The button is disabled first, so a second tap cannot start another task while
                // one is running.
                setInviteBtnStyle(false);
                if (!isNetworkConnAvail(MatchFriendsActivity.this)) {
                    showToast(getString(R.string.http_noconnection_error));
                    setInviteBtnStyle(true);
                    return;
                }
                // The task's onPostExecute either finishes this screen or re-enables the button.
                loadContact();

            }
        });
    }

    /**是否有网络连接*/
    public static boolean isNetworkConnAvail(Context ctx) {
        // getActiveNetworkInfo returns null when there is no default network, which this method
        // reports as false.
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }

        return false;
    }


    /**
     * true restores the idle look and text, and false shows the disabled "matching" look and text.
     */
    private void setInviteBtnStyle(boolean isUsable) {
        mInviteFriends.setEnabled(isUsable);
        if (isUsable) {
            mInviteFriends.setBackgroundResource(R.drawable.bg_action_btn_default);
            mInviteFriends.setText(getString(R.string.find_match_friends));
        } else {
            mInviteFriends.setBackgroundResource(R.drawable.bg_action_btn_unable);
            mInviteFriends.setText(getString(R.string.matching_friends));
        }
    }

    private void loadContact() {
        // doInBackground runs off the UI thread, and onPostExecute runs back on it with the
        // returned Boolean.
        mContactTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    ContactSummary summary = LocalRepository.getContactSummary();
                    List<ContactInfo> contactInfo = ContactsProvider.getContactInfo();
                    // Only an empty list stops the task early with false; a null list goes on to
                    // the version check.
                    if (contactInfo != null && contactInfo.size() <= 0) {
                        return false;
                    }

                    //通讯录版本信息
                    String sysVersion = ContactsProvider.getContactsVersion();
                    // A stored summary means contacts were synced before, so they are uploaded
                    // again only if the system version changed. For example, stored "5" against
                    // system "7" uploads, while "7" against "7" or a null system version skips
                    // upload and still returns true.
                    if (summary != null) {//不是第一次安装应用
                        //通讯录修改过，重新上传
                        String appVersion = summary.getContactVer();
                        log("sysContactDBVersion = " + sysVersion
                                + ", appContactDBVersion = " + appVersion);
                        if (sysVersion != null
                                && !sysVersion.equals(appVersion)) {
                            log("contact list modified and re-upload");
                            saveContact(summary, sysVersion, summary.getContactCount());
                        }
                    } else {//第一次安装应用
                        log("contact list first upload");
                        ContactSummary summaryN = new ContactSummary();
                        // On a first sync a fresh summary is used with count 0, and it is saved
                        // only if the upload succeeds.
                        saveContact(summaryN, sysVersion, 0);
                    }
                } finally {
                    // Runs on every exit, including the early false return, so the "no contacts"
                    // toast also waits out the minimum time.
                    sleepInterval();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // true opens the result screen whether or not an upload ran or succeeded; false
                // happens only when the contact list is empty.
                if (result) {
                    log("start match friends activity");
                    launchMatchResultActivity();
                } else {
                    showToast(getString(R.string.no_contacts));
                    setInviteBtnStyle(true);
                }
            }
        };

        mContactTask.execute();
    }

    /**保证界面最少停留TIME_HOOK毫秒*/
    private void sleepInterval() {
        mEndTime = System.currentTimeMillis();
        long caseTime = Math.abs(mEndTime - mStartTime);
        log("case time = " + caseTime);
        if (caseTime < TIME_HOOK) {
            long sleepTime = TIME_HOOK - caseTime;
            try {
                log("sleep time = " + sleepTime);
                // cancel(true) in onDestroy interrupts this sleep, and the exception is only
                // printed.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //start result activity
    private void launchMatchResultActivity() {
        Intent intent = new Intent(this, MatchResultActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from the result screen does not return here.
        finish();
    }

    //save contact versionInfo and upload contact to server
    private void saveContact(ContactSummary summary, String version, int count) {
        // The version is stored only after a successful upload, so a failed upload is retried
        // on a later run.
        uploadContact();
        if (mUploadSuccess) {
            // When the upload fails nothing is stored, so the old version remains and the next run
            // sees a mismatch again.
            saveContact2DB(summary, version, count);
        }
    }

    private void saveContact2DB(ContactSummary summary, String version, int count) {
        // The summary object is updated in place before being saved, so an existing summary keeps
        // its identity in the repository.
        summary.setContactVer(version);
        summary.setContactCount(count);
        summary.setSyncTime(new Date());
        LocalRepository.saveContactSummary(summary);
    }

    private void initTitle() {
        setActivityTitle(getString(R.string.match_friends));
        setTitleBarRightButtonVisibility(View.INVISIBLE);
    }

    private void uploadContact() {
        log("upload contact to server");
        // Reset first so a missing list or a null RPC result counts as failure.
        mUploadSuccess = false;
        // Reads the contacts again instead of reusing the list from the background task.
        List<ContactInfo> contactList = ContactsProvider.getContactInfo();
        if (contactList != null) {
            LogUtil.d(TAG, "contact list size = " + contactList.size());
            ContactUploadInfo uploadInfo = new ContactUploadInfo();
            ArrayList<ContactUploadInfo.Data> uploadDatas = new ArrayList<ContactUploadInfo.Data>();

            for (ContactInfo info : contactList) {
                // Data is a non-static inner class, so it needs an outer ContactUploadInfo
                // instance. A throwaway one is created for each contact.
                ContactUploadInfo.Data data = new ContactUploadInfo().new Data();
                data.setName(info.getName());
                // The remark carries the same value as the name.
                data.setRemark(info.getName());

                List<String> phones = info.getPhones();
                if (phones != null) {
                    phones = getFormatPhones(phones);
                }
                data.setPhones(phones);
                uploadDatas.add(data);
                // The same list is set on every pass, so after the loop uploadInfo holds every
                // contact.
                uploadInfo.setData(uploadDatas);
            }
            // This is a blocking remote call, which is safe here only because it runs inside
            // doInBackground.
            RPCMessage result = RemotingFeedService.getConnectionContactsImport(uploadInfo);
            if (result != null) {
                log("upload success = " + result.isSuccess());
                mUploadSuccess = result.isSuccess();
            }
        }
    }

    /**
     * Returns a new list without null entries, with each phone passed through
     * StringUtils.removeAllWhiteSpace. A null input gives null, and an input of two phones where
     * one is null gives a one-element list.
     */
    private List<String> getFormatPhones(List<String> phones) {
        List<String> result;
        if (phones == null) {
            result = null;
        } else {
            result = new ArrayList<String>();
            for (String phone : phones) {
                if (phone != null) {
                    result.add(StringUtils.removeAllWhiteSpace(phone));
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();

        // Runs after super.onDestroy. A task still in progress is cancelled, so its onPostExecute
        // does not run against the destroyed screen.
        releaseContactTask();
    }

    private void releaseContactTask() {
        // Only a task that has not already been cancelled is cancelled and dropped.
        if (mContactTask != null && !mContactTask.isCancelled()) {
            mContactTask.cancel(true);
            mContactTask = null;
        }
    }

    private void log(String msg) {
        LogUtil.d(TAG, msg);
    }
}
