/*
 * Lets the user pick a text size from an option group and previews it on a sample text. The chosen
 * option id is stored under preference key 10, used as an index into Constans.columnSpans for the
 * preview size, and announced on the event bus so other screens can react. Views are bound with
 * ButterKnife in createContent and released in onDestroyView.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.model.ConfigExplainModel;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.event.FantSizeChangeEvent;
import com.lordenor.wxrd.listener.OnCheckListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class SettingFontFragment extends TitleBarFragment {

    @BindView(R.id.ImageView02)
    ImageView ImageView02;
    @BindView(R.id.seekbar_textfontpop)
    MusicProgressBar seekbarTextfontpop;
    @BindView(R.id.ImageView03)
    ImageView ImageView03;
    @BindView(R.id.ll_light)
    DivideLinearLayout llLight;
    @BindView(R.id.imageview_textfontpop_zitidaxiao)
    ImageView imageviewTextfontpopZitidaxiao;
    @BindView(R.id.og_font_size)
    OptionGroup ogFontSize;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_setting_dismiss)
    TextView tvSettingDismiss;
    @BindView(R.id.container)
    RelativeLayout container;
    Unbinder unbinder;

    @Override
    public View createContent(Context context, LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_font, container, false);
        // The returned unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        llLight.setVisibility(View.GONE);
        ogFontSize.setOnCheckListener(new OnCheckListener() {
            @Override
            public void onCheck(int id, final String text) {
                onFontSizeChanged(id, text);
            }
        });

        // Stored font-size index, 0 when nothing has been saved. It indexes Constans.columnSpans,
        // so any saved value must lie within that array.
        final int fontSizeID = PrefernceUtils.getIntOrDefault(10, 0);

        ConfigExplainModel model = ConfigExplainModel.get();
        // Without a config model the content text keeps whatever the layout sets. An empty
        // description falls back to the string resource.
        if (model != null) {
            if (!TextUtils.isEmpty(model.font_set_describe)) {
                tvContent.setText(Html.fromHtml(model.font_set_describe));
            } else {
                tvContent.setText(R.string.font_setting_content);
            }
        }

        getTitleBar().setTitle(R.string.setting_font_size);
        tvContent.setTextSize(Constans.columnSpans[fontSizeID]);
        // Reads key 10 again to check the matching option, so the group and the preview start from
        // the same stored index.
        ogFontSize.setCheck(PrefernceUtils.getIntOrDefault(10, 0));

        tvSettingDismiss.setOnClickListener(this::onBackClicked);
    }

    final void onFontSizeChanged(final int id, final String text) {
        // Saved before the event is posted, so a subscriber that reads key 10 sees the new index.
        // The id from OptionGroup is used directly as the columnSpans index.
        PrefernceUtils.putInt(10, id);
        tvContent.setTextSize(Constans.columnSpans[id]);
        BusProvider.post(new FantSizeChangeEvent());
    }

    private void onBackClicked(View view) {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unbinder is null if createContent never ran. The catch absorbs the
            // IllegalStateException that a second unbind throws.
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
