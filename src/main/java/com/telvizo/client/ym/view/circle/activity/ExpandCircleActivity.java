/*
 * Menu screen that offers ways to find new friends (matching, radar, QR scan and an invite share)
 * plus a back button. showActivity launches it from any activity. onClick sends each menu view id
 * to its target screen or dialog. The instance is held in ActivityHolder from onCreate until
 * onDestroy.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.activity.ScanQrCodeActivity;
import com.telvizo.client.ym.view.common.widget.ShareDialog;

public class ExpandCircleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_circle_find_user_menu);
    }

    public static void showActivity(Activity activity){
        Intent it = new Intent(activity, ExpandCircleActivity.class);
        activity.startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are ignored before any navigation starts.
        if(ClickHelperUtils.isFastClick()){
            return ;
        }

        switch (v.getId()) {
            case R.id.ll_lfumc_match:
                // 匹配好友
                MatchFriendsActivity.showActivity(this);
                break;
            case R.id.ll_lfumc_radar:
                // 雷达好友
               AddFriendByRadarActivity.showActivity(this);
                break;
            case R.id.ll_lfumc_scan:
                ScanQrCodeActivity.showActivity(this);
                break;
            case R.id.ll_lfumc_invite:
                // 邀请好友
                ShareDialog.inviteFriends(this,"");

                break;
            case R.id.btn_lfumc_back:
                // Reports RESULT_CANCELED to a caller that started this screen for a result, then
                // closes it.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

}
