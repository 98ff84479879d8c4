/*
 * Shows each comment as one TextView line: the commenter's real name followed by the comment text,
 * with both parts clickable. onBinding looks the commenter up in the profiles cached by
 * SharedPreferencesUtil, using the comment's user_id. It then builds a SpannableString with spans
 * over the name range and the body range. Tapping the name opens the commenter's friend detail
 * screen. Tapping the body asks the hosting DynamicListActivity to open a reply box addressed to
 * that name. The layout id, holder class and binding step are handed to BaseArrayAdapter through
 * the overridden hooks.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.home.CommentContent;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.common.activity.MyFriendsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseArrayAdapter<CommentAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Starts empty, so the context-only constructor gives zero rows. The list constructor keeps
     * the caller's list itself rather than a copy, and that list may be null because getCount then
     * reports 0.
     */
    private List<CommentContent.Comments> mList = new ArrayList<CommentContent.Comments>();

    public CommentAdapter(Context context){
        super(context);
        this.mContext = context;
    }

    public CommentAdapter(Context context, List<CommentContent.Comments> list){
        super(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_comment_item;
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {
        // The commenter's name (from the cached profiles) comes first. Its length marks where the
        // body starts: name "张三" and content "hi" give "张三hi", with the commenter at [0,2) and
        // the body at [2,4).
        final UserInfo commenter = SharedPreferencesUtil.getUserInfoByUserId(mContext, mList.get(position).user_id + "");
        final String commentPerson = commenter.getRealname();
        String comment = mList.get(position).content;
        String text = commentPerson + comment;
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.BLACK);
        // Black text covers only the body range. The name range gets its colour from the first
        // ClickableSpan below.
        spanString.setSpan(span, commentPerson.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //评论者
        spanString.setSpan(new ClickableSpan() {

            // Replaces the default link look with user_name_color and no underline, so the name
            // reads as a name rather than a web link.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(
                        R.color.user_name_color));
                ds.setUnderlineText(false); // 是否显示下划编辑状态，false就为不显示
            }

            @Override
            public void onClick(View widget) {
                // Uses the profile captured when this row was bound, not one looked up at click
                // time.
                MyFriendsDetailActivity.showActivity(mContext, commenter.is_friend(), commenter.getId());
            }

        }, 0, commentPerson.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpans; without
        // it neither span reacts to taps.
        holder.tv_comment_person.setMovementMethod(LinkMovementMethod
                .getInstance());
        //回复
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(
                        R.color.black));
                ds.setUnderlineText(false); // 是否显示下划编辑状态，false就为不显示
            }

            // The click casts mContext, so this adapter must be built with a DynamicListActivity
            // as its context. Any other context throws ClassCastException when a comment body is
            // tapped.
            @Override
            public void onClick(View widget) {
                ((DynamicListActivity)mContext).ShowEditBox("回复"+commentPerson);
            }

        }, commentPerson.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_comment_person.setText(spanString);
        holder.tv_comment_person.setMovementMethod(LinkMovementMethod
                .getInstance());
    }

    @Override
    protected Class<ViewHolder> getViewHolder() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder{
        /**
         * Field initializers run right after the super constructor returns, so findView runs once
         * per holder, after the base holder has been built with the row view.
         */
        TextView tv_comment_person = (TextView) findView(R.id.tv_comment_person);
        public ViewHolder(Context cx, View view) {
            super(cx, view);
        }
    }
}
