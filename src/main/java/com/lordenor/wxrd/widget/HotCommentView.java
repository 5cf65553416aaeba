/*
 * Shows one article comment: each constructor chains to the three-argument one, which inflates
 * hot_comment_view, attaches it and passes it to ViewHelper.init with this view. setCommentdata
 * then fills the avatar, nickname, content, device model and support count from an
 * ArticleCommentBean.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ArticleCommentBean;
import com.lordenor.wxrd.util.ImageLoaderHelper;

public class HotCommentView extends RelativeLayout {

	@ID(id = R.id.avatar)
	private CircleImageView avatarView;

	@ID(id = R.id.nickname)
	private TextView nicknameView;

	@ID(id = R.id.content)
	private TextView contentView;

	@ID(id = R.id.support)
	private TextView supportView;

	@ID(id = R.id.moble_model)
	private TextView mobileModelView;

	public HotCommentView(Context context) {
		this(context, null);
	}

	public HotCommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflated without a parent, then added explicitly, so the layout sits one level below
		// this view.
		View root = inflate(getContext(), R.layout.hot_comment_view, null);
		addView(root);
		ViewHelper.init(this, root);
	}

	/**
	 * Null data is ignored, leaving earlier text in place. The support count is joined directly to
	 * comment_support_unit, so a support of 12 shows as 12 followed by that unit with no space.
	 */
	public void setCommentdata(ArticleCommentBean data) {
		if (data != null) {
			ImageLoaderHelper.getInstance().displayDefaultImage(avatarView, data.avatar);
			nicknameView.setText(data.nickname);
			contentView.setText(data.content);
			mobileModelView.setText(data.moble_model);
			supportView.setText(new StringBuilder().append(data.support)
					.append(App.getResString(R.string.comment_support_unit)).toString());
		}
	}
}
