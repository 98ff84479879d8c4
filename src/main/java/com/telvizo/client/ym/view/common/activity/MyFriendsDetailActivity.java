package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.my.adapter.InfoAdapter;

import java.util.ArrayList;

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
    ImageView iv_delete;
    @InjectView(R.id.iv_add)
    ImageView iv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_connection_friends_detail);
        // A missing extra reads as not a friend, so the delete button is hidden and add is shown.
        // The showActivity overloads without isFriend therefore open the add variant.
        boolean isFriend = getIntent().getBooleanExtra("isFriend", false);
        if (isFriend) {
            // Exactly one of add/delete is hidden, so the two buttons never show together.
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
        // Measures the list from its current adapter and children.
        ViewUtils.setListViewHeightBasedOnChildren(education_listview);
        Experience experience = new Experience();
        ArrayList<Experience> experiences = new ArrayList<>();
        experiences.add(experience);
        // The adapter must be set before the height is measured on the next line; measuring first
        // would size the list for no rows. ListView inside a scroll view needs an explicit height
        // to show all rows.
        work_listview.setAdapter(new InfoAdapter(experiences));
        ViewUtils.setListViewHeightBasedOnChildren(work_listview);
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
                AddFriendsActivity.showActivity(this);
                break;

        }
    }

    @Override
    public void onError(int request_code, int error, String message) {

    }

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyFriendsDetailActivity.class));
    }

    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, MyFriendsDetailActivity.class));
    }

    public static void showActivity(Activity activity, boolean isFriend) {
        activity.startActivity(new Intent(activity, MyFriendsDetailActivity.class).putExtra("isFriend", isFriend));
    }

    /**
     * Same as the Activity overload, for callers that have only a Context.
     */
    public static void showActivity(Context context, boolean isFriend) {
        context.startActivity(new Intent(context, MyFriendsDetailActivity.class).putExtra("isFriend", isFriend));
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Argument order is negative label, positive label, message. The listener is invoked on
        // confirm.
        ViewUtil.showContentDialog(this, getString(R.string.cancel),
                getString(R.string.delete), getString(R.string.is_delete_friend), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
