/*
 * Shows a title-less, themed dialog after a comment is posted. onCreate sets the layout, runs
 * ViewHelper.init, fills three BothTextView rows with fixed amounts and can replace the score
 * text. The ViewClick annotation names the two button ids that onClick handles. The task button
 * opens NewSignFragment for a logged-in user or LoginActivity otherwise, and both buttons then
 * dismiss the dialog.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.widget.BothTextView;

@ViewClick(ids = { R.id.tv_cancel, R.id.tv_to_task })
public class CommentSuccessDialog extends Dialog implements View.OnClickListener {

	private FragmentActivity activity;
	private TextView scoreView;
	private String commentText;
	
	// Framework-style constructor; it leaves activity and commentText null, so onCreate keeps the
	// layout's default score text.
	public CommentSuccessDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	// Main constructor: applies dialog_Theme and keeps the activity that onClick later uses to
	// launch screens.
	public CommentSuccessDialog(FragmentActivity activity, String commentText) {
		super(activity, R.style.dialog_Theme);
		this.activity = activity;
		this.commentText = commentText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_success_dialog);
		// Called after setContentView, so the layout's views are already in place when ViewHelper
		// works with the dialog.
		ViewHelper.init(this);
		
		BothTextView btTaskInfo1 = (BothTextView) this
				.findViewById(R.id.bt_task_info1);
		BothTextView btTaskInfo2 = (BothTextView) this
				.findViewById(R.id.bt_task_info2);
		BothTextView btTaskInfo3 = (BothTextView) this
				.findViewById(R.id.bt_task_info3);
		
		scoreView = (TextView) findViewById(R.id.textview_comment_score);

		// Each row's right text comes from the same add_cold_value format string with a fixed
		// number: 2000, 40 and 100 for rows one to three.
		btTaskInfo1.setRightText(App.getStr(R.string.add_cold_value,
				2000));
		btTaskInfo2.setRightText(App.getStr(R.string.add_cold_value,
				40));
		btTaskInfo3.setRightText(App.getStr(R.string.add_cold_value,
				100));
		
		// A null or empty commentText keeps whatever text the layout already gives the score view.
		if(!TextUtils.isEmpty(commentText)){
			scoreView.setText(commentText);
		}
	}

	@Override
	public void dismiss() {
		// Any exception from the base dismiss is caught and dropped, so callers, onClick included,
		// never see it.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void show() {
		// Any exception from the base show is caught and dropped; the dialog then simply does not
		// appear.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_task:
			// Logged-in users go to the NewSignFragment screen through MoreActivity; everyone else
			// is sent to LoginActivity.
			if (App.isLogin()) {
				MoreActivity.startWithFragmentClass((Activity) activity, NewSignFragment.class,
						null);
			} else {
				LoginActivity.start(activity);
			}
			// falls through: the dialog is closed after either action
		case R.id.tv_cancel:
			dismiss();
			break;
		}

	}

}
