/*
 * Radio button that draws a 3-pixel anti-aliased line in slash_color over its normal rendering; it
 * can only be built through the XML-inflation constructor.
 */
package com.telvizo.client.ym.view.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.beltetor.client.ym.R;

public class ImgBtn extends RadioButton {

    public ImgBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3); // 线条宽度为3px

        paint.setColor(getResources().getColor(R.color.slash_color));
        getBottom();
        // The line runs from (0, width/4) to (width, height - height/3), so a 120x90 button gets a
        // line from (0,30) to (120,60).
        canvas.drawLine(0, getWidth()/4, getWidth(), getHeight()-getHeight()/3, paint);
    }

}
