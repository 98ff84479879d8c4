/*
 * Shows the replies under one FeedDto comment. Each CommentsDto becomes a single TextView line,
 * either "name:content" or "name 回复 target:content", with each name as a clickable span. Names
 * come from the shared user list, then from the logged-in user's stored info, and otherwise a text
 * showing the id. Name taps, line taps and long presses go to the ArticleCommentMListListner with
 * a type constant and the reply's position, so setArticleCommentMListListner must be called before
 * any row can be tapped.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.CommentsDto;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.localCommonView.DetailCommentItem;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

/**
 * @类名： CommentMListAdapter
 * @描述： 评论回复类
 */

public class CommentMListAdapter extends BaseAdapter {
    /**
     * This is kept by reference, so the count is read again from feedDto.comments on every call.
     */
    private FeedDto feedDto;
    private Context mContext;
    private List<UserInfo> userInfoList;
    private ArticleCommentMListListner mListener;
    private int index;

    public CommentMListAdapter(Context context, FeedDto feedDto, List<UserInfo> userInfoList) {
        mContext = context;
        this.feedDto = feedDto;
        this.userInfoList = userInfoList;
        index = 0;
    }

    @Override
    public int getCount() {
        // A null comments list yields zero rows.
        return feedDto.comments == null ? 0 : feedDto.comments.size();
    }

    @Override
    public CommentsDto getItem(int position) {
        return feedDto.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This counts the rows inflated, and the count is only written to the debug log.
            index++;
            LogUtil.d("g1dq", "Tag : index inner :" + index);
            convertView = View.inflate(mContext, R.layout.ym_home_mlistview_comment_item, null);
            holder = new ViewHolder();
            holder.tv_comment_comment = (TextView) convertView.findViewById(R.id.tv_comment_comment);
            holder.ll_comment_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The spanned text is rebuilt on every bind, so a recycled row never keeps spans from an
        // earlier reply.
        initDate(position, holder);
        final ViewHolder finalHolder = holder;
        holder.tv_comment_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickHelperUtils.isFastClick()) {
                    // A line tap passes -1 as user_id and the replier's id as reply_user_id,
                    // together with the TextView that was tapped.
                    mListener.comment(DetailCommentItem.LEVEL_THREE_COMMENT, -1, position, getItem(position).user_id, finalHolder.tv_comment_comment);
                }
            }

        });

        holder.tv_comment_comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                mListener.longClick(v, getItem(position).content, getItem(position).user_id, getItem(position).comment_id);
                return true;
            }
        });

        return convertView;
    }

    private void initDate(int position, ViewHolder holder) {
        String user_name = null;
        String replyto_user_name = null;

        CommentsDto commentsDto = getItem(position);
        // Later matches overwrite earlier ones. The reply target is looked up only when
        // reply_to_user_id is nonzero.
        for (UserInfo userInfo : userInfoList) {
            if (commentsDto.user_id == userInfo.getId()) {
                user_name = userInfo.getRealname();
            }
            if (commentsDto.reply_to_user_id != 0 && commentsDto.reply_to_user_id == userInfo.getId()) {
                replyto_user_name = userInfo.getRealname();
            }
        }

        if (user_name == null && commentsDto.user_id == SharedPreferencesUtil.getUserInfo(mContext).getId()) {
            user_name = SharedPreferencesUtil.getUserInfo(mContext).getRealname();
        }

        // This is the same fallback as for the author, applied to the reply target.
        if (replyto_user_name == null && commentsDto.reply_to_user_id == SharedPreferencesUtil.getUserInfo(mContext).getId()) {
            replyto_user_name = SharedPreferencesUtil.getUserInfo(mContext).getRealname();
        }

        // For user_id 0, or an author who was not found, the name becomes a text showing the id.
        // The span offsets below call user_name.length(), so user_name must be non-null from here on.
        if (commentsDto.user_id == 0 || user_name == null) {
            user_name = "数据源user_id为" + commentsDto.user_id;
        }

        final String user_reply = " 回复 ";
        final String separator_colon = ":";

        SpannableString sb = null;

        String user_content = commentsDto.content;
        // A null target name means the line is shown as a plain comment. That happens when
        // reply_to_user_id is 0 or when the target could not be resolved.
        if (replyto_user_name == null) {
            //不是回复
            String comment = user_name + separator_colon + user_content;
            sb = new SpannableString(comment);
            setUserNameClickListener(position, commentsDto, sb, user_name);
        } else {
            // 是回复

            String reply = user_name + user_reply + replyto_user_name + separator_colon + user_content;
            sb = new SpannableString(reply);
            setUserNameClickListener(position, commentsDto, sb, user_name);
            // This color span covers the same range as the clickable target span set by
            // setReplyToNameClickListener.
            sb.setSpan(new ForegroundColorSpan(
                            R.color.person_name),
                    (user_name.length() + user_reply.length()),
                    user_name.length() + user_reply.length() + replyto_user_name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

            );
            setReplyToNameClickListener(position, replyto_user_name, commentsDto, user_reply, sb, user_name);
        }
        holder.tv_comment_comment.setText(sb);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        holder.tv_comment_comment.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setArticleCommentMListListner(ArticleCommentMListListner listener) {
        mListener = listener;
    }

    /**
     * For name taps, comment receives the tapped user's id with reply_user_id -1 and a null view.
     * For line taps it receives user_id -1 and the replier's id.
     */
    interface ArticleCommentMListListner {
        void comment(int type, long user_id, int position_mlist, long reply_user_id, TextView currentTextView);

        void longClick(View v, String content, long user_id, long item_id);
    }

    static class ViewHolder {
        LinearLayout ll_comment_comment;
        TextView tv_comment_comment;
    }

    private void setUserNameClickListener(final int position, final CommentsDto commentsDto, SpannableString sb, final String user_name) {
        // The span draws in user_name_color without an underline, and a tap reports the author's
        // user_id with type CLICK_NAME.
        final ClickableSpan click1 = new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {// 定义超链接文本颜色
                super.updateDrawState(ds);
                ds.setColor(CommentMListAdapter.this.mContext.getResources().getColor(R.color.user_name_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (!ClickHelperUtils.isFastClick()) {
                    mListener.comment(DetailCommentItem.CLICK_NAME, commentsDto.user_id, position, -1, null);
                }

            }
        };
        // Both spans cover [0, user_name.length()), so user_name must be the exact prefix of the
        // text in sb.
        sb.setSpan(new ForegroundColorSpan(
                        R.color.person_name),
                0,
                user_name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        sb.setSpan(click1, 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setReplyToNameClickListener(final int position, final String replyto_user_name, final CommentsDto commentsDto, final String user_reply, SpannableString sb, final String user_name) {
        // Like the author span, but a tap reports reply_to_user_id.
        ClickableSpan click2 = new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {// 定义超链接文本颜色
                super.updateDrawState(ds);
                ds.setColor(CommentMListAdapter.this.mContext.getResources().getColor(R.color.user_name_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (!ClickHelperUtils.isFastClick()) {
                    mListener.comment(DetailCommentItem.CLICK_NAME, commentsDto.reply_to_user_id, position, -1, null);
                }
            }
        };

        // These offsets must match how initDate builds the reply text: author, then user_reply,
        // then the target name.
        sb.setSpan(click2,
                (user_name.length() + user_reply.length()),
                user_name.length() + user_reply.length() + replyto_user_name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }
}
