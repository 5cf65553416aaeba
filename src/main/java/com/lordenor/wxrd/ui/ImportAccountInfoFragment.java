/*
 * Help screen for importing accounts from a screenshot: it colours key words in three info texts,
 * and its add button moves on to photo selection.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.TitleBar;

public class ImportAccountInfoFragment extends MyFragment {

    @ID(id = R.id.title_bar)
    private TitleBar mTitleBar;
    @ID(id = R.id.info1)
    private TextView mInfo1;
    @ID(id = R.id.info2)
    private TextView mInfo2;
    @ID(id = R.id.info3)
    private TextView mInfo3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.site_account_info, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clicking the title bar closes the host activity.
        mTitleBar.setOnClickListener(view -> getActivity().finish());

        TextFontUtils.applyForegroundColor(mInfo1, App.getResourcesColor(R.color.common_import_account_site_info), "微信", "通讯录", "公众号");
        // This second call applies a separate colour to the ">" marks in the same text.
        TextFontUtils.applyForegroundColor(mInfo1, App.getResourcesColor(R.color.common_import_account_site_add), true, new Object[]{">"});
        TextFontUtils.applyForegroundColor(mInfo2, App.getResourcesColor(R.color.common_import_account_site_info), "公众号");
        TextFontUtils.applyForegroundColor(mInfo3, App.getResourcesColor(R.color.common_import_account_site_info), "上传截图");
    }

    @MethodClick(ids = R.id.add_button)
    public void toUpload(View view) {
        if (getActivity() != null) {
            MoreActivity.startWithFragmentClass(getActivity(), PhotoAibumFragment.class, null);
            getActivity().finish();
        }
    }
}
