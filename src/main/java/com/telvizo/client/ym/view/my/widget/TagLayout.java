/*
 * Renders a user's profile tags inside a flow layout and keeps them in step with the server and a
 * locally stored copy. setDate must be called first, because it fills mList and the two tracking
 * lists. After that, bindAcademicLabel or bindNormalLabel turns mList into label views, followed
 * by an optional add button. Clicks, long presses and the add dialog send xUtils HTTP requests to
 * the server. Their success callbacks look up the tag's index in the matching tracking list, then
 * update that list entry, the view and the SharedPreferencesUtil copy at that same index. A failed
 * request changes nothing.
 */
package com.telvizo.client.ym.view.my.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.TagResult;
import com.telvizo.client.beans.param.Label;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.beans.param.TagString;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.view.common.activity.ReportActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息标签（普通标签和学术标签）
 */
public class TagLayout extends FlowLayout {


    /**
     * Created anew by initAddBtn and exists only after a bind call with isNeedAdd true; once
     * added, it is expected to be the last child.
     */
    private TextView mAddBtn;
    /**
     * The tags that the next bind call turns into views; setDate replaces it on each call.
     */
    private List<TagInfo> mList;
    /**
     * Index lookups for normal-label praise and delete use this list, and the index found also
     * addresses the stored copy in changeNormalTag. Entries are appended by setDate and dropped by
     * clear or a successful delete.
     */
    private List<TagInfo> mNormalLabelList = new ArrayList<>();
    private List<TagInfo> mAcademicLabelList = new ArrayList<>();
    /**
     * Text for the add button; it is read when the button is built, so set it before binding.
     */
    private String mAddContent;
    private Context mContext;
    /**
     * 5dp in pixels, used for both horizontal and vertical spacing; only the two-argument
     * constructor sets it.
     */
    private int layoutPadding;
    /**
     * The user whose id is sent with add, praise and report requests.
     */
    private UserInfo mUserInfo;

    public TagLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor animates child additions and removals through a LayoutTransition and
     * applies the 5dp spacing; the other two leave the FlowLayout defaults.
     */
    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutTransition transition = new LayoutTransition();
        setLayoutTransition(transition);
        layoutPadding = (int) ViewUtils.dip2px(mContext, 5);
        setPadding(0, 0, 0, 0);
        setHorizontalSpacing(layoutPadding);
        setVerticalSpacing(layoutPadding);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Must run before any bind call or request, since those read mList and mUserInfo.
     */
    public void setDate(List<TagInfo> list, UserInfo userInfo) {
        mList = list;

        // With a null userInfo, the locally stored user is used.
        if (userInfo == null) {
            mUserInfo = SharedPreferencesUtil.getUserInfo(mContext);
        } else mUserInfo = userInfo;

        // Both lists receive every tag and are appended to, not reset, so calling clear before
        // rebinding keeps their indices matching the new views.
        mNormalLabelList.addAll(list);
        mAcademicLabelList.addAll(list);
    }

    public void setAddContent(String mAddContent) {
        this.mAddContent = mAddContent;
    }

