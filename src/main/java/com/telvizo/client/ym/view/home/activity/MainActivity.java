package com.telvizo.client.ym.view.home.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.app.BaseFragmentActivity;
import com.telvizo.client.beans.bean.CheckInResult;
import com.telvizo.client.beans.bean.ResponseCheckIn;
import com.telvizo.client.beans.param.NewUpdateInfo;
import com.telvizo.client.beans.param.UpdateInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingCallback;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.service.RemotingOpenHelper;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.circle.fragment.CircleFragment;
import com.telvizo.client.ym.view.discovery.fragment.DiscoveryFragment;
import com.telvizo.client.ym.view.home.adapter.MainPagerAdapter;
import com.telvizo.client.ym.view.home.fragment.HomeFragment;
import com.telvizo.client.ym.view.home.widget.MainViewPager;
import com.telvizo.client.ym.view.message.fragment.MessageFragment;
import com.telvizo.client.ym.view.misc.activity.SplashActivity;
import com.telvizo.client.ym.view.my.activity.ChooseWayToCertificationActivity;
import com.telvizo.client.ym.view.my.fragment.MyFragment;
import com.telvizo.client.ym.view.my.widget.UpdateDialog;
import com.telvizo.im.IMContext;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IMContextProvider {
    public static final String TAG = MainActivity.class.getSimpleName();

    public static final String IM_NEW_MESSAGE_RECEIVE = "IM.new.message.receive";

    public static final String FROM = "FROM";

    public static final int DEFAULT_DATA = -1;

    @InjectView(R.id.iv_title_button)
    ImageView titleButton;

    @InjectView(R.id.icon_home)
    ImageView iv_home;

    @InjectView(R.id.icon_connection)
    ImageView iv_connection;

    @InjectView(R.id.tv_title_name)
    TextView titleName;

    @InjectView(R.id.icon_message)
    ImageView iv_message;

    @InjectView(R.id.icon_discover)
    ImageView iv_discover;

    private List<ImageView> imageViews;

    private MainViewPager viewPager;

    private List<Fragment> fragmentList;

    private SlidingMenu slidingMenu;

    @InjectView(R.id.right_top_btn)
    ImageView right_top_btn;

    @InjectView(R.id.iv_title_three_point)
    ImageView iv_title_three_point;

    @Inject
    PopupWindow popupWindow;

    private long quit = 0;

    private TextView tv_red_count;

    private Handler mHandler;

    private RedDotMSGReceiver receiver;

    int CertificateIndex = 0;

    private int user_type;

    private BroadcastReceiver mReceiver;

    int go_back_circle;

    long last_session;

    long message;

    long new_friend;

    private long red_point;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_main);
        ActivityHolder.getInstance().add(this);
        checkVersion();

        registerOfflineBroadcast();

        receiver = new RedDotMSGReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvizo.im.intent.action.system.message");
        filter.addAction("com.telvizo.im.intent.action.message.new");
        filter.addAction("com.telvizo.im.intent.action.ping");
        filter.addAction("com.telvizo.im.intent.action.kick");
        filter.addAction("com.telvizo.im.intent.action.connected");

        registerReceiver(receiver, filter);
        initComponent();
        initSlidingMenu();
        initPopupWindow();
        UserInfo userProInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        ImageUtils.display(titleButton, userProInfo.getAvatar(), ImageSize.Avatar, 16384);

        Intent data = getIntent();
        int from = data.getIntExtra(FROM, DEFAULT_DATA);
        go_back_circle = data.getIntExtra("bundle_number", -1);
        if (go_back_circle != -1 && go_back_circle == 7777) {
            viewPager.setCurrentItem(1);
        }

        switch (from) {
            case 2:
                user_type = userProInfo.getUser_type();
                getCertificateIndex(user_type);
                ChooseWayToCertificationActivity.showActivity(this, CertificateIndex, true, 1239);
                break;
            default:
                break;
        }
    }

    private void registerOfflineBroadcast() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                executeOffline();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_offline));
        this.registerReceiver(mReceiver, filter, com.telvizo.im.Manifest.permission.SEND_OFFLINE, null);
    }

    private void executeOffline() {
        Toast.makeText(this, getString(R.string.mess_offline), Toast.LENGTH_LONG).show();
        SharedPreferencesUtils.setSharedPreferences(this, "restart_app", true);
        Membership.logout_force(this);
        ActivityHolder.getInstance().clear();
        startSplashActivity();
    }

    private void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * inner class for receiving new red dot message
     */
    public class RedDotMSGReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("msgdebug", "onReceive in Main ACT" + intent.getAction());

            if (intent.getAction().equals("com.telvizo.im.intent.action.system.message")) {
                int systemMessageType = intent.getIntExtra("IM_SYSTEM_MSG_TYPE", -1);

                switch (systemMessageType) {
                    case 10:
                        HashMap<String, String> record_new_friends = getStringStringHashMap(intent);
                        String unread = record_new_friends.get("unread");

                        SharedPreferencesUtil.saveMSGNewFriends(YMApplication.getInstance(), unread);
                        break;

                    case 30:
                        HashMap<String, String> record_notice = getStringStringHashMap(intent);
                        String unreadNotice = record_notice.get("unread");

                        SharedPreferencesUtil.saveMSGNoticeNotify(YMApplication.getInstance(), unreadNotice);
                        break;
                }

            } else if (intent.getAction().equals("com.telvizo.im.intent.action.kick")) {
                if (titleName == null) {
                    return;
                }
                titleName.setText(getString(R.string.error_connect));
            } else if (intent.getAction().equals("com.telvizo.im.intent.action.connected")) {
                if (titleName == null) {
                    return;
                }
                titleName.setText(getString(intent.getBooleanExtra(IMContext.INTENT_CONNECTED, false) ? R.string.connect : R.string.error_connect));
            }
            int totalCount = getTotalMessageCount(context);
            tv_red_count.setVisibility(totalCount <= 0 ? View.INVISIBLE : View.VISIBLE);
            tv_red_count.setText("" + totalCount);
        }
    }

    /*
    检测版本更新
     */
    private void checkVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            final int localVersion = packageInfo.versionCode;
            LogUtil.d(TAG, "localVersion = " + localVersion);

            RemotingOpenHelper<UpdateInfo> helper = new RemotingOpenHelper<UpdateInfo>();
            helper.open(new RemotingCallback<UpdateInfo>() {
                @Override
                public UpdateInfo onBackground() {
                    performCheckIn();
                    return RemotingFeedService.getVersionUpdateInfo();
                }

                @Override
                public void onPostExecute(UpdateInfo updateInfo) {
                    ViewUtils.closeProgress();
                    if (updateInfo != null) {
                        NewUpdateInfo newUpdateInfo = updateInfo.getResult();
                        if (newUpdateInfo != null) {
                            String serverVersion = newUpdateInfo.getVersion();
                            int updateLevel = newUpdateInfo.update_level;
                            LogUtil.d(TAG, "serverVersion = " + serverVersion + ", updateLevel = " + updateLevel);
                            try {
                                if (localVersion < Integer.parseInt(serverVersion)
                                        && (updateLevel == 2 || updateLevel == 3)) {
                                    new UpdateDialog(MainActivity.this, newUpdateInfo).showDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能：连续签到
     */
    private void performCheckIn() {

        ResponseCheckIn responseCheckIn = RemotingFeedService.checkIn();
        if (responseCheckIn != null) {
            CheckInResult checkInResult = responseCheckIn.getResult();
            if (checkInResult != null) {
                final long point = checkInResult.getPoint();
                if (point > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCheckInDialog(point);
                        }
                    });
                }
            }
        }
    }

    private void showCheckInDialog(long point) {
        CheckInDialog checkInDialog = new CheckInDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(CHECK_IN_POINT, point);
        checkInDialog.setArguments(bundle);
        checkInDialog.show(getFragmentManager(), CHECK_IN_POINT);
    }

    public static final String CHECK_IN_POINT = "check_in_point";

    public static class CheckInDialog extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_FRAME, R.style.SystemSetDialog);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            long point = 0;
            if (bundle != null) {
                point = bundle.getLong(CHECK_IN_POINT);
            }
            View view = View.inflate(getActivity(), R.layout.view_checkin, null);
            TextView pointText = (TextView) view.findViewById(R.id.check_in_point);
            pointText.setText("+" + String.valueOf(point));

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return true;
                }
            });
            return view;
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("更新版本");
        builder.setTitle("更新软件");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        AlertDialog ad = builder.create();
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * 设置主界面slidingMenu旧样式
     */
    public void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        slidingMenu.setBehindOffset(dm.widthPixels / 4);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.ym_my_menu_frame);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MyFragment())
                .commit();

        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                titleButton.setAlpha(1 - percentOpen);
                iv_title_three_point.setAlpha(1 - percentOpen);
            }
        });
    }

    public void initComponent() {

        tv_red_count = (TextView) findViewById(R.id.tv_red_count);

        titleButton.setOnClickListener(this);

        iv_home.setSelected(true);
        iv_home.setOnClickListener(this);
        iv_connection.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        iv_discover.setOnClickListener(this);

        imageViews = new ArrayList<ImageView>();
        imageViews.add(iv_home);
        imageViews.add(iv_connection);
        imageViews.add(iv_message);
        imageViews.add(iv_discover);

        viewPager = (MainViewPager) findViewById(R.id.main_viewpager);

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new CircleFragment());
        fragmentList.add(new MessageFragment());
        fragmentList.add(new DiscoveryFragment());

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_button:// 主界面slidingMenu旧样式左上角按钮
                slidingMenu.showMenu();
                break;

            case R.id.icon_home:
                viewPager.setCurrentItem(0);
                titleName.setText("首页");
                break;

            case R.id.icon_connection:
                viewPager.setCurrentItem(1);
                titleName.setText("人脉");
                break;

            case R.id.icon_message:
                viewPager.setCurrentItem(2);
                titleName.setText("消息");
                break;

            case R.id.icon_discover:
                viewPager.setCurrentItem(3);
                titleName.setText("发现");
                break;

            default:
                break;
        }
    }

    private void iconSelect(int position) {
        for (ImageView view : imageViews) {
            view.setSelected(false);
        }
        imageViews.get(position).setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
    更新title头像和消息条数
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userProInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        ImageUtils.display(titleButton, userProInfo.getAvatar(), ImageSize.Avatar, 16384);

        int totalCount = getTotalMessageCount(this);
        tv_red_count.setVisibility(totalCount <= 0 ? View.INVISIBLE : View.VISIBLE);
        tv_red_count.setText("" + totalCount);
    }

    @Override
    public void onPageSelected(int position) {
        iconSelect(position);
        switch (position) {
            case 0:
                right_top_btn.setVisibility(View.INVISIBLE);
                right_top_btn.setClickable(false);
                break;

            case 1://增加好友
                right_top_btn.setVisibility(View.VISIBLE);
                right_top_btn.setImageResource(R.drawable.btn_circle_addconnection);
                right_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!ClickHelperUtils.isFastClick()) {
                            ExpandCircleActivity.showActivity(MainActivity.this);
                        }
                    }
                });
                break;

            case 2://通讯录
                right_top_btn.setVisibility(View.VISIBLE);
                right_top_btn.setImageResource(R.drawable.ic_message_title);
                right_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!ClickHelperUtils.isFastClick()) {
                            MyFriendsActivity.showActivity(MainActivity.this, 6666);
                        }
                    }
                });
                break;

            case 3:
                right_top_btn.setVisibility(View.INVISIBLE);
                right_top_btn.setClickable(false);
                break;

            default:
                break;
        }

    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.ym_fragment_message_air_bubbles, null);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void showPopupWindow(View contentView) {
        popupWindow.showAtLocation(contentView, 50, 55, 55);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        if (popupWindow.isShowing()) {
        }
    }

    /*
     * 功能：菜单键切换侧滑菜单，连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu.toggle();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (SystemClock.elapsedRealtime() - quit > 2500) {
                quit = SystemClock.elapsedRealtime();
                CharSequence mToast = "再按一次返回键退出" + getString(R.string.app_name);
                Toast.makeText(this, mToast, Toast.LENGTH_SHORT).show();
                return true;
            }
            SharedPreferencesUtils.setSharedPreferences(MainActivity.this, "app_exit", true);
            MainActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLogout() {

        Membership.logout(this);

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public IMContext getIMContext() {
        IMContext ctx = ((IMContextProvider) getApplication()).getIMContext();

        LogUtil.i("context", "" + ctx);

        return ctx;
    }

    /*
    得到消息条数个数此方法可以写入工具类
    */
    private int getTotalMessageCount(Context context) {
        String msgNoticeNotify = SharedPreferencesUtil.getMSGNoticeNotify(context);
        String msgNewFriends = SharedPreferencesUtil.getMSGNewFriends(context);
        //消息条数
        IMContext imContext = getIMContext();
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(context);
        int unReads = imContext.unreads(User.build(String.valueOf(userInfo.getId()), userInfo.getChat_id()));

        return Integer.parseInt(msgNoticeNotify) + Integer.parseInt(msgNewFriends) + unReads;
    }

    /*
    公告和新朋友的两个key value
     */
    private HashMap<String, String> getStringStringHashMap(Intent intent) {
        String content = intent.getStringExtra("IM_SYSTEM_MSG_CONTENT");
        LogUtil.i("msgdebug", "content :" + content);

        TypeToken<HashMap<String, String>> token = new TypeToken<HashMap<String, String>>() {
        };
        return JSON.convertJsonToObject(content, token);
    }

    /**
     * 获取认证菜单主键
     */
    private void getCertificateIndex(int user_type) {
        switch (user_type) {
            case 2:
                CertificateIndex = 0;
                break;

            case 3:
                CertificateIndex = 1;
                break;

            case 6:
                CertificateIndex = 2;
                break;

            case 7:
                CertificateIndex = 3;
                break;

            case 8:
                CertificateIndex = 4;
                break;

            case 10:
                CertificateIndex = 5;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        ActivityHolder.getInstance().remove(this);
        unregisterReceiver(receiver);
        unregisterReceiver(mReceiver);
    }
}
