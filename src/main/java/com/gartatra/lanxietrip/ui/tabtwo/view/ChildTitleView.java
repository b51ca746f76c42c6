/*
 * Custom title bar that inflates its own layout into itself and exposes the back text, center
 * title, right area and divider line for callers to restyle. The back ripple closes the hosting
 * screen when its animation completes, so the view's context must be an Activity. The left text
 * view serves as both the back button and the left title, carrying the arrow drawable and the
 * text.
 */
package com.gartatra.lanxietrip.ui.tabtwo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

public class ChildTitleView extends RelativeLayout{

	private View contentView;
	private RelativeLayout childTitleLayout;
	public TextView center_title_tx;
	
	public TextView backImg;
	public RelativeLayout rightView;
	public RippleView backRippleView;
	private Context context;
	public TextView right_tx; // 右部文字
	public View line;

	public ChildTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChildTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChildTitleView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 * @param ctx
	 */
	private void init(Context ctx) {
		context=ctx;
		
		// Passing this as the root attaches the inflated layout to this view, and the returned
		// view is that root.
		contentView = View.inflate(context, R.layout.child_title_lay, this);
		
		childTitleLayout=(RelativeLayout)contentView.findViewById(R.id.child_title_lay_layout);
		
		
		center_title_tx = (TextView)contentView.findViewById(R.id.child_title_download_img);
		backImg = (TextView)contentView.findViewById(R.id.backTextView);
		backRippleView=(RippleView)contentView.findViewById(R.id.backRippleView);
		backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				((Activity)context).finish();
			}
		});
		line=contentView.findViewById(R.id.child_title_line);
		
		rightView=(RelativeLayout)contentView.findViewById(R.id.child_title_right_lay);
		
		right_tx=(TextView)contentView.findViewById(R.id.title_right_tx);
		
		// 设置背景颜色
		setBackgroundResource();
	}
	
	/*
	 * 设置背景颜色（透明白色）
	 */
	public void setBackgroundResource() {
		// Alpha 00 makes the background fully transparent, whatever the color channels hold.
		contentView.setBackgroundColor(0x00FFFFFF);
	}

	/**
	 * 设置返回点击事件
	 * @param l
	 */
	public void setOnBackListener(OnClickListener l) {
		backImg.setOnClickListener(l);
	}
	
	/**
	 * 设置箭头返回
	 * @param resourceId
	 */
	public void setBackArrow(int resourceId) {
		Drawable drawable=getResources().getDrawable(resourceId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are first set
		// to its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		backImg.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 *  设置颜色
	 * @param resourceId
	 */
	public void setAllBackgroundColor(int resourceId) {
		// The argument is applied as an ARGB color value, not looked up as a resource.
		childTitleLayout.setBackgroundColor(resourceId);
	}
	
	/**
	 * 设置高度
	 * @param h
	 */
	public void setAllHeight(int h) {
		// The new params replace any earlier ones, so rules set in the layout on this child are
		// dropped.
		RelativeLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, h);
		childTitleLayout.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setTitle(String text) {
		backImg.setText(text);
	}
	
	/**
	 * 设置设置中央标题
	 * @param text
	 */
	public void setCenterTitle(String text) {
		center_title_tx.setText(text);
	}
	
	/**
	 *   设置中央标题颜色
	 * @param textColor
	 */
	public void setCenterTitleBackground(String textColor) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
		// one missing its "#".
		center_title_tx.setTextColor(Color.parseColor(textColor));
	}
	
	
	/**
	 *  设置中央标题大小
	 * @param textSize
	 */
	public void setCenterTitleSize(float textSize) {
		// The size is in scaled pixels, TextView's default unit.
		center_title_tx.setTextSize(textSize);;
	}
	
	/**
	 * 设置中央标题显隐
	 * @param isvisable
	 */
	public void setCenterTitleVisibility(boolean isvisable) {
		if (isvisable) {
			center_title_tx.setVisibility(View.VISIBLE);
		} else {
			center_title_tx.setVisibility(View.GONE);
		}
	}
	
	public void setRightText(String rightStr) {
		right_tx.setText(rightStr);
	}
	
	public void setTitleColor(int color){
		backImg.setTextColor(color);
	}
	
	/**
	 * 设置右侧view
	 * @param view
	 */
	public void setRightView(View view){
		RelativeLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(layoutParams);
		// Clearing first keeps at most one custom view in the right area.
		rightView.removeAllViews();
		rightView.addView(view);
	}
	/**
	 * listener
	 * @param l
	 */
	public void setRightViewListener(OnClickListener l) {
		// The listener goes on right_tx, not on a view passed to setRightView.
		right_tx.setOnClickListener(l);
	}
	
	/**
	 * center add listener
	 * @param l
	 */
	public void setCenterViewListener(OnClickListener l) {
		center_title_tx.setOnClickListener(l);
	}
	
	/**
	 * 设置右侧view显隐
	 */
	public void setRightViewVisibility() {
		// Despite the shared name, this overload only ever hides the right area.
		rightView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置左侧view显隐
	 */
	public void setLightViewVisibility() {
		backImg.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右侧view显隐
	 */
	public void setRightViewVisibility(boolean isVisible) {
		if (isVisible) {
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置line显隐
	 */
	public void setLineVisibility(int gone) {
		// Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
		line.setVisibility(gone);
	}

}
