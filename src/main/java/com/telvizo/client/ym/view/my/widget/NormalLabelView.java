/*
 * A label chip with a name, a count and a praise icon whose selected state mirrors the liked flag.
 * The count is kept as TextView text and parsed back whenever it changes. clickPraise toggles like
 * on and off. tagHaveAdded only turns it on, or shows a toast if it is already on.
 */
package com.telvizo.client.ym.view.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ViewUtils;

public class NormalLabelView extends LinearLayout {
	private TextView normal_label_name;
	private TextView normal_label_count;
	private ImageView praise;
	private Context mContext;
	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	private boolean like;

	public NormalLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NormalLabelView(Context context) {
		super(context);
		initView(context);
	}

	public NormalLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ym_normal_label_item, this,true);
		normal_label_name = (TextView) findViewById(R.id.normal_label_name);
		normal_label_count = (TextView) findViewById(R.id.normal_label_count);
		praise = (ImageView) findViewById(R.id.iv_normal_label);
	}
	/**
	 * Sets the liked flag but not the praise icon's selected state, so callers may need setSelect
	 * to match.
	 */
	public void bindDate(String name, int count, boolean like){
		normal_label_name.setText(name);
		normal_label_count.setText(""+count);
		this.like = like;
	}
	public void setName(String name){
		normal_label_name.setText(name);
	}
	
	public void setSelect(){
		// Selects the icon only; the liked flag and the count are unchanged.
		praise.setSelected(true);
	}
	
	public void tagHaveAdded(){
		// An already-liked label gets a toast and no change. Otherwise it behaves like the like
		// branch of clickPraise, for example count 5 becomes 6.
		if(isLike()){
			ViewUtils.showToast(mContext, "您已添加过该标签");
		}else{
			praise.setSelected(true);
			setLike(true);
			int count = Integer.parseInt(normal_label_count.getText().toString());
			normal_label_count.setText(""+(++count));
		}
	}
	
	public void clickPraise(){
		// bindDate must have set a numeric count first. Example: count 2 and liked becomes 1, with
		// the icon deselected and like false.
		int count = Integer.parseInt(normal_label_count.getText().toString());
		 if(isLike()){
			 normal_label_count.setText(""+(--count));
             praise.setSelected(false);
             setLike(false);
         }else{
        	 normal_label_count.setText(""+(++count));
        	 praise.setSelected(true);
        	 setLike(true);
        	 
         }
	}
}
