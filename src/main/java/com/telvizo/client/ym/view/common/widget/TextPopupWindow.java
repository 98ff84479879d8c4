package com.telvizo.client.ym.view.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A View used as a holder for a PopupWindow whose content comes from setViewLayout.
 */
public abstract class TextPopupWindow extends View {
    private Context mContext;
    private PopupWindow popupWindow;
    View mView;

    public TextPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public TextPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so setViewLayout is called before subclass fields are assigned;
     * overrides must not depend on them. Every constructor calls this.
     */
    private void init(Context context){
        mContext = context;
        intiView();
    }
    /**
     * 获取View布局
     * @return
     */
    public abstract View setViewLayout();
    private void intiView(){
        mView = setViewLayout();
        popupWindow = new PopupWindow(mView);
        popupWindow.setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The size follows the content of the inflated layout.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示弹窗
     * @param parent
     * @param gravity location of the popup in a Gravity value
     * @param x x location coordinate
     * @param y y location coordinate
     */
    public void showView(View parent, int gravity, int x, int y){
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 弹窗是否显示
     * @return
     */
    public Boolean isShowView(){
        return popupWindow.isShowing();
    }

    /**
     * Dismisses only when showing, so repeated calls do nothing.
     */
    public void closeView(){
        if (isShowView()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Restores the parent's background color after each dismiss; a later call replaces the
     * listener.
     */
    public void setDismissColor(final View parent, final int color){
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parent.setBackgroundColor(color);
            }
        });
    }
}
