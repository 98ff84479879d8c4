/*
 * Draws the image clipped to an oval or rounded rectangle inside the padding, then strokes an
 * optional border on top. Attributes are read once in the constructor, so radius, border and shape
 * stay fixed for the view's life. The rectangle and path are reused fields rebuilt on every draw,
 * which avoids allocating during onDraw.
 */
package com.telvizo.client.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形/圆角图片：图片按 oval（圆形）或 corner_radius（圆角）裁剪后绘制，border_width 大于 0 时再画一圈
 * border_color 的描边。属性见 R.styleable.RoundedImageView。
 */
public class RoundedImageView extends ImageView {

    private final float cornerRadius;
    private final float borderWidth;
    private final boolean oval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so attributes are read in one place with a default
     * style of 0 when none is given.
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
        int borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        // Values are copied into fields before recycling, since the TypedArray must not be used
        // afterwards.
        a.recycle();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt from the current size and padding on each draw, so resizing needs no extra
        // handling.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }

        // Saving and restoring limits the clip to the image drawing, so the border afterwards is
        // drawn without it.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

        // A width of 0, the default when the attribute is absent, skips the stroke entirely.
        if (borderWidth > 0) {
            // 描边画在裁剪区域内侧
            rect.inset(borderWidth / 2, borderWidth / 2);
            if (oval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
