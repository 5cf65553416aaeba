/*
 * Shows the result of a finished job: the gold earned, a gift line whose flag word is colored and
 * clickable, a close button and a share button. onCreate reads the arguments, then onViewCreated
 * fills the views and attaches the three click handlers. These handlers finish the activity, open
 * the exchange page, or start ShareActivity with the stored share info.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.quavanor.wxkd.R;

public class JobSuccessFragment extends MyFragment {
    private int mGoldValue;
    private ShareInfo mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the gold stays 0 and the share info null; a missing "gold" key also
        // gives 0.
        if (arguments != null) {
            this.mGoldValue = arguments.getInt("gold");
            this.mShareInfo = (ShareInfo) arguments.getParcelable("share");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_job_success, container, false);
        // Theming is applied to the whole inflated tree before it is returned.
        ThemeUtils.applyTheme(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.job_close).setOnClickListener(JobSuccessFragment$$Lambda$1.lambdaFactory$(this));
        ((TextView) view.findViewById(R.id.job_gold)).setText(String.valueOf(this.mGoldValue));
        TextView gotoGift = (TextView) view.findViewById(R.id.job_goto_gift);
        // The same flag text goes into the message and into both span calls, so those calls
        // receive exactly the text that appears on screen.
        String flag = App.getStr(R.string.job_gift_flag, new Object[0]);
        gotoGift.setText(App.getStr(R.string.job_goto_gift, flag));
        // The color comes from the theme key color_yellow and falls back to the color_yellow
        // resource.
        TextFontUtils.applyForegroundColor(gotoGift, ThemeUtils.getColor("color_yellow", App.getResourcesColor(R.color.color_yellow)), new Object[]{flag});
        // Tapping the flag opens the exchange page.
        TextFontUtils.applyClickSpans(gotoGift, JobSuccessFragment$$Lambda$2.lambdaFactory$(this), new Object[]{flag});
        view.findViewById(R.id.job_share).setOnClickListener(JobSuccessFragment$$Lambda$3.lambdaFactory$(this));
    }

    final void _lambda$onViewCreated$779(View v) {
        // Closing finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Opens the exchange page in a web view with a fixed title and the exchange list url.
     */
    final void _lambda$onViewCreated$780(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.job_exchange_title, new Object[0]));
        bundle.putString("url", NetWorkConfig.getUidUrl("/exchange/lists"));
        MoreActivity.startWithFragmentClass(getActivity(), ExchangeWebViewFragment.class, bundle);
    }

    final void _lambda$onViewCreated$781(View v) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        // Null when the fragment got no share argument.
        intent.putExtra("share_info", this.mShareInfo);
        intent.putExtra("numcolumns", 4);
        // Passes the array resource id, not its contents.
        intent.putExtra("hideArrayStr", R.array.hide_share_item);
        startActivity(intent);
    }
}
