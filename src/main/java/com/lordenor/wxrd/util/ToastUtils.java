/*
 * Toast and prompt helpers. Plain toasts go through showToastOnMainThread, and debug toasts appear
 * only while a flag is set. Custom prompts inflate a themed layout and are deduplicated by their
 * message text through shownMessages for two seconds. showCommentReward picks among a one-time
 * dialog, an info prompt and a success prompt, based on a preference flag and the score.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.CommentSuccessDialog;
import com.lordenor.wxrd.widget.SuccessTickView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;

public class ToastUtils {

	/**
	 * Read once when the class loads, after which setDebug can override it.
	 */
	private static boolean debug = App.isDebug();
	private static final ArrayList<String> shownMessages = new ArrayList<String>();

	public static void setDebug(final boolean debug) {
		ToastUtils.debug = debug;
	}

	public static void showDebugToast(final String msg) {
		if (debug) {
			Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT)
					.show();
		}
	}
	public static void showDebugToast(final int msg) {
		if (debug) {
			Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void showToast(final String msg) {
	    // Goes through RunUtils.runSafely, and the toast is posted to the main Looper when needed,
	    // so callers may be on any thread.
	    RunUtils.runSafely(() -> showToastOnMainThread(msg));
	}

	/**
	 * A Toast needs a Looper on the calling thread. Off the main thread, the toast is posted
	 * to the main Looper.
	 */
	static void showToastOnMainThread(final String msg){
        if( Looper.getMainLooper() == Looper.myLooper() ) {
            Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT)
                    .show();
        }else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT)
                    .show());
        }
    }

	public static void showToast(@StringRes final int msg) {
		showToast(App.getStr(msg));
	}

	/**
	 *
	 * @param msg 显示的msg中格式化形式为如下：
	 * eg：你好，NAME，今年AGE岁，性别SEX
	 * @param obj 格式化是的顺序请注意按照显示msg中的数量和顺序，NAME，AGE，SEX这样放置
	 */
	public static void showFormattedToast(final int msg, Object... obj) {
		final Context context = App.getAppContext();
		// Calling with no format arguments passes an empty array rather than null, so the
		// raw-resource branch runs only for an explicit null. Otherwise, obj fills the resource's
		// format specifiers in order.
		if (obj != null) {
			Toast.makeText(context, context.getString(msg,obj), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void showCustomToast(@StringRes final int msg) {

		final Context context = App.getAppContext();
		if (context != null) {
			final View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
			ThemeUtils.applyTheme(view);
			final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
			tvContent.setText(context.getString(msg));
			final Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			// CENTER_VERTICAL with zero offsets places the toast at mid-height on the screen.
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setView(view);
			toast.show();
		}
	}


	public static void showSuccessPrompt(@StringRes final int msg) {
		showPrompt(App.getStr(msg), true, false);
	}

	public static void showSuccessPrompt(String msg) {
		showPrompt(msg, true, false);
	}

	public static void showInfoPrompt(String msg) {
		showPrompt(msg, false, true);
	}

	private static void showPrompt(String msg, boolean isSuccess, boolean isNightshow) {
		// A message already in shownMessages is ignored, so repeating the same text within the
		// window does not stack prompts.
		if (!shownMessages.contains(msg)) {
			shownMessages.add(msg);
			final Context context = App.getAppContext();
			final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 1, 16);
			final View item = View.inflate(context, R.layout.prompt_item, null);
			ThemeUtils.applyTheme(item);
			final SuccessTickView tickIcon = (SuccessTickView) item.findViewById(R.id.iv_icon);
			final ImageView dotIcon = (ImageView) item.findViewById(R.id.iv_cold);
			tickIcon.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
			// The second flag shows the iv_cold image, while success prompts show the tick and
			// play its animation instead.
			dotIcon.setVisibility(isNightshow ? View.VISIBLE : View.GONE);
			if (isSuccess) {
				tickIcon.playTickAnimation();
			}
			final TextView textView = (TextView) item.findViewById(R.id.tv_text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSuccess ? 13 : 15);
			textView.setText(msg);
			toast.setView(item);
			toast.show();
			// After 2000 ms the message is removed from shownMessages so it can be shown again.
			// The callback is posted on the prompt's text view.
			textView.postDelayed(new Runnable() {
				public void run() {
					removeShownMessage(msg);
				}
			}, 2000);
		}
	}

	static void removeShownMessage(String content) {
		shownMessages.remove(content);
	}

	public static void showCommentReward(final FragmentActivity context, final int sorce) {
		// The first positive score while preference flag 35 is unset refreshes user data, shows
		// the dialog, then sets the flag so the dialog appears once. If context is null in that
		// case, nothing happens and the flag stays unset. Later positive scores show an info
		// prompt with the score appended, and a score of zero or less shows the fixed success
		// prompt. For example, score 5 on first use shows the dialog with the
		// comment_post_score_jia string followed by 5.
		if (!PrefernceUtils.isFlagSet(35) && sorce > 0) {
			if (context != null) {
				BusProvider.post(new InitUserDataEvent());
				RunUtils.runSafely(()->showCommentSuccessDialog(context, sorce));
				PrefernceUtils.putBoolean(35, true);
			}
		} else if (sorce > 0) {
			BusProvider.post(new InitUserDataEvent());
			showInfoPrompt(App.getStr(R.string.comment_post_score) + sorce);
		} else {
			showSuccessPrompt(App.getStr(R.string.comment_post_score1));
		}
	}

	static void showCommentSuccessDialog(final FragmentActivity context, final int sorce) {
		new CommentSuccessDialog(context, App.getStr(R.string.comment_post_score_jia) + sorce).show();
	}
}
