/*
 * Shows the circle screen: relation tiles for colleagues, friends, schoolmates, peers and friends
 * of friends, each with a count, plus the current user's avatar and certificate badge, and a short
 * list of people the user may know. onCreateView looks up and animates the tiles and fills the
 * avatar from locally stored user info. onViewCreated wires the list adapter and click listeners.
 * Every onResume starts two background tasks: one writes relation counts into the tile labels, the
 * other refills mList for the list. The count text also acts as state: a tile showing UNKNOWN
 * opens a prompt instead of its relation screen, and the colleague and schoolmate counts are kept
 * for the screens those tiles open.
 */
package com.telvizo.client.ym.view.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.CircleObject;
import com.telvizo.client.beans.bean.MayKnowPeopleList;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.circle.activity.ColleagueActivity;
import com.telvizo.client.ym.view.circle.activity.FriendOfFriendActivity;
import com.telvizo.client.ym.view.circle.activity.MayKnowActivity;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.PeerActivity;
import com.telvizo.client.ym.view.circle.activity.SchoolmateActivity;
import com.telvizo.client.ym.view.circle.adapter.MayKnowAdapter;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.dialog.TelvizoDialog;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 圈子
 */

public class CircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Label shown when the server reports -1 for a relation count; onClick compares tile text
     * against it to decide between prompting and navigating.
     */
    public static final String UNKNOWN = "?";
    /**
     * Label for any count of 999 or more, so 999 and 1200 both display as 999+.
     */
    public static final String MAXNUMBER = "999+";

    private LinearLayout ll_lrcn_colleague;// 同事
    private LinearLayout ll_lrcn_friends;// 好友
    private LinearLayout ll_lrcn_may_know;// 可能认识的人
    private LinearLayout ll_lrcn_peer;// 同行
    private LinearLayout ll_lrcn_alumnus;// 同学
    private RelativeLayout ll_dynamic;// 动态
    private LinearLayout ll_lrcn_mine;// 自己
    private TextView look_more;

    private TextView tv_lrc_alumnus_num, tv_lrc_peer_num, tv_lrc_may_know_num,
            tv_lrc_friends_num, tv_lrc_colleague_num;

    private RoundedImageView iv_user_avatar;
    private ImageView iv_lda_rating;

    /**
     * Short list of people the user may know, backed by mList through mayKnowAdapter.
     */
    @InjectView(R.id.lv_circle)
    MListView lv_circle;
    private LinearLayout no_data;

    private MayKnowAdapter mayKnowAdapter;
    /**
     * Refilled in place by getMayKnowPeopleAsyncTask; the list's item click reads the tapped user
     * from here by position.
     */
    private List<UserInfo> mList = new ArrayList<UserInfo>();

    private Long click_user_id;

    //同行，同学，同事传到页面的信息
    private int collegue;

    /**
     * Last schoolmate count from CircleStatsAsyncTask, passed to SchoolmateActivity; like the
     * colleague count above, it stays 0 until a stats reply succeeds.
     */
    private int schoolmate;
    
    private TelvizoDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ym_fragment_circle, container,
                false);
        initView(view, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent uses the tile fields that initView set during onCreateView, so it must run
        // after them.
        initEvent(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both tasks run on every resume, so counts and suggestions refresh after returning from
        // any screen opened here; their replies may arrive in either order but touch separate
        // views.
        new getMayKnowPeopleAsyncTask().execute();
        initData();
    }

    @Override
    public void onClick(View view) {
        // Drops taps that ClickHelperUtils reports as too quick, so a double tap does not open two
        // screens.
        if (ClickHelperUtils.isFastClick())
            return;
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_lrcn_colleague:
                // A label of UNKNOWN means the server sent -1 for colleagues, so the prompt dialog
                // is shown instead of the list.
                if (isEqualsUnknown(tv_lrc_colleague_num)) {
                    showDialog();
                } else {
                    // collegue holds the last colleague count, or 0 if no stats reply has
                    // succeeded yet.
                    ColleagueActivity.showActivity(getActivity(), collegue);
                }
                break;
            case R.id.ll_lrcn_friends:
                MyFriendsActivity.showActivity(getActivity(), 5555);
                break;
            case R.id.ll_lrcn_may_know:
                intent = new Intent(getActivity(), FriendOfFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_lrcn_peer:
                if (isEqualsUnknown(tv_lrc_peer_num)) {
                    showDialog();
                } else {
                    PeerActivity.showActivity(getActivity());
                }
                break;
            case R.id.ll_lrcn_alumnus:
                if (isEqualsUnknown(tv_lrc_alumnus_num)) {
                    showDialog();
                } else {
                    SchoolmateActivity.showActivity(getActivity(), schoolmate);
                }
                break;
            case R.id.ll_lrcn_mine:
                // Opens the user's own profile; PersonalInformationActivity gets FROM=one_self
                // here, unlike the other_person value the suggestion list sends.
                Bundle fromBundle = new Bundle();
                UserInfo userinfo = SharedPreferencesUtil.getUserInfo(getActivity());
                click_user_id = userinfo.getId();
                fromBundle.putString("FROM", "one_self");
                goToNext(getActivity(), PersonalInformationActivity.class,
                        fromBundle);
                break;
            case R.id.ll_dynamic:// 动态
                DynamicListActivity.showActivity(getActivity());
                break;
            case R.id.look_more:// 查看更多
                goToNext(getActivity(), MayKnowActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Exact string match against UNKNOWN; a number or 999+ returns false and lets navigation go
     * ahead.
     */
    private boolean isEqualsUnknown(TextView textView) {
        return textView.getText().toString().equals(UNKNOWN);
    }

    /**
     * Writes counts with only the -1 to UNKNOWN mapping, so unlike CircleStatsAsyncTask it shows
     * 1200 as 1200 rather than 999+.
     */
    @SuppressWarnings("unused")
    private void bindView(CircleObject circleObject) {
        HashMap<String, Integer> maps = circleObject.getResult().relation;
        refreshView(maps, Constants.COLLEAGUE, tv_lrc_colleague_num);
        refreshView(maps, Constants.FRIEND, tv_lrc_friends_num);
        refreshView(maps, Constants.SCHOOL_MATE, tv_lrc_alumnus_num);
        refreshView(maps, Constants.SAME_TRADE, tv_lrc_peer_num);
        refreshView(maps, Constants.FRIEND_OF_FRIEND, tv_lrc_may_know_num);
    }

    private void initView(View view, ViewGroup container) {
        // The dp values for the tile animations below are converted to pixels with the container's
        // context.
        Context context = container.getContext();
        // Every tile animation below uses this duration and this offset, both 500.
        long duration = 500;
        long offset = 500;
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        look_more = (TextView) view.findViewById(R.id.look_more);
        ll_lrcn_colleague = (LinearLayout) view
                .findViewById(R.id.ll_lrcn_colleague);
        ll_lrcn_friends = (LinearLayout) view
                .findViewById(R.id.ll_lrcn_friends);
        ll_lrcn_may_know = (LinearLayout) view
                .findViewById(R.id.ll_lrcn_may_know);
        ll_lrcn_peer = (LinearLayout) view.findViewById(R.id.ll_lrcn_peer);
        ll_lrcn_alumnus = (LinearLayout) view.findViewById(R.id.ll_lrcn_alumnus);
        ll_dynamic = (RelativeLayout) view.findViewById(R.id.ll_dynamic);
        ll_lrcn_mine = (LinearLayout) view.findViewById(R.id.ll_lrcn_mine);
        tv_lrc_alumnus_num = (TextView) view
                .findViewById(R.id.tv_lrc_alumnus_num);
        tv_lrc_peer_num = (TextView) view.findViewById(R.id.tv_lrc_peer_num);
        tv_lrc_may_know_num = (TextView) view
                .findViewById(R.id.tv_lrc_may_know_num);
        tv_lrc_friends_num = (TextView) view
                .findViewById(R.id.tv_lrc_friends_num);
        tv_lrc_colleague_num = (TextView) view
                .findViewById(R.id.tv_lrc_colleague_num);
        // 动画
        ViewUtil.setViewAnimation(ll_lrcn_alumnus, (int) ViewUtil.dip2px(context, 87), 0,
                -(int) ViewUtil.dip2px(context, 151), 0, duration, offset);
        // Each tile gets its own signed dp values converted to pixels; for example, the friends
        // tile uses -191 and -111 dp, while the alumnus tile uses 87 and -151.
        ViewUtil.setViewAnimation(ll_lrcn_friends, -(int) ViewUtil.dip2px(context, 191), 0,
                -(int) ViewUtil.dip2px(context, 111), 0, duration, offset);
        // 同行
        ViewUtil.setViewAnimation(ll_lrcn_peer, (int) ViewUtil.dip2px(context, 124), 0,
                (int) ViewUtil.dip2px(context, 0), 0, duration, offset);
        // 同事
        ViewUtil.setViewAnimation(ll_lrcn_colleague, -(int) ViewUtil.dip2px(context, 148), 0,
                (int) ViewUtil.dip2px(context, 134), 0, duration, offset);

        ViewUtil.setViewAnimation(ll_lrcn_may_know, (int) ViewUtil.dip2px(context, 87), 0,
                (int) ViewUtil.dip2px(context, 149), 0, duration, offset);

        iv_user_avatar = (RoundedImageView) view
                .findViewById(R.id.iv_user_avatar);
        iv_lda_rating = (ImageView) view.findViewById(R.id.iv_lda_rating);
        // Avatar and badge come from the locally stored user info; when it is null, both views
        // keep their layout defaults.
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(
                YMApplication.getInstance());
        String avatar = null;
        if (null != userInfo) {
            avatar = userInfo.getAvatar();
            // CommonMatcher returns -1 when the certificate type has no badge, which hides the
            // badge; any other value is used as a drawable resource id.
            int certccodeRes = CommonMatcher.getCertificateUserType(userInfo.certificate_user_type);
            if (certccodeRes == -1)
                iv_lda_rating.setVisibility(View.GONE);
            else {
                iv_lda_rating.setVisibility(View.VISIBLE);
                iv_lda_rating.setImageResource(certccodeRes);
            }
        }

        // No image request is made without an avatar, so iv_user_avatar stays as laid out.
        if (null != avatar) {
            ImageUtils.display(iv_user_avatar, avatar, ImageSize.Avatar,
                    R.drawable.default_avatar, 16384);
        }
    }

    private void initEvent(View view) {
        // The adapter is created here, and getMayKnowPeopleAsyncTask later notifies it, so the
        // task started in onResume depends on onViewCreated having run first.
        mayKnowAdapter = new MayKnowAdapter(view.getContext(), mList);
        this.lv_circle.setAdapter(mayKnowAdapter);
        this.lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (ClickHelperUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        PersonalInformationActivity.class);
                intent.putExtra("FROM", "other_person");
                intent.putExtra("is_friend", false);
                // The tapped suggestion is passed whole as a serializable extra, with is_friend
                // fixed to false for suggestions.
                intent.putExtra("other_person_info",
                        (Serializable) mList.get(position));
                startActivity(intent);
            }
        });
        ll_dynamic.setOnClickListener(this);
        ll_lrcn_colleague.setOnClickListener(this);
        ll_lrcn_friends.setOnClickListener(this);
        ll_lrcn_may_know.setOnClickListener(this);
        ll_lrcn_peer.setOnClickListener(this);
        ll_lrcn_alumnus.setOnClickListener(this);
        ll_lrcn_mine.setOnClickListener(this);
        look_more.setOnClickListener(this);
    }

    private void initData() {
        // A new task is made on each call because an AsyncTask instance can execute only once.
        CircleStatsAsyncTask circleStatsAsyncTask = new CircleStatsAsyncTask();
        circleStatsAsyncTask.execute();
    }

    private class CircleStatsAsyncTask extends
            AsyncTask<Integer, String, CircleObject> {
        @Override
        protected CircleObject doInBackground(Integer... params) {
            // Runs off the main thread; a null reply is handled in onPostExecute the same way as
            // an unsuccessful one.
            return RemotingFeedService.getRelationStats();
        }

        @Override
        protected void onPostExecute(CircleObject circleStats) {
            super.onPostExecute(circleStats);
            // On success each count is read using its relation constant as a string key. -1
            // becomes UNKNOWN, values below 999 show as themselves, and 999 and above show
            // MAXNUMBER; for example, 42 shows 42 and 1500 shows 999+.
            if (null != circleStats && circleStats.isSuccess()) {
                HashMap<String, Integer> resMap = circleStats.getResult().relation;
                Integer resColleague = resMap
                        .get(String.valueOf(Constants.COLLEAGUE));
                int valueColleague = resColleague.intValue();
                tv_lrc_colleague_num
                        .setText(valueColleague < 999 ? valueColleague == -1 ? UNKNOWN
                                : String.valueOf(resColleague) : valueColleague == -1 ? UNKNOWN
                                : MAXNUMBER);
                // Kept for ColleagueActivity, which receives it when the colleague tile is tapped.
                collegue = resColleague;

                // The friends count uses the same mapping but is not stored, and the friends tile
                // opens its list whatever the label says.
                Integer resFriend = resMap.get(String
                        .valueOf(Constants.FRIEND));
                int valueFriend = resFriend.intValue();
                tv_lrc_friends_num.setText(valueFriend < 999 ? valueFriend == -1 ? UNKNOWN
                        : String.valueOf(resFriend) : valueFriend == -1 ? UNKNOWN : MAXNUMBER);

                Integer resSchalumnus = resMap.get(String
                        .valueOf(Constants.SCHOOL_MATE));
                int valueSchalumnus = resSchalumnus.intValue();
                tv_lrc_alumnus_num.setText(valueSchalumnus < 999 ? valueSchalumnus == -1 ? UNKNOWN
                        : String.valueOf(resSchalumnus) : valueSchalumnus == -1 ? UNKNOWN
                        : MAXNUMBER);
                // Kept for SchoolmateActivity, which receives it when the alumnus tile is tapped.
                schoolmate = resSchalumnus;

                Integer resPeer = resMap.get(String
                        .valueOf(Constants.SAME_TRADE));
                int valuePeer = resPeer.intValue();
                tv_lrc_peer_num.setText(valuePeer < 999 ? valuePeer == -1 ? UNKNOWN
                        : String.valueOf(resPeer) : valuePeer == -1 ? UNKNOWN : MAXNUMBER);

                // The friends-of-friends count only sets its label; its tile opens
                // FriendOfFriendActivity whatever the text.
                Integer resKnow = resMap.get(String.valueOf(Constants.FRIEND_OF_FRIEND));
                int valueKnow = resKnow.intValue();
                tv_lrc_may_know_num.setText(valueKnow < 999 ? valueKnow == -1 ? UNKNOWN
                        : String.valueOf(resKnow) : valueKnow == -1 ? UNKNOWN : MAXNUMBER);
            } else {
                // On a null or unsuccessful reply the labels keep their earlier values and only a
                // toast appears.
                showToast(YMApplication.getInstance().getString(
                        R.string.get_circle_failed));
            }
        }
    }

    /**
     * Called only from bindView; maps -1 to UNKNOWN and otherwise prints the count unchanged.
     */
    private void refreshView(HashMap<String, Integer> map, int type, TextView num) {
        Integer resKnow = map.get(String.valueOf(type));
        num.setText(resKnow == -1 ? UNKNOWN : String.valueOf(resKnow));
    }

    private class getMayKnowPeopleAsyncTask extends
            AsyncTask<Void, Void, MayKnowPeopleList> {
        @Override
        protected MayKnowPeopleList doInBackground(Void... params) {
            // Called with 0 and 6 on each resume, so the list is replaced each time rather than
            // paged.
            return RemotingFeedService.getMayKnowPeople(0, 6);
        }

        @Override
        protected void onPostExecute(MayKnowPeopleList maykonwPeopleList) {
            super.onPostExecute(maykonwPeopleList);
            // A null reply changes nothing, leaving whichever list or empty view was already
            // showing.
            if (maykonwPeopleList != null) {
                if (maykonwPeopleList.getResult() != null
                        && maykonwPeopleList.getResult().size() > 0) {
                    if (maykonwPeopleList.getResult() != null
                            && maykonwPeopleList.getResult().size() > 0) {
                        // The fetched suggestions are also saved to SharedPreferences before they
                        // are shown.
                        SharedPreferencesUtil.saveUserInfoList(
                                YMApplication.getInstance(),
                                maykonwPeopleList.getResult());
                    }
                    // mList is cleared and refilled in place before the adapter is notified, so
                    // the item click listener indexes the new rows.
                    mList.clear();
                    mList.addAll(maykonwPeopleList.getResult());
                    mayKnowAdapter.notifyDataSetChanged();
                    lv_circle.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                } else {
                    // An empty or null result list swaps the list view for the no_data view.
                    lv_circle.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Prompt for a colleague, peer or schoolmate tile whose count is UNKNOWN; each call builds a
     * new dialog.
     */
    private void showDialog() {// show alert
        TelvizoDialog dialog = new TelvizoDialog(getActivity());
        dialog.setMessage(getString(R.string.please_improve_education_experience));
        dialog.setTextSize(16);
        dialog.displayWithStyle(TelvizoDialog.DisplayStyle.NEGATIVE);
        dialog.setNegativeButton(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the prompt, then opens CertificateIndexActivity using the application
                // context.
                dialog.dismiss();
                CircleFragment.this.goToNext(YMApplication.getInstance(), CertificateIndexActivity.class);
            }
        });
        dialog.show();
    }
}
