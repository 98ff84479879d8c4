/*
 * A comment-and-like popup: as a TextPopupWindow subclass it supplies its layout to the superclass
 * constructor, then wires the two buttons to abstract hooks. The superclass builds the PopupWindow
 * around the view that setViewLayout returns. initView then finds the buttons and icon inside
 * mView. A tap on either button is dropped while ClickHelperUtils reports a fast click; otherwise
 * it reaches comment or like, which subclasses implement. The like hook receives the same
 * ImageView that setLikeDrawable changes.
 */
package com.telvizo.client.ym.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ViewUtils;

public abstract class LeftTextPopupWindow extends TextPopupWindow {
    /**
     * The like icon, kept so that the like hook and setLikeDrawable both act on the same view.
     */
    private ImageView iv_yltpwl_like;
    public LeftTextPopupWindow(Context context) {
        super(context);
        initView();
    }

    public LeftTextPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeftTextPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    @Override
    public View setViewLayout() {
        return inflate(getContext(), R.layout.ym_left_popup_window, null);
    }


    /**
     * mView is already inflated here, because the superclass constructor calls setViewLayout
     * first. Every constructor calls this method.
     */
    private void initView(){
        final LinearLayout ll_yltpwl_comemnt = ViewUtils.getView(mView.findViewById(R.id.ll_yltpwl_comemnt));
        final LinearLayout ll_yltpwl_like = ViewUtils.getView(mView.findViewById(R.id.ll_yltpwl_like));
        iv_yltpwl_like = ViewUtils.getView(mView.findViewById(R.id.iv_yltpwl_like));
        ll_yltpwl_comemnt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickHelperUtils.isFastClick())
                comment(v);
            }
        });
        ll_yltpwl_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickHelperUtils.isFastClick())
                like(v, iv_yltpwl_like);
            }
        });
    }
    protected abstract void comment(View view);
    protected abstract void like(View view, ImageView imageView);

    /**
     * 设置是否点赞图标
     * @param isLike
     */
    public void setLikeDrawable(boolean isLike){
        // true selects img_support_select and false selects img_support.
        int drawableId = isLike ? R.drawable.img_support_select : R.drawable.img_support;
        iv_yltpwl_like.setImageDrawable(getResources().getDrawable(drawableId));
    }
}
