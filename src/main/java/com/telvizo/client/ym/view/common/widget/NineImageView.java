/*
 * Shows image URLs in a three-column table and, when enabled, opens a full-screen viewer on tap.
 * setImages chooses a layout by count. One image gets a single view. Two and four get a blank
 * third cell, so four images form two rows of two. Other counts fill the cells in order, and from
 * nine upward only the first nine are used. Images load through ImageUtils, and grid cells are
 * capped at the height computed in onInit. With setViewOnClick(true), each image view carries an
 * ImageGroupInfo, which the shared listener turns into an ImageViewActivity launch through
 * showActivity.
 */
package com.telvizo.client.ym.view.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.client.ym.R;
import com.telvizo.client.libs.MTableLayout;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.StringUtils;
import com.telvizo.client.ym.view.circle.activity.ImageViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 九宫格图片控件
 */
public class NineImageView extends MTableLayout {
    /**
     * Must be set before setImages, since tags and click listeners are attached only while images
     * are being bound.
     */
    private boolean            viewOnClick = false;//查看大图
    private int width;
    /**
     * Shared by every image view. It reads the ImageGroupInfo tag and passes its list and index as
     * the "imageList" and "showIndex" extras; a view with no tag, or with a null list, does
     * nothing.
     */
    private final OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!ClickHelperUtils.isFastClick()){
                ImageGroupInfo tag = (ImageGroupInfo) v.getTag();
                if (tag != null) {
                    List<String> list = tag.getImageList();
                    if (list != null) {
                        NineImageView.showActivity(getContext(), ImageViewActivity.class, "imageList", list, "showIndex", tag.getShowIndex());
                    }
                }
            }
        }
    };

    public NineImageView(Context context) {
        super(context);
        onInit(context);
    }

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public NineImageView setViewOnClick(boolean viewOnClick) {
        this.viewOnClick = viewOnClick;
        return this;
    }

    private void onInit(Context context) {
        // Cell height cap: a 1080-pixel-wide window gives 1080/3 - 60 = 300. The context must be
        // an Activity, or the cast throws ClassCastException.
        width = AppUtils.getWindowWidth((Activity) context)/3-60;
        setColumnCount(3);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    protected ImageView createImageView(Context context) {
        return (ImageView) inflate(context, R.layout.ym_view_post_show_image, null);
    }

    public NineImageView setImages(OnClickListener listener, int defaultImage, List<String> imageList) {
        // A null or empty list hands setViews an empty array and returns early.
        if (imageList == null || imageList.isEmpty()) {
            setViews(false, new View[0]);
            return this;
        }
        int count = imageList.size();
        if (count > 1) {
            if (count < 9) {
                List<String> images = new ArrayList<>(imageList);
                // Inserting null at index 2 leaves the third cell of the first row empty; four
                // images become a, b, blank, c, d, which gives two rows of two.
                if (count == 2 || count == 4)
                    images.add(2, null);
                int index = 0;

                ImageView[] views = new ImageView[images.size()];
                ImageSize imageType = ImageSize.PostMult;
                for (int i = 0; i < images.size(); i++) {
                    String image = images.get(i);
                    ImageView view = createImageView(getContext());
                    views[i] = view;
                    // A blank slot still gets an ImageView so the grid keeps its shape, but it
                    // gets no image, tag or click handler.
                    if (StringUtils.isEmpty(image))
                        continue;
                    if (viewOnClick) {
                        // index counts only real images, so it equals the tapped image's position
                        // in the unpadded imageList; with four images, the view in slot 3 gets
                        // index 2.
                        view.setTag(new ImageGroupInfo(imageList, index++));
                        view.setOnClickListener(this.listener);
                    }
                    view.setMaxHeight(width);
                    ImageUtils.display(view, image, imageType, defaultImage, 102400);
                }
                setViews(views);
            } else {
                List<String> images = new ArrayList<>(imageList);
                if (count == 2 || count == 4)
                    images.add(2, null);
                int index = 0;
                ImageView[] views = new ImageView[images.size()];
                ImageSize imageType = ImageSize.PostMult;
                // Only the first nine entries get views.
                for (int i = 0; i < 9; i++) {
                    String image = images.get(i);
                    ImageView view = createImageView(getContext());
                    views[i] = view;
                    if (StringUtils.isEmpty(image))
                        continue;
                    if (viewOnClick) {
                        view.setTag(new ImageGroupInfo(imageList, index++));
                        view.setOnClickListener(this.listener);
                    }
                    view.setMaxHeight(width);
                    ImageUtils.display(view, image, imageType, defaultImage, 102400);
                }
                setViews(views);
            }
        } else {
            // Single-image case: no maximum height is set here, so this view is not capped to the
            // grid cell size.
            String image = imageList.get(0);
            ImageView view = createImageView(getContext());
            ImageUtils.display(view, image,
                    ImageSize.PostMult, defaultImage, 102400);
            if (viewOnClick) {
                view.setTag(new ImageGroupInfo(imageList, 0));
                view.setOnClickListener(this.listener);
            }
            setViews(new View[]{view});
        }
        return this;
    }

    /**
     * Varargs form; it wraps the array as a fixed-size list.
     */
    public NineImageView setImages(OnClickListener listener, int img, String... images) {
        return setImages(listener, img, Arrays.asList(images));
    }

    public static void showActivity(Context context, Class<?> activity, Object... keyValueList) {
        showActivity(R.anim.left_in, R.anim.left_out, context, activity, keyValueList);
    }

    /**
     * keyValueList alternates key and value. For example, ("imageList", list, "showIndex", 2) has
     * length 4, giving 2 pairs; a trailing key without a value is ignored.
     */
    public static void showActivity(int enterAnim, int exitAnim, Context context, Class<?> activity, Object... keyValueList) {
        Intent intent = new Intent();
        int length = keyValueList.length / 2;
        for (int i = 0; i < length; i++) {
            String key = keyValueList[i * 2].toString();
            Object value = keyValueList[i * 2 + 1];
            // A pair whose value is null adds no extra.
            if (value == null)
                continue;
            // Serializable is tested first, so boxed numbers and booleans, Strings and lists that
            // implement it all go through the Serializable overload of putExtra.
            if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value.getClass() == int.class) {
                intent.putExtra(key, (int) value);
            } else if (value.getClass() == boolean.class) {
                intent.putExtra(key, (boolean) value);
            } else {
                intent.putExtra(key, value.toString());
            }
        }
        intent.setClass(context, activity);
        context.startActivity(intent);
    }
    /**
     * Tag payload: the full image list plus the index of the image to open first.
     */
    public static class ImageGroupInfo{
        private List<String> imageList;
        private int showIndex=0;

        public ImageGroupInfo(List<String> imageList, int showIndex) {
            this.imageList = imageList;
            this.showIndex = showIndex;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public int getShowIndex() {
            return showIndex;
        }

        public void setShowIndex(int showIndex) {
            this.showIndex = showIndex;
        }
    }
}
