/*
 * Binds one notification to a list row. bindData finds the sender, the recipient and the
 * referenced post by id in the lists it is given. It then fills in the avatars, names,
 * certification badges, message text and time, and wires up the click listeners. switchRefType
 * picks the layout from the notice's ref_type, and switchMessageType then writes the action line.
 * Avatar taps open a profile screen. Taps on the quoted-post blocks go through switchIntent, which
 * loads the discussion, article or event on an AsyncTask and starts the matching activity when the
 * result arrives. No per-notice fields are kept, so whatever one bindData sets on the child views
 * stays there until a later call changes it.
 */
package com.telvizo.client.ym.view.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.Author;
import com.telvizo.client.beans.bean.EventList;
import com.telvizo.client.beans.bean.SingleHome;
import com.telvizo.client.beans.param.NoticeInfo;
import com.telvizo.client.beans.param.NoticePostInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.Clock;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.home.activity.ArticleCommentActivity;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.util.List;

public class NoticeItem extends LinearLayout {

    /**
     * Values of NoticeInfo.message_type, read by switchMessageType.
     */
    private final int REPLY = 1;// 评论了你
    private final int LIKE = 2;// 赞了你
    private final int INVITE = 3;// 邀请了你

    /**
     * Values of NoticeInfo.ref_type. They share the numbers 1 to 3 with the message types above
     * but form a separate code space.
     */
    private final int DISCUSS = 1;// 讨论
    private final int ARTICLE = 2;// 文章
    private final int FRIEND_FEED = 3;// 友圈
    private final int EVENT = 4;//会议

    /**
     * Click sources passed to switchIntent. Their values 5 and 6 do not overlap either group
     * above.
     */
    private final int CLICK_IN = 5;// 从上面图标进
    private final int CLICK_OUT = 6;// 从其他地方进

    private ImageView iv_event_image, from_user_certification_v, to_user_certification_v;
    private RelativeLayout rl_list_item;
    private TextView tv_channel_and_post, tv_to_user_name, tv_to_user_org;
    private RoundedImageView from_avatar, iv_to_user;
    private ImageView iv_image;
    private TextView tv_name, tv_org_name, tv_relation, tv_content, tv_post_content, tv_time, tv_post_title, tv_event_post_content, tv_event_time;
    private LinearLayout ll_replay_to_info, ll_event_replay_to_info;
    private LayoutInflater inflater;
    private Context mContext;

    public NoticeItem(Context context) {
        this(context, null);
    }

    public NoticeItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The one- and two-argument constructors both end here, so every instance inflates its layout
     * and looks up its child views once, at construction.
     */
    public NoticeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so view.findViewById and the
        // plain findViewById calls below search the same tree.
        View view = inflater.inflate(
                R.layout.ym_activity_message_notice_listview_item, this, true);
        from_avatar = (RoundedImageView) view.findViewById(R.id.iv_user_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_org_name = (TextView) view.findViewById(R.id.tv_org_name);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_channel_and_post = (TextView) view
                .findViewById(R.id.tv_channel_and_post);
        tv_relation = (TextView) view.findViewById(R.id.tv_relation);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_post_content = (TextView) view.findViewById(R.id.tv_post_content);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_replay_to_info = (LinearLayout) view.findViewById(R.id.ll_replay_to_info);
        tv_post_title = (TextView) findViewById(R.id.tv_post_title);
        rl_list_item = (RelativeLayout) findViewById(R.id.rl_list_item);
        from_user_certification_v = (ImageView) view.findViewById(R.id.iv_lda_rating);
        to_user_certification_v = (ImageView) view.findViewById(R.id.to_user_certification_v);
        iv_to_user = (RoundedImageView) findViewById(R.id.iv_to_user);
        tv_to_user_name = (TextView) findViewById(R.id.tv_to_user_name);
        tv_to_user_org = (TextView) findViewById(R.id.tv_to_user_org);
        tv_event_post_content = (TextView) findViewById(R.id.tv_event_post_content);
        ll_event_replay_to_info = (LinearLayout) findViewById(R.id.ll_event_replay_to_info);
        iv_event_image = (ImageView) findViewById(R.id.iv_event_image);
        tv_event_time = (TextView) findViewById(R.id.tv_event_time);
    }

    private void initEvent() {

    }

