/*
 * Row for a user center list. It inflates the user_center_item layout as its only child and fills
 * the @ID fields through ViewHelper.init, which must happen before they are used. Styled
 * attributes then set the left icon, the title and either a right text or a right icon; when both
 * are given, the icon is shown and the text hidden. Click listeners are passed on to the inflated
 * child.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;

public class UserCenterItem extends RelativeLayout {
	@ID(id = R.id.right_icon)
	private ImageView rightIconView;

	@ID(id = R.id.icon)
	private ImageView iconView;
	@ID(id = R.id.title)
	private TextView titleView;
	@ID(id = R.id.right_text)
	private TextView rightTextView;
	private View contentView;

	public UserCenterItem(Context context) {
		this(context, null);
	}

	public UserCenterItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserCenterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflated without a parent and then added, so this layout holds exactly one child.
		contentView = inflate(context, R.layout.user_center_item, null);// 创建View对象
		contentView.setId(getId());
		addView(contentView);// 添加布局
		ViewHelper.init(this, contentView);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.UserCenterItem);// 获得属性值
		// Default resources are used when the attributes are missing; a right text or icon id of
		// -1 leaves that view as the layout set it.
		int icon = mTypedArray.getResourceId(0, R.drawable.user_center_item_icon);// 获得左侧图标属性的引用id
		iconView.setImageResource(icon);
		int title = mTypedArray.getResourceId(1, 2131231561);// 获得标题属性的引用id
		titleView.setText(title);
		int text = mTypedArray.getResourceId(5, -1);// 获得右侧文字属性的引用id
		int image = mTypedArray.getResourceId(4, -1);// 获得右侧图标属性的引用id
		if (-1 != text) {
			rightTextView.setText(text);
			rightTextView.setVisibility(View.VISIBLE);
		}
		// Handled after the text, so a given icon wins and hides the right text.
		if (-1 != image) {
			rightIconView.setImageResource(image);
			rightIconView.setVisibility(View.VISIBLE);
			rightTextView.setVisibility(View.GONE);
		}
		mTypedArray.recycle();
	}

	/**
	 * Switches the row to text mode, hiding any right icon.
	 */
	public void setRightText(String content) {
		rightIconView.setVisibility(View.GONE);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(content);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The inflated child fills the row, so it is given the same listener and a tap anywhere on
		// the row reaches it.
		contentView.setOnClickListener(l);
	}
}