    /**
     * Binds mList as academic labels; onClickListener is supplied by the caller and handles the
     * add button.
     */
    public void bindAcademicLabel(boolean isNeedAdd, View.OnClickListener onClickListener) {
        // The layout is hidden only when there are no tags and no add button is wanted; an empty
        // list with isNeedAdd true still shows the add button alone.
        if (!isNeedAdd && mList.size() == 0) setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            for (final TagInfo tag : mList) {
                final AcademicLabelView academicLabelView = new AcademicLabelView(mContext);
                // Each label gets an independently chosen background, so two bindings of the same
                // data can differ in colour.
                academicLabelView.randomBgColor(getAcademicLabelBg());
                academicLabelView.bindData(tag.getTag(), tag.getCount(), tag.is_liked());
                addView(academicLabelView);
                initAcademicTagListener(tag, academicLabelView);
            }
            // Called after the loop so the add button ends up as the last child.
            initAcademicAddView(isNeedAdd, onClickListener);
        }
    }

    /**
     * Delete and tap on one academic label share the tag and view captured here, so the callbacks
     * can remove or update exactly that view.
     */
    private void initAcademicTagListener(final TagInfo tag, final AcademicLabelView academicLabelView) {

        academicLabelView.setDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick returning true suppresses the request, so a rapid double tap sends
                // one call.
                if (!ClickHelperUtils.isFastClick())
                    try {
                        delAcademic(tag, academicLabelView);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }
        });

        academicLabelView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickHelperUtils.isFastClick())
                    try {
                        praiseAcademic(tag, academicLabelView);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Binds mList as normal labels; unlike the academic variant, it never hides the layout when
     * the list is empty.
     */
    public void bindNormalLabel(boolean isNeedAdd) {
        for (final TagInfo tag : mList) {
            final NormalLabelView normalLabelView = new NormalLabelView(mContext);
            normalLabelView.bindDate(tag.getTag(), tag.getCount(), tag.is_liked());
            // Labels the current user already liked start out in the selected state.
            if (normalLabelView.isLike()) normalLabelView.setSelect();
            addView(normalLabelView);
            // A tap sends the same add request with isAdd false, which the server result turns
            // into a praise update on this view.
            normalLabelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickHelperUtils.isFastClick())
                        try {
                            addNormal(tag, false, view);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                }
            });
            normalLabelView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showLabelDelPopUp(view, tag);
                    // Returning true consumes the long press so it does not also fire the tap
                    // listener.
                    return true;
                }
            });
        }
        // Added after all labels, keeping the add button last; addNormal relies on this when it
        // removes the last child.
        initNormalAddView(isNeedAdd);
    }

    /**
     * Academic add button: the click behaviour is entirely the caller's listener.
     */
    private void initAcademicAddView(boolean isNeedAdd, View.OnClickListener onClickListener) {
        if (isNeedAdd) {
            initAddBtn();
            mAddBtn.setOnClickListener(onClickListener);
            addView(mAddBtn);
        }
    }

    /**
     * Normal add button: opens the in-layout edit dialog through addNormalLabel.
     */
    private void initNormalAddView(boolean isNeedAdd) {
        if (isNeedAdd) {
            initAddBtn();
            mAddBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickHelperUtils.isFastClick())
                        addNormalLabel();
                }
            });
            addView(mAddBtn);
        }
    }

    /**
     * Builds a fresh button from mAddContent with 7dp padding on every side and centred text; the
     * old instance is simply replaced in the field.
     */
    private void initAddBtn() {
        mAddBtn = new TextView(mContext);
        mAddBtn.setClickable(true);
        mAddBtn.setBackground(getResources().getDrawable(R.drawable.shape_add_academic_lable));
        mAddBtn.setText(mAddContent);
        int padding = (int) ViewUtil.dip2px(mContext, 7);
        mAddBtn.setPadding(padding, padding, padding, padding);
        mAddBtn.setGravity(Gravity.CENTER);
    }

    /**
     * Picks one of four colour resource ids for an academic label background.
     */
    private int getAcademicLabelBg() {
        // Rounding a value in [0, 3) gives 0..3, but 0 and 3 each cover half-width ranges: for
        // example 0.4 rounds to 0, 1.2 to 1, 2.6 to 3. So 1 and 2 come up about twice as often as
        // 0 and 3.
        int number = (int) Math.round(Math.random() * 3); //0--3
        int color;
        switch (number) {
            case 0:
                color = R.color.one;
                break;
            case 1:
                color = R.color.two;
                break;
            case 2:
                color = R.color.three;
                break;
            case 3:
                color = R.color.four;
                break;
            default:
                color = -1;
                break;
        }
        return color;
    }

    /**
     * Shows a small popup above a normal label offering delete, report or both, depending on
     * SharedPreferencesUtil.TAG_USER_TYPE.
     */
    private void showLabelDelPopUp(final View v, final TagInfo tagInfo) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.ym_layout_tag_text_popup_window_top, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView delete = (TextView) contentView.findViewById(R.id.tv_normal_label_delete);
        TextView line = (TextView) contentView.findViewById(R.id.view_double_line);
        TextView report = (TextView) contentView.findViewById(R.id.tv_yltpwt_report);
        if (SharedPreferencesUtil.TAG_USER_TYPE == 11) {//自己的主页长按事件
            delete.setGravity(Gravity.CENTER);
            line.setVisibility(GONE);
            report.setVisibility(GONE);
        }
        if (SharedPreferencesUtil.TAG_USER_TYPE == 22) {//他人的主页长按事件

            delete.setVisibility(GONE);
            line.setVisibility(GONE);
            report.setGravity(Gravity.CENTER);

        }

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickHelperUtils.isFastClick()) {
                    try {
                        // delNormal only starts the request; the popup is dismissed right away,
                        // and the view is removed later in the success callback.
                        delNormal(tagInfo, v);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    popupWindow.dismiss();
                }
            }
        });
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickHelperUtils.isFastClick()) {
                    Intent intent = new Intent(mContext, ReportActivity.class);
                    // The report request carries mUserInfo's id in both id slots, and
                    // ReportActivity reads it from the intent extra.
                    ReportRequest mLabel = new ReportRequest(1,
                            mUserInfo.getId(), "", mUserInfo.getId(), "", -1);
                    intent.putExtra(ReportActivity.INTENT_EXTRA_REPORT, mLabel);
                    mContext.startActivity(intent);


                    popupWindow.dismiss();
                }

            }
        });


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Positions from the label's screen coordinates: x is its centre minus 32dp, y is its top
        // minus its height minus 16dp. For example, at density 2, a label at x=100, y=500, 200px
        // wide and 60px tall gives x=136 and y=408.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - (int) ViewUtil.dip2px(mContext, 32), location[1] - v.getMeasuredHeight() - (int) ViewUtil.dip2px(mContext, 16));
    }

    /**
     * mAddBtn exists only after a bind call with isNeedAdd true, so such a call must come first.
     */
    public void setAddClick(boolean isAddClick) {
        mAddBtn.setClickable(isAddClick);
    }

    /**
     * Opens an edit dialog for a new normal tag, validates the input, and either flags a duplicate
     * or sends it to the server.
     */
    private void addNormalLabel() {
        ViewUtil.showEditDialog(mContext, "贴个标签", "标签内容", null, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickHelperUtils.isFastClick()) {
                    // Whitespace runs collapse to one space before trimming, so "  a   b " becomes
                    // "a b" and a blank entry becomes "".
                    String content = ViewUtil.getEditDialogText().replaceAll("\\s+", " ").trim();


                    // Checks run in this order: over 10 characters, digits only, then empty. ""
                    // fails neither earlier test, because [0-9]+ needs one digit, so it reaches
                    // the empty check; the dialog stays open on any of these errors.
                    if (content.length() > 10) {
                        ViewUtils.showToast(mContext, "标签不能大于10个字");
                    } else if (content.matches("[0-9]+")) {
                        ViewUtils.showToast(mContext, "标签不能为纯数字");
                    } else if ("".equals(content)) {
                        ViewUtils.showToast(mContext, "标签不能为空");
                    } else {
                        final TagInfo tag = new TagInfo(content, 1, true);
                        // Duplicates are matched by exact tag text against the tags already
                        // tracked.
                        int position = getTagPosition(tag, mNormalLabelList);
                        if (position > -1) {
                            // Child index equals list index because labels are added in list order
                            // ahead of the add button.
                            NormalLabelView normalLabelView = (NormalLabelView) getChildAt(position);
                            normalLabelView.tagHaveAdded();


                        } else {

                            try {
                                addNormal(tag, true, null);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog closes after both the duplicate case and a submitted add,
                        // even before the request finishes.
                        ViewUtil.closeEditDialog();
                    }
                }
            }
        });
    }

    /**
     * Linear search for the first entry with the same tag text. It returns its index, or -1 when
     * none matches, including for an empty list.
     */
    private int getTagPosition(TagInfo tag, List<TagInfo> list) {
        int i;
        for (i = 0; i < list.size(); i++) {
            if (list.get(i).getTag().equals(tag.getTag()))
                break;
        }
        return i == list.size() ? -1 : i;
    }

    /**
     * Wraps one tag in a new mutable list for setDate and changeNormalTag.
     */
    private List<TagInfo> getInfoList(TagInfo tag) {
        List<TagInfo> list = new ArrayList<>();
        list.add(tag);
        return list;
    }

    /**
     * Empties both tracking lists and all child views, the add button included; mList and mAddBtn
     * are left as they were.
     */
    public void clear() {
        mNormalLabelList.clear();
        mAcademicLabelList.clear();
        removeAllViews();
    }

    public void setTagChangedListener(OnTagChangedListener listener) {
    }

    public interface OnTagChangedListener {
        void onTagChanged(int type, List<TagInfo> tag, View view);
    }

    /**
     * Shared by tapping an existing label (isAdd false, view is that label) and adding a new one
     * (isAdd true, view is null).
     */
    private void addNormal(final TagInfo tag, final boolean isAdd, final View view)
            throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        RequestParams params = ParamsUtils.getPostParams(new Label("" + mUserInfo.getId(), tag.getTag()), mContext);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_ADD_USER_TAG, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The server reply carries the updated or created tag, which replaces the
                        // local copy.
                        TagResult tagInfo = JSON.convertJsonToObject(responseInfo.result, TypeToken.get(TagResult.class));
                        NormalLabelView normal_label = (NormalLabelView) view;
                        if (isAdd) {

                            // Drops the add button, which sits last, so the new label can be
                            // appended before a new one.
                            removeViews(getChildCount() - 1, 1);
                            SharedPreferencesUtil.changeNormalTag(mContext, getInfoList(tagInfo.getResult()), null, -1, 1, mUserInfo);
                            switch (SharedPreferencesUtil.TAG_USER_TYPE) {
                                case 11:
                                    // setDate turns mList into just the returned tag and appends
                                    // it to both tracking lists, so bindNormalLabel(true) adds one
                                    // label view plus a fresh add button.
                                    setDate(getInfoList(tagInfo.getResult()), SharedPreferencesUtil.getUserInfo(mContext));
                                    break;
                                case 22:
                                    setDate(getInfoList(tagInfo.getResult()), SharedPreferencesUtil.getOtherInfoFromList(mContext, mUserInfo));
                                    break;
                            }

                            bindNormalLabel(true);
                        } else {

                            // The server result replaces the entry at the same index, keeping
                            // mNormalLabelList and the stored copy aligned position for position,
                            // when the tag is still in mNormalLabelList.
                            int position = getTagPosition(tag, mNormalLabelList);
                            if (position != -1) {
                                mNormalLabelList.remove(position);
                                mNormalLabelList.add(position, tagInfo.getResult());

                                SharedPreferencesUtil.changeNormalTag(mContext, null, tagInfo.getResult(), position, 3, mUserInfo);
                                // Updates only this label's praise display; the other labels are
                                // left as they are.
                                normal_label.clickPraise();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                }
        );
    }

    /**
     * Deletes a normal tag; the view to remove is the long-pressed label passed from the popup.
     */
    private void delNormal(final TagInfo tag, final View view) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        // No body object is sent, since the tag travels in the URL instead.
        RequestParams params = ParamsUtils.getPostParams(null, mContext);
        // The tag text is encoded as one segment of the delete URL path.
        http.send(HttpRequest.HttpMethod.DELETE, UrlConfig.URL_V1_DEL_USER_TAG + java.net.URLEncoder.encode(tag.getTag(), "UTF-8"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int postion = getTagPosition(tag, mNormalLabelList);
                        if (postion != -1) {
                            mNormalLabelList.remove(postion);
                            // The list entry and the view are removed together only when the tag
                            // was found, so a repeat callback for the same tag does nothing.
                            removeView(view);
                            SharedPreferencesUtil.changeNormalTag(mContext, null, null, postion, 2, mUserInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                }
        );
    }

    /**
     * Praises an academic tag with the same user id and tag body as addNormal, but against the
     * academic praise endpoint.
     */
    private void praiseAcademic(final TagInfo tag, final AcademicLabelView academicLabelView) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        RequestParams params = ParamsUtils.getPostParams(new Label("" + mUserInfo.getId(), tag.getTag()), mContext);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_PRAISE_ACADEMIC_TAG, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        TagResult tagInfo = JSON.convertJsonToObject(responseInfo.result, TypeToken.get(TagResult.class));
                        // As in delNormal, the entry is replaced only when the tag is still in
                        // mAcademicLabelList.
                        int postion = getTagPosition(tag, mAcademicLabelList);
                        if (postion != -1) {
                            mAcademicLabelList.remove(postion);
                            mAcademicLabelList.add(postion, tagInfo.getResult());

                            SharedPreferencesUtil.changeAcademicTag(mContext, null, tagInfo.getResult(), postion, 3, mUserInfo);

                            // The view is updated only after the list and the stored copy accept
                            // the server's tag.
                            academicLabelView.clickPraise();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                }
        );
    }

    /**
     * Removes an academic tag on the server, and then the label captured in its delete listener.
     */
    private void delAcademic(final TagInfo tag, final AcademicLabelView academicLabelView) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        // Unlike delNormal, the tag goes in a TagString body of a POST rather than in the URL.
        RequestParams params = ParamsUtils.getPostParams(new TagString(tag.getTag()), mContext);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_DEL_ACADEMIC_TAG, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // When the tag is present, the list entry, the view and the stored copy
                        // are removed at the same index.
                        int postion = getTagPosition(tag, mAcademicLabelList);

                        if (postion != -1) {
                            mAcademicLabelList.remove(postion);
                            removeView(academicLabelView);

                            SharedPreferencesUtil.changeAcademicTag(mContext, null, null, postion, 2, mUserInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                }
        );
    }
}
