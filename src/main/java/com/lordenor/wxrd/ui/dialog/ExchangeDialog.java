/*
 * Shows a confirm-exchange dialog whose text and layouts switch between four states, and passes
 * button presses, with the current state and bundle, to an ExchangePopListener. onCreate inflates
 * the layout, binds the @ID fields and fills the prompt from the bundle's gift_name.
 * setCurrentState records a state and redraws it through refreshView. The OK and success buttons
 * call the listener, which decides what follows, while cancel only dismisses.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;

public class ExchangeDialog extends Dialog implements View.OnClickListener {
	@ID(id = R.id.tv_content)
	private TextView content;
	@ID(id = R.id.ll_common)
	private LinearLayout commonLayout;
	@ID(id = R.id.ll_success)
	private LinearLayout successLayout;

	@ID(id = R.id.tv_ok, click = true)
	private RelativeLayout layout_ok;
	@ID(id = R.id.tv_text_ok)
	private TextView text_ok;
	@ID(id = R.id.tv_cancle, click = true)
	private RelativeLayout layout_cancle;

	@ID(id = R.id.tv_success_ok, click = true)
	private RelativeLayout layout_success;

	private ExchangePopListener listener;
	/**
	 * 当前状态
	 */
	private int currentState = COMFIRM_EXCHANGE;

	private Bundle bundle;

	/**
	 * The codes 0xc8 to 0xcb are 200 to 203, the literal values refreshView tests.
	 */
	public static final int COMFIRM_EXCHANGE = 0xc8;
	public static final int TO_USERINFO = 0xc9;
	public static final int MONEY_NOT_ENOUGH = 0xca;
	public static final int EXCHANGE_SUCCUSS = 0xcb;

	public int getCurrentState() {
		return currentState;

	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
		refreshView(currentState);

	}

	public ExchangeDialog(Activity context, Bundle bundle,
			ExchangePopListener listener) {
		super(context, R.style.abc_dialog);
		this.listener = listener;

		this.bundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_exchange);
		ViewHelper.init(this);

		// Runs after ViewHelper.init because it writes to content; the bundle must be non-null and
		// should hold gift_name for the prompt.
		setInitDataInfo(bundle);
	}

	/***
	 * 
	 * 设置数据，判定弹窗内容
	 * 
	 * @param currentState
	 *            需要改为的状态
	 */

	private void refreshView(int currentState) {
		// Only 200 and 203 swap which layout is visible; any value outside 200 to 203 leaves the
		// views as they are.
		if (currentState == 200) {

			successLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.VISIBLE);

		}

		else if (currentState == 201) {
			content.setText(App.getResString(R.string.if_to_userinfo));
			text_ok.setText(App.getResString(R.string.ok));
		} else if (currentState == 202) {
			content.setText(App.getResString(R.string.money_not_enough));

		} else if (currentState == 203) {
			content.setText(App.getResString(R.string.exchange_success));

			successLayout.setVisibility(View.VISIBLE);
			commonLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.tv_ok:
			// The dialog stays open; the listener receives the state as it is now and acts on it.
			listener.exchangeClickListen(getCurrentState(), bundle);

			break;
		case R.id.tv_cancle:
			close();
			break;

		case R.id.tv_success_ok:

			// The listener sees the state before the reset, e.g. EXCHANGE_SUCCUSS after a success,
			// and setCurrentState then restores the common layout before dismissal.
			listener.exchangeClickListen(getCurrentState(), bundle);
			setCurrentState(COMFIRM_EXCHANGE);
			close();
			break;

		}

	}

	public void setContentName(String content_name) {
		content.setText(App.getResString(R.string.if_exchange, content_name));

	}

	public void setInitDataInfo(Bundle bundle) {
		this.bundle = bundle;
		content.setText(App.getResString(R.string.if_exchange, bundle.getString("gift_name")));

	}

	public void close() {
		// Checking isShowing lets close be called on a hidden dialog without dismissing it again.
		if (isShowing()) {
			dismiss();
		}

	}

	public interface ExchangePopListener {
		public void exchangeClickListen(int state, Bundle bundle);
	}

}
