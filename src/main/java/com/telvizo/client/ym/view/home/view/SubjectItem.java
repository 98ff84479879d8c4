/*
 * Row view for one home-feed subject. initView inflates the article-item layout and caches its
 * children. bindData fills them from a Subject and hands the creator header to the nested
 * SubjectTopView. The subject's type picks which count, text and icon appear, its tags shape the
 * time line, and its images go to a NineImageView. getUserInfo and getSubject return what the last
 * bindData stored.
 */
package com.telvizo.client.ym.view.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.Clock;
import com.telvizo.client.ym.view.common.widget.NineImageView;

import java.util.ArrayList;
import java.util.List;

public class SubjectItem extends LinearLayout {
    private LayoutInflater inflater;
    private NineImageView images;
    private TextView content;
    private TextView time;
    private ImageView iv_yipd_comment;
    private ImageView tag_img;
    private TextView priceCount;
    private TextView tv_price_count;

    private SubjectTopView subjectTopView;

    public SubjectItem(Context context) {
        super(context);
        initView(context);
    }

    public SubjectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ym_article_item, this, true);
        subjectTopView = (SubjectTopView) findViewById(R.id.subject_top);
        content = (TextView) findViewById(R.id.tv_yipd_content);
        images = (NineImageView) findViewById(R.id.iv_yipd_9_image_view);
        tag_img = (ImageView) findViewById(R.id.tag_img);
        time = (TextView) findViewById(R.id.tv_yipd_time);
        priceCount = (TextView) findViewById(R.id.tv_comment_count);
        iv_yipd_comment = (ImageView) findViewById(R.id.iv_yipd_comment);
    }

	/**
	 * Subject.type values handled by bindData; any other type leaves the count, content and icon
	 * as an earlier bind set them.
	 */
	private final int TYPE_DISCUSS = 1;
    private final int TYPE_ARTICLE = 2;

    private java.util.List<String> imgList = new ArrayList<String>();
    private UserInfo userInfo;
    private Subject subject;

    public void bindData(UserInfo userInfo, Subject rs) {
        this.userInfo = userInfo;
        this.subject = rs;
        int type = rs.type;
        // Type 1 shows comment_count with the content text and the discuss icon; type 2 shows
        // virtual_count with the summary and the article icon.
        switch (type) {
            case TYPE_DISCUSS:
                // The empty %s suffix leaves just the number, so a count of 12 shows as "12".
                priceCount.setText(String.format("%d%s", rs.comment_count, ""));
                content.setText(rs.content);
                iv_yipd_comment.setImageResource(R.drawable.ic_home_discuss);
                break;
            case TYPE_ARTICLE:
                priceCount.setText(String.format("%d%s", rs.virtual_count, ""));
                content.setText(rs.summary);
                iv_yipd_comment.setImageResource(R.drawable.ic_home_article);
                break;
        }

        java.util.List<String> tags = rs.tags;
        // Without tags, the time line is only the Clock.getExistTime text and the tag icon is
        // hidden. With tags ["A", "B"], it shows "A", two spaces, then that text, and later tags
        // are not shown.
        if (tags == null || tags.size() == 0) {
            time.setText(String.format("%s%s", Clock.getExistTime(rs.created),
                    ""));
            tag_img.setVisibility(View.GONE);
        } else {
            time.setText(String.format("%s  %s", tags.get(0),
                    Clock.getExistTime(rs.created)));
            tag_img.setVisibility(View.VISIBLE);
        }
        // imgList now refers to the Subject's own list, replacing the empty list created with the
        // field.
        imgList = rs.images;

        images.setViewOnClick(true);
        // Images are clickable and use the launcher icon as their placeholder.
        images.setImages(null, R.drawable.ic_launcher, imgList);
        // A null userInfo makes SubjectTopView clear its creator fields.
        subjectTopView.bindData(userInfo, rs);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Subject getSubject() {
        return subject;
    }

}
