/*
 * A label chip that shows a name and a count and carries a liked flag. The count lives only as the
 * text of its TextView. bindData seeds the text and the flag, and clickPraise later parses that
 * text back to toggle both. It also exposes hooks for a delete icon, a click on the chip body and
 * a background tint.
 */
package com.telvizo.client.ym.view.my.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;

public class AcademicLabelView extends LinearLayout {
	private TextView academic_label_name;
	private TextView academic_label_count;
	private LinearLayout ll_academic_label_item;
	private LinearLayout ll_academic_label;
	private ImageView del;
	private boolean like;
	private View.OnClickListener clickListener;
	public AcademicLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public AcademicLabelView(Context context) {
		super(context);
		initView(context);
	}
	public AcademicLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.ym_academic_label_item, this,true);
		academic_label_name = (TextView) findViewById(R.id.academic_label_name);
		academic_label_count = (TextView) findViewById(R.id.academic_label_count);
		ll_academic_label_item = (LinearLayout) findViewById(R.id.ll_academic_label_item);
		del = (ImageView) findViewById(R.id.iv_del_academic);
		// This uses the same id as ll_academic_label_item, so both fields point to one container.
		// The click listener and the background colour therefore apply to the same view.
		ll_academic_label = (LinearLayout) findViewById(R.id.ll_academic_label_item);
	}
	public void bindData(String name, int count, boolean like){
		academic_label_name.setText(name);
		// The count is stored as plain text, and clickPraise parses it back, so it must stay a
		// bare integer.
		academic_label_count.setText(""+count);
		this.like = like;
	}
	public void setDeleteListener(OnClickListener listener){
		del.setOnClickListener(listener);
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	
	public void setName(String name){
		academic_label_name.setText(name);
	}
	
	public void randomBgColor(int color){
		// -1 means keep the current background. Any other value is treated as a colour resource
		// id.
		if(color != -1){
			// mutate() gives this view its own copy of the drawable, so recolouring it does not
			// change other views that share the same background resource. The cast needs the
			// background to be a GradientDrawable.
			GradientDrawable myGrad = (GradientDrawable)ll_academic_label_item.getBackground().mutate(); 
			myGrad.setColor(getResources().getColor(color));
		}
	}
	
	public void setClickListener(OnClickListener clickListener){
		ll_academic_label.setOnClickListener(clickListener);
	}
	
	public void clickPraise(){
		// bindData must have set a numeric count first, or parseInt throws. Example: count 3 and
		// liked becomes 2 and unliked; count 3 and not liked becomes 4 and liked.
		int count = Integer.parseInt(academic_label_count.getText().toString());
		if(isLike()){
			academic_label_count.setText(""+(--count));
			setLike(false);
		}else{
			academic_label_count.setText(""+(++count));
			setLike(true);
			
		}
	}
}