    /**
     * The layout mode and action text are set before any lookup can fail. A row whose sender,
     * recipient or post id has no match ends up GONE. Each list must be non-null, because the
     * lookups iterate over it with a for-each loop.
     */
    public void bindData(final NoticeInfo noticeInfo, List<UserInfo> userInfoList, List<NoticePostInfo> noticePostInfos) {
        switchRefType(noticeInfo);
        switchMessageType(noticeInfo, noticeInfo.message_type);
        // This resets a view that an earlier bindData call hid after a failed lookup, so a reused
        // row does not stay invisible.
        setVisibility(VISIBLE);

        final UserInfo fromUserInfo = getUserInfo(userInfoList, noticeInfo.from_user);
        // Any failed lookup below hides this view and returns early, so nothing an earlier
        // bindData call left on it is shown.
        if (fromUserInfo == null) {
            setVisibility(GONE);
            return;
        }
        final UserInfo toUserInfo = getUserInfo(userInfoList, noticeInfo.to_user);
        if (toUserInfo == null) {
            setVisibility(GONE);
            return;
        }

        final NoticePostInfo noticePostInfo = getPost(noticeInfo.ref_id, noticePostInfos);
        if (noticePostInfo == null) {
            setVisibility(GONE);
            return;
        }
        // getCertificateUserType returns -1 for "no badge". Any other value is used directly as a
        // drawable resource id for the badge image.
        int viewByUserType = CommonMatcher.getCertificateUserType(fromUserInfo.certificate_user_type);
        if (viewByUserType == -1) {
            from_user_certification_v.setVisibility(View.GONE);
        } else {
            from_user_certification_v.setVisibility(View.VISIBLE);
            from_user_certification_v.setImageResource(viewByUserType);
        }
        int to_viewByUserType = CommonMatcher.getCertificateUserType(toUserInfo.certificate_user_type);
        if (to_viewByUserType == -1) {
            to_user_certification_v.setVisibility(View.GONE);
        } else {
            to_user_certification_v.setVisibility(View.VISIBLE);
            to_user_certification_v.setImageResource(to_viewByUserType);
        }
        // 头像
        ImageUtils.display(from_avatar, fromUserInfo.getAvatar(), ImageSize.Avatar, 16384);
        // The sender and recipient avatars each capture their own UserInfo, so a tap always opens
        // the profile of the person shown in that avatar.
        from_avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goUserInfo(fromUserInfo);
            }
        });

        tv_name.setText(fromUserInfo.getRealname());
        tv_org_name.setText(fromUserInfo.getOrganization_name());
        tv_channel_and_post.setText(CommonMatcher.getPostType1(noticeInfo.ref_type));
        tv_relation.setText(fromUserInfo.getRelation_summary());
        tv_post_title.setText(noticePostInfo.title);
        tv_post_content.setText(noticePostInfo.content);


        // The same timestamp goes into both tv_time and tv_event_time. switchRefType decides which
        // of the two is visible.
        tv_time.setText(Clock.getExistTime(noticeInfo.timestamp));

        ImageUtils.display(iv_to_user, toUserInfo.getAvatar(), ImageSize.Avatar, 16384);
        iv_to_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goUserInfo(toUserInfo);
            }
        });

        tv_to_user_name.setText(toUserInfo.getRealname());
        tv_to_user_org.setText(toUserInfo.getOrganization_name());

        tv_event_post_content.setText(noticePostInfo.content);
        tv_event_time.setText(Clock.getExistTime(noticeInfo.timestamp));

        // The two quoted-post blocks pass CLICK_IN, and whichever one switchRefType made visible
        // is the one that receives taps.
        ll_replay_to_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchIntent(noticeInfo, CLICK_IN, noticePostInfo);
            }
        });
        // A row tap passes CLICK_OUT. Every ref_type branch in switchIntent acts only on CLICK_IN,
        // so this path opens nothing.
        rl_list_item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchIntent(noticeInfo, CLICK_OUT, noticePostInfo);
            }
        });
        ll_event_replay_to_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchIntent(noticeInfo, CLICK_IN, noticePostInfo);
            }
        });

    }

    /**
     * 点击头像进个人主页
     */
    private void goUserInfo(UserInfo userInfo) {
        Intent intent = new Intent(mContext, PersonalInformationActivity.class);
        // This compares the user's id with the id of the user stored in preferences. For the
        // current user, only the FROM marker and is_friend are sent and the UserInfo object is not
        // attached. For anyone else, the whole object goes along as other_person_info.
        if (userInfo.getId() == SharedPreferencesUtil.getUserInfo(mContext).getId()) {
            intent.putExtra("FROM", "one_self");
        } else {
            intent.putExtra("FROM", "other_person");
            intent.putExtra("other_person_info", userInfo);
        }
        intent.putExtra("is_friend", userInfo.is_friend());
        mContext.startActivity(intent);
    }

    /**
     * This is a linear scan that keeps scanning after a hit, so with duplicate ids the last match
     * wins. It returns null when the list is empty or has no match.
     */
    private NoticePostInfo getPost(long ref_id, List<NoticePostInfo> postList) {
        NoticePostInfo post = null;
        for (NoticePostInfo postInfo : postList) {
            if (ref_id == postInfo.id) {
                post = postInfo;
            }
        }
        return post;
    }

    /**
     * This works the same way as getPost. For example, with ids [7, 9, 7] and a lookup of 7, the
     * third entry is returned.
     */
    private UserInfo getUserInfo(List<UserInfo> userInfoList, long from_user_id) {
        UserInfo userInfo = null;
        for (UserInfo mUserInfo : userInfoList) {
            if (from_user_id == mUserInfo.getId()) {
                userInfo = mUserInfo;
            }
        }
        return userInfo;
    }

    private void switchIntent(NoticeInfo noticeInfo, int type, NoticePostInfo noticePostInfo) {
        // ref_type picks the target and the click source gates it. DISCUSS and ARTICLE load a feed
        // detail and pass 1 or 2 as its kind, FRIEND_FEED only shows a toast, and EVENT loads an
        // event. Unknown types do nothing.
        switch (noticeInfo.ref_type) {
            case DISCUSS:
                switch (type) {
                    case CLICK_IN:
                        getChannelFeedDetail(noticePostInfo.id, 1, CLICK_IN);
                        break;
                    default:
                        break;
                }
                break;
            case ARTICLE:
                switch (type) {
                    case CLICK_IN:
                        getChannelFeedDetail(noticePostInfo.id, 2, CLICK_IN);
                        break;
                    default:
                        break;
                }
                break;
            case FRIEND_FEED:
                switch (type) {
                    case CLICK_IN:
                        Toast.makeText(mContext, "当前版本暂不支持查看好友动态", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                break;
            case EVENT:
                switch (type) {
                    case CLICK_IN:
                        getEventDetail(noticePostInfo.id);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void switchRefType(NoticeInfo noticeInfo) {
        switch (noticeInfo.ref_type) {
            // ref_type 0 leaves every view as the previous binding left it.
            case 0:
                break;
            case DISCUSS:
                iv_image.setImageResource(R.drawable.ym_notice_discuss);
                iv_event_image.setImageResource(R.drawable.ym_notice_discuss);
                tv_post_content.setSingleLine(false);
                ll_replay_to_info.setVisibility(VISIBLE);
                tv_time.setVisibility(VISIBLE);
                ll_event_replay_to_info.setVisibility(GONE);
                tv_event_time.setVisibility(GONE);
                break;
            case ARTICLE:
                iv_image.setImageResource(R.drawable.ym_notice_article);
                iv_event_image.setImageResource(R.drawable.ym_notice_article);
                tv_post_content.setSingleLine(false);
                ll_replay_to_info.setVisibility(VISIBLE);
                tv_time.setVisibility(VISIBLE);
                ll_event_replay_to_info.setVisibility(GONE);
                tv_event_time.setVisibility(GONE);
                break;
            case FRIEND_FEED:
                ll_replay_to_info.setVisibility(GONE);
                tv_time.setVisibility(GONE);
                ll_event_replay_to_info.setVisibility(VISIBLE);
                tv_event_time.setVisibility(VISIBLE);
                // Friend-feed rows use the event block but without its icon. The EVENT branch
                // below therefore has to make the icon visible again when a reused row switches
                // type.
                iv_event_image.setVisibility(GONE);
                break;
            case EVENT:
                iv_image.setImageResource(R.drawable.ym_notice_event);
                iv_event_image.setImageResource(R.drawable.ym_notice_event);
                iv_event_image.setVisibility(VISIBLE);
                ll_replay_to_info.setVisibility(GONE);
                tv_time.setVisibility(GONE);
                ll_event_replay_to_info.setVisibility(VISIBLE);
                tv_event_time.setVisibility(VISIBLE);
                // Event rows show the post text on one line. The DISCUSS and ARTICLE branches undo
                // this for reused rows.
                tv_post_content.setSingleLine(true);
                break;
            // The placeholder written to tv_content is replaced by switchMessageType, which runs
            // next, for every message_type except -1.
            default:
                tv_content.setText("未知");
                break;
        }
    }

    private void switchMessageType(NoticeInfo noticeInfo, int message_type) {
        switch (message_type) {
            // A -1 message_type leaves tv_content untouched, so it keeps whatever switchRefType or
            // an earlier binding put there.
            case -1://暂定为－1, 没有定义发送方的标志的时候为－1
                break;
            case REPLY:
                // Only replies show the notice's own message text. Likes and invitations show
                // fixed phrases.
                tv_content.setText(noticeInfo.message);
                break;
            case LIKE:
                tv_content.setText("赞了这条信息");
                break;
            case INVITE:
                tv_content.setText("邀请您参加");
                break;
            default:
                tv_content.setText("未知");
                break;
        }
    }

    /**
     * 获取动态详情
     */
    private void getChannelFeedDetail(long id, final int ref_type, final int click_type) {
        // The fetch runs on a background thread. onPostExecute runs on the main thread, where
        // starting an activity from mContext is allowed.
        new AsyncTask<Long, Void, SingleHome>() {
            @Override
            protected SingleHome doInBackground(Long... params) {
                return RemotingFeedService.getChannelDetail(params[0]);
            }

            @Override
            protected void onPostExecute(SingleHome userInfoObject) {
                super.onPostExecute(userInfoObject);
                // If the response, its result or its meta is missing, the tap silently does
                // nothing.
                if (userInfoObject == null || userInfoObject.getResult() == null || userInfoObject.getMeta() == null)
                    return;
                Intent intent = null;
                // The kind value 1 matches DISCUSS and 2 matches ARTICLE. They are the values
                // switchIntent passes.
                if (ref_type == 1) {
                    intent = new Intent(mContext, DiscussContentActivity.class);
                }
                if (ref_type == 2) {
                    if (click_type == CLICK_OUT) {
                        intent = new Intent(mContext, ArticleContentActivity.class);
                    }
                    // Tapping an article's quoted block opens its comment screen and passes only
                    // the subject, then returns before the common extras below are added.
                    if (click_type == CLICK_IN) {
                        Intent i = new Intent(mContext, ArticleCommentActivity.class);
                        i.putExtra("subject", userInfoObject.getResult());
                        mContext.startActivity(i);
                        return;
                    }
                }
                intent.putExtra("subject", userInfoObject.getResult());
                intent.putExtra("subject_index", -1);
                intent.putExtra("accessory_path", "");
                // The meta object is cast to Author here, and a meta of any other type throws
                // ClassCastException. The author is passed to the content screen as USER_INFO.
                intent.putExtra("USER_INFO", ((Author) userInfoObject.getMeta()).author);
                intent.putExtra(Constants.FROM_MESSAGE_AND_HOME, Constants.FROM_MESSAGE_SUPPORT);
                mContext.startActivity(intent);
            }
        }.execute(id);
    }

    /**
     * 获取会议
     */
    private void getEventDetail(long id) {
        // This follows the same background-fetch pattern as getChannelFeedDetail, but for an event
        // id.
        new AsyncTask<Long, Void, EventList>() {
            @Override
            protected EventList doInBackground(Long... params) {
                return RemotingFeedService.getEventDetail(params[0]);
            }

            @Override
            protected void onPostExecute(EventList userInfoObject) {
                super.onPostExecute(userInfoObject);
                // If the response is null or has no results, nothing is opened. Otherwise only the
                // first event in the result list is used.
                if (userInfoObject == null || userInfoObject.getResult().size() <= 0)
                    return;
                Intent intent = new Intent(mContext, EventActivity.class);
                // The event travels under the key evnet_info, spelled as it stands, and the
                // receiving activity must read it under that exact key.
                intent.putExtra("evnet_info", userInfoObject.getResult().get(0));
                mContext.startActivity(intent);
            }
        }.execute(id);
    }

}
