/*
 * Accumulates pages of posts into one PostAndMetaList and shows each post as a row whose class
 * depends on its reference type. getItemViewType maps ref_type to 0, 1 or 2. onInflate builds the
 * matching Dynamic*Item for that type. onBinding passes the post and the whole accumulated profile
 * list to whichever row class was built. getView discards recycled rows, so every bind runs on a
 * freshly inflated row.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.PostAndMetaList;
import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.ym.view.localCommonView.DynamicArticleItem;
import com.telvizo.client.ym.view.localCommonView.DynamicDiscussionItem;
import com.telvizo.client.ym.view.localCommonView.DynamicItem;

/**
 * 动态列表：每条动态按引用类型（1 讨论，2 文章，其余为好友动态）成为 Dynamic*Item 的一行。
 */
public class DynamicListAdapter extends BaseArrayAdapter<DynamicListAdapter.ViewHolder> {

    /**
     * A single accumulator for all pages: posts and the profiles they refer to grow together, and
     * every row is bound against the full profile list.
     */
    private final PostAndMetaList mData = new PostAndMetaList();

    public DynamicListAdapter(Context context) {
        super(context);
    }

    /** 加上一页动态和它们的作者、评论者资料 */
    public void addAll(PostAndMetaList page) {
        // New posts go after the existing ones, so earlier positions keep their items across
        // pages.
        mData.getPostInfoList().addAll(page.getPostInfoList());
        mData.getProfiles().addAll(page.getProfiles());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.getPostInfoList().size();
    }

    @Override
    public PostInfo getItem(int position) {
        return mData.getPostInfoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_item_dialog_content_select;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which is 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int refType = getItem(position).reference.ref_type;
        // Any other ref_type collapses to 0: ref_type 2 gives 2, while ref_type 5 gives 0. Reading
        // the reference field requires every post to carry one.
        return refType == 1 || refType == 2 ? refType : 0;
    }

    /** 好友动态的评论在构造行时给定，所以每次都建新行 */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Passing null in place of the offered scrap row is how the rule above is kept: the
        // recycled view is never reused.
        return super.getView(position, null, viewGroup);
    }

    @Override
    protected View onInflate(Context context, int position, ViewGroup viewGroup) {
        // Picks the row class from the same view type the list uses, so onBinding's instanceof
        // checks always meet the class built here.
        switch (getItemViewType(position)) {
            case 1:
                return new DynamicDiscussionItem(context);
            case 2:
                return new DynamicArticleItem(context);
            default:
                return new DynamicItem(context, getItem(position).comments);
        }
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {
        View row = holder.getView();
        // Dispatches on the actual row class. The final branch casts to DynamicItem, matching the
        // default case of onInflate.
        if (row instanceof DynamicDiscussionItem) {
            ((DynamicDiscussionItem) row).bindData(getItem(position), mData.getProfiles());
        } else if (row instanceof DynamicArticleItem) {
            ((DynamicArticleItem) row).bindData(getItem(position), mData.getProfiles());
        } else {
            ((DynamicItem) row).bindData(getItem(position), mData.getProfiles());
        }
    }

    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder{

        TextView tv_content;

        public ViewHolder(Context cx, View view) {
            super(cx, view);
            tv_content = (TextView)view.findViewById(R.id.tv_content);
        }
    }
}
