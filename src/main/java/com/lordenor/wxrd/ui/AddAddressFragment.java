/*
 * Form screen for entering a contact address: name, phone, area and detail address. Values passed
 * in the arguments Bundle are read in onCreate and copied into the bound fields in
 * onActivityCreated, once the title bar and views exist. Tapping the confirm view runs submit,
 * which validates the fields, shows title-bar progress and sends the four trimmed values as an
 * add_address request. On success it sets result 1 and closes the host activity. The binding made
 * in createContent is released in onDestroy.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

/**
 * 增加地址管理fragment
 */

public class AddAddressFragment extends TitleBarFragment {

    @BindView(R.id.et_user)
    EditText mUserEditor;
    @BindView(R.id.et_phone)
    EditText mUserPhone;
    @BindView(R.id.et_area)
    EditText mUserArea;
    @BindView(R.id.et_address)
    EditText mUserAddress;

    private Unbinder unbinder;
    private TitleBar titleBar;
    private String title;
    private String username;
    private String telephone;
    private String area;
    private String address;

    /**
     * The arguments may carry title, username, telephone, area and address strings; a missing key
     * leaves that value null.
     */
    public static Fragment newInstance(Bundle arg) {
        Fragment mFragement = new AddAddressFragment();
        mFragement.setArguments(arg);
        return mFragement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("title");
            username = arg.getString("username");
            telephone = arg.getString("telephone");
            area = arg.getString("area");
            address = arg.getString("address");
        }
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_addaddress, container, false);
        // Fills the @BindView fields; the returned Unbinder is held until onDestroy.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        titleBar = getTitleBar();
        titleBar.setTitle(title);
        // The cursor is moved to the end of a prefilled name; the other fields are set directly,
        // and a null value leaves them empty.
        if (!TextUtils.isEmpty(username)) {
            mUserEditor.setText(username);
            mUserEditor.setSelection(username.length());
        }
        mUserPhone.setText(telephone);
        mUserArea.setText(area);
        mUserAddress.setText(address);
    }

    @OnClick(R.id.tv_ok)
    public void submit(View view) {
        // Name, area and address must be non-blank before the phone is checked, since && stops at
        // the first failure; for example, an empty area shows the address toast and checkPhone
        // never runs.
        if (checkAllFilled(App.getStr(R.string.wx_userinfo_address_toast), mUserEditor,
                mUserArea, mUserAddress) && checkPhone(mUserPhone)) {
            titleBar.setProgressVisible(true);
            // After the listener, the values are sent trimmed, in the order name, phone, area,
            // address.
            HttpManager.requestWithParams(this, "add_address", new HttpManager.ResponseParamsListener() {
                @Override
                public void onSuccess(boolean equals, int responseCode,
                                      Map<String, String> headers, String responseString) {
                    titleBar.setProgressVisible(false);
                    // On success a preference flag is set, a prompt is shown, and the host
                    // activity gets result code 1 before finishing; getActivity is checked because
                    // the fragment may already be detached when the response arrives.
                    if (equals) {
                        PrefernceUtils.putBoolean(38, true);
                        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_userinfo_edit_addr));
                        if (getActivity() != null) {
                            getActivity().setResult(1);
                            getActivity().finish();
                        }
                    } else {
                        // Server codes 200340 and 200341 map to the name-too-long and name-format
                        // messages; any other code shows the generic failure toast.
                        switch (responseCode) {
                            case 200340:
                                ToastUtils.showToast(R.string.name_so_long);
                                break;
                            case 200341:
                                ToastUtils.showToast(R.string.name_format_error);
                                break;
                            default:
                                ToastUtils.showToast(R.string.add_address_fail);
                                break;
                        }
                    }

                }

                @Override
                public void onFail(boolean equals, Exception error) {
                    titleBar.setProgressVisible(false);
                    // The progress indicator is hidden in every case, but the no-network toast
                    // appears only when the flag is true.
                    if (equals) {
                        ToastUtils.showToast(R.string.no_network);
                    }
                }
            }, mUserEditor.getText().toString().trim(), mUserPhone.getText().toString().trim(),
                    mUserArea.getText().toString().trim(), mUserAddress.getText().toString().trim());
        }
    }

    /**
     * 检测是否填写 选项
     */
    private boolean checkAllFilled(String toast, EditText... mEdits) {
        // Stops at the first field that is blank after trimming and shows the one shared toast; an
        // empty varargs list passes.
        for (int i = 0; i < mEdits.length; i++) {
            if (TextUtils.isEmpty(mEdits[i].getText().toString().trim())) {
                ToastUtils.showToast(toast);
                return false;
            }
        }
        return true;
    }

    private boolean checkPhone(EditText editText) {
        if (editText != null) {
            String phone = editText.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.phone_empty_info);
                AnimationUtils.shake(getContext(), editText);
                return false;
            } else if (!StringUtils.matches("(1(3|4|5|6|7|8|9)\\d{9})", phone)) {
                ToastUtils.showToast(R.string.phone_number_error);
                AnimationUtils.shake(getContext(), editText);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references and the confirm listener set up in createContent.
        unbinder.unbind();
    }
}
