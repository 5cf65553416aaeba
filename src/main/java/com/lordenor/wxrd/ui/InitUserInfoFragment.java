/*
 * Fragment screen where the user sets up a profile: avatar, nickname, sex and an optional invite
 * code. ViewHelper binds the annotated widget fields in onCreateView, then initView wires the
 * title bar, the context menu and the photo picker. The cover row opens a camera/gallery menu; the
 * picked image comes back through onActivityResult to the picker, then is compressed, shown and
 * uploaded. A nickname is sent as soon as it is entered and a sex only when it differs from the
 * last one sent, while the invite code is only stored until the complete button is pressed.
 */
package com.lordenor.wxrd.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ImagePackage;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.dialog.EditDialog;
import com.lordenor.wxrd.ui.dialog.SingleChoiceDialog;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TakeGalleryOrCamera;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitUserInfoFragment extends Fragment implements View.OnClickListener,
		OperatListener {
	@ID(id = R.id.titlebar_container)
	TitleBar titleBar;

	@ID(click = true, id = R.id.ll_user_cover)
	private View coverLayout;
	@ID(id = R.id.iv_user_cover)
	private CircleImageView coverImage;

	@ID(click = true, id = R.id.bv_user_name)
	private BothTextView userNameView;
	@ID(click = true, id = R.id.bv_user_sex)
	private BothTextView userSexView;

	@ID(click = true, id = R.id.bv_invite_code)
	private BothTextView inviteCodeView;

	/**
	 * nickname stays null until a name is submitted, and the finish paths use that to decide
	 * whether to prompt about the default name.
	 */
	private String nickname, inviteCode;

	/**
	 * sex holds the latest choice (1 or 2, from which + 1) and savedSex the last value sent, so
	 * updateSex can skip requests that would not change anything.
	 */
	private int sex, savedSex;

	private TakeGalleryOrCamera<Fragment> photoPicker;

	/**
	 * Menu item ids used when building the context menu and matched again in
	 * onContextItemSelected.
	 */
	private static final int galleryMenuId = 0, cameraMenuId = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.fragment_init_user_info,
				container, false);
		// Must run before initView, which relies on the bound titleBar, coverLayout and text
		// views.
		ViewHelper.init(this, localView);
		return localView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preference keys 107 and 106 are reset to false each time this screen's activity is
		// created, before any view setup.
		PrefernceUtils.putBoolean(107, false);
		PrefernceUtils.putBoolean(106, false);
		initView();
	}

	private void initView() {
		// The picker keeps this fragment so it can start the gallery or camera for a result;
		// onActivityResult forwards results back to it.
		photoPicker = new TakeGalleryOrCamera<Fragment>(this);
		titleBar.setBackListener(v -> onOperation(5, null));
		titleBar.setTitle(R.string.set_user_info);
		titleBar.addTextButton(R.id.menu_init, R.string.complete,
				v -> {
					// Does nothing when no invite code was entered; otherwise the request runs
					// alongside the nickname check below.
					submitInviteCode(inviteCode);//兑换积分
					if (TextUtils.isEmpty(nickname)) {
						// Builds the default name "u" plus the user id. For id 42 the text "u42"
						// is located in the formatted string and spans index to index + 3 in red.
						String name = App.getStr(R.string.name_value,
								"u" + App.getUid());
						SpannableStringBuilder style = new SpannableStringBuilder(
								name);
						int index = name.indexOf("u"
								+ App.getUid());
						style.setSpan(new ForegroundColorSpan(Color.RED),
								index, index + ("u" + App.getUid())
										.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.init_name_info)
								.setMessage(style)
								.setNegativeButton(R.string.change_that,
										(dialog, which) -> {dialog.dismiss();})
								.setPositiveButton(R.string.use_this,
										(dialog, which) -> getActivity().finish()).show();
					} else {
						getActivity().finish();
					}
					// Posted right after the dialog is shown or the activity finishes, without
					// waiting for the dialog choice or the invite-code response.
					BusProvider.post(new InitUserDataEvent());
				});
		// Paired with unregisterForContextMenu in onDestroy; onClick opens this menu when the
		// cover row is tapped.
		registerForContextMenu(coverLayout);

		sex = PrefernceUtils.getInt(15);
		savedSex = sex;
		// Value 2 shows the wumen string; any other stored value, including an unset default,
		// shows men.
		userSexView.setRightText(App.getStr(sex == 2 ? R.string.wumen : R.string.men));

		photoPicker.setOnImageSelectedListener(bitmap -> processSelectedImage(bitmap));
	}

	/**
	 * 处理图片功能压缩功能
	 */
	private void processSelectedImage(final ImagePackage photoPackage) {
		// The same temporary file is reused for every pick and deleted in onDestroy.
		final File file = PreferenceManager.tempCoverFile;
		if (FileUtils.createFileIfAbsent(file)) {
			// Scaling and JPEG writing run on the io scheduler; the bitmap is delivered on the
			// main thread so the ImageView can be updated there.
			Observable.create((Subscriber<? super Bitmap> s) -> {
						// Scales the picked bitmap to 120 by 120 before it is saved and shown.
						Bitmap bitmap = BitmapUtils.compressScale(photoPackage.getBitmap(),
								120, 120);
						ImageUtils.saveJpegFile(bitmap, file, null);
						s.onNext(bitmap);
						s.onCompleted();
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(bitmap -> showCoverAndUpload(file, bitmap), InitUserInfoFragment::logError);
		} else {
			ToastUtils.showToast("临时文件创建失败");
		}
	}

	private void showCoverAndUpload(File file, Bitmap bitmap) {
		if (bitmap != null) {
			coverImage.setImageBitmap(bitmap);
			// The upload reads the JPEG just written to file, not the in-memory bitmap.
			uploadCover(file);
		}
	}

	private static void logError(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * 兑换积分；
	 */
	private void submitInviteCode(final String inviteCode) {
		if (TextUtils.isEmpty(inviteCode)) {
			return;
		}
		HttpManager.requestWithParams(this, "submit_invite_code",
				new HttpManager.ResponseParamsListener() {
					@Override
					public void onSuccess(boolean success, int statusCode,
										  Map<String, String> params, String result) {
						// The response can arrive after the activity has gone; the null check
						// keeps the toasts and finish from running then.
						if (getActivity() != null) {
							int flag = JsonUtils.toInt(params
									.get("flag"));
							int score = JsonUtils.toInt(params
									.get("score"));
							if (success) {
								/**
								 * 0:用户已经兑换过积分，不能兑换；1:兑换成功
								 */
								if (1 == flag) {
									BusProvider.post(new InitUserDataEvent());
									ToastUtils.showInfoPrompt(App.getStr(R.string.exchange_value, score));
									getActivity().finish();
								} else if (flag == 0) {
									ToastUtils.showToast(App.getStr(R.string.already_exchanged));
								}
							} else {
								ToastUtils.showSuccessPrompt(App.getStr(R.string.invite_code_fail));
							}
						}
					}

					@Override
					public void onFail(boolean success, Exception ex) {
					}
				}, inviteCode);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.photo_from);
		menu.add(Menu.NONE, cameraMenuId, Menu.NONE, R.string.camera);
		menu.add(Menu.NONE, galleryMenuId, Menu.NONE, R.string.gallery);
		// The camera entry is added first, so it is listed above the gallery entry.
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case galleryMenuId:
				RunUtils.runSafely(() -> openGallery());
				break;
			case cameraMenuId:
				RunUtils.runSafely(() -> openCamera());
				break;
		}
		// Reports every item as handled, including ids this menu did not add.
		return true;
	}

	final void openGallery() {
		photoPicker.takeGallery();
	}

	final void openCamera() {
		photoPicker.takeCamera();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoPicker.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadCover(final File file) {
		if (file.exists()) {
			// The spinner is turned off in both onSuccess and onFail so it does not stay visible
			// after the request ends.
			titleBar.setProgressVisible(true);
			HttpManager.requestWithFiles(this, "upload_cover", new HttpManager.ResponseParamsListener() {
				@Override
				public void onSuccess(boolean success, int statusCode, Map<String, String> params, String result) {
					titleBar.setProgressVisible(false);
					if (success) {
						ToastUtils.showSuccessPrompt(App.getStr(R.string.set_cover_complete));
						BusProvider.post(new InitUserDataEvent());
					} else {
						// The retry button calls uploadCover again with the same file, so a user
						// can retry as often as the upload keeps failing.
						PromptUtils.showChoiceDialogDefaultCancel(getActivity(),
								R.string.photo_uplode_fail, R.string.cancel, R.string.re_upload,
								(dialog, which) -> uploadCover(file));
					}
				}

				@Override
				public void onFail(boolean success, Exception ex) {
					titleBar.setProgressVisible(false);
				}
			}, null, new File[]{file});
		} else {
			ToastUtils.showToast(R.string.choice_photo_info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_user_cover:
				getActivity().openContextMenu(v);// 弹出菜单；
				break;
			case R.id.bv_user_name://用户昵称
				EditDialog.createInstance(R.string.edit_name,
						R.string.input_nickname, R.string.complete, null)
						.setOnSubmitListener(name -> onNameSubmitted(name)).show(getFragmentManager(), null);
				break;
			case R.id.bv_user_sex://设置性别
				// This local shadows the field; the dialog's initial selection comes from the
				// stored preference rather than from the in-memory choice.
				int savedSex = PrefernceUtils.getInt(15);
				String[] sexs = App.getStringArray(R.array.sexs);
				SingleChoiceDialog.newInstance(R.string.choice_sex, sexs,
						savedSex).setChoiceListener((dialog, which) -> onSexSelected(sexs, dialog, which))
						.show(getFragmentManager(), null);
				break;
			case R.id.bv_invite_code://邀请码
				EditDialog
						.createInstance(R.string.input_friend_invite_code,
								R.string.invite_code, R.string.complete, null)
						.setOnSubmitListener(code -> onInviteCodeSubmitted(code)).show(getFragmentManager(), null);
				break;
			default:
				break;
		}
	}

	final void onNameSubmitted(String name) {
		updateUserName(name);
		// The name is sent to the server first; the field and the row text are set whatever the
		// server answers.
		userNameView.setRightText(this.nickname = name);
	}

	final void onSexSelected(String[] sexs, DialogInterface dialog, int which) {
		// Dialog positions start at 0 while stored sex values start at 1: choosing the second
		// entry (which = 1) gives sex 2.
		sex = which + 1;
		userSexView.setRightText(sexs[which]);
		updateSex();
	}

	final void onInviteCodeSubmitted(String code) {
		// Only stored here; submitInviteCode sends it when the complete button is pressed.
		this.inviteCode = code;
	}

	private void updateUserName(final String userName) {
		HttpManager.requestWithParams(this, "update_user_info",
				new HttpManager.ResponseParamsListener() {
					@Override
					public void onSuccess(boolean success, int statusCode,
										  Map<String, String> params, String result) {
						if (success) {
							ToastUtils.showSuccessPrompt(App.getStr(R.string.set_name_complete));
						} else {
							ToastUtils.showToast(R.string.set_name_fail);
						}
					}

					@Override
					public void onFail(boolean success, Exception ex) {
					}
				}, userName);
	}

	private void updateSex() {
		if (sex != savedSex) {
			// savedSex is updated before the response, so picking the same value again sends
			// nothing even if this request fails; preference key 15 changes only on success.
			savedSex = sex;
			HttpManager.requestWithParams(this, "update_user_info",
					new HttpManager.ResponseParamsListener() {
						@Override
						public void onSuccess(boolean success, int statusCode,
											  Map<String, String> params, String result) {
							if (success) {
								ToastUtils.showSuccessPrompt(App.getStr(R.string.set_sex_complete));
								PrefernceUtils.putInt(15, sex);
							}
						}

						@Override
						public void onFail(boolean success, Exception ex) {
						}
					}, null, sex);
		}
	}

	@Override
	public void onDestroy() {
		unregisterForContextMenu(coverLayout);
		// Removes the temporary cover file written by processSelectedImage.
		PreferenceManager.tempCoverFile.delete();
		super.onDestroy();
	}

	@Override
	public void onOperation(int method, Bundle args) {
		// Method 5 is what the title bar's back listener passes; it repeats the complete button's
		// nickname check but does not submit the invite code.
		if (5 == method) {
			if (TextUtils.isEmpty(nickname)) {
				String name = App.getStr(R.string.name_value, "u"
						+ App.getUid());
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				int index = name.indexOf("u" + App.getUid());
				style.setSpan(new ForegroundColorSpan(Color.RED), index, index
						+ ("u" + App.getUid()).length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.init_name_info)
						.setMessage(style)
						.setNegativeButton(R.string.change_that,
								(dialog, which) -> {dialog.dismiss(); })
						.setPositiveButton(R.string.use_this,
								(dialog, which) -> getActivity().finish()).show();
			} else {
				getActivity().finish();
			}
			BusProvider.post(new InitUserDataEvent());
		}
	}
}
