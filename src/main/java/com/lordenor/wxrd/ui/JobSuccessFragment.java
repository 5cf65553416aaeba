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
import com.lordenor.wxrd.network.k;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.theme.util.b_2;
import com.lordenor.wxrd.util.em;
import com.lordenor.wxrd.util.fz;

/**
 * Result screen that shows the gold earned, with links to the exchange page and to sharing.
 */
public class JobSuccessFragment extends MyFragment {
    private int mGoldValue;
    private ShareInfo mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the gold shows 0 and the share screen receives a null share info.
        if (arguments != null) {
            this.mGoldValue = arguments.getInt("gold");
            this.mShareInfo = (ShareInfo) arguments.getParcelable("share");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2130903106, container, false);
        b_2.a(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(2131558583).setOnClickListener(JobSuccessFragment$$Lambda$1.lambdaFactory$(this));
        ((TextView) view.findViewById(2131558840)).setText(String.valueOf(this.mGoldValue));
        TextView gotoGift = (TextView) view.findViewById(2131558638);
        // The same flag text goes into the message and into both fz.a calls, so those calls
        // receive exactly the text that appears on screen.
        String flag = em.a(2131296552, new Object[0]);
        gotoGift.setText(em.a(2131296594, flag));
        fz.a(gotoGift, b_2.a("color_yellow", App.b(2131493076)), new Object[]{flag});
        fz.a(gotoGift, JobSuccessFragment$$Lambda$2.lambdaFactory$(this), new Object[]{flag});
        view.findViewById(2131558842).setOnClickListener(JobSuccessFragment$$Lambda$3.lambdaFactory$(this));
    }

    final void _lambda$onViewCreated$779(View v) {
        // Closes the host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Opens the exchange page in a web view with a fixed title and the url from k.a().
     */
    final void _lambda$onViewCreated$780(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.a(2131297295, new Object[0]));
        bundle.putString("url", k.a());
        MoreActivity.toActivity(getActivity(), ExchangeWebViewFragment.class, bundle);
    }

    final void _lambda$onViewCreated$781(View v) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_info", this.mShareInfo);
        intent.putExtra("numcolumns", 4);
        // hideArrayStr carries a resource id as an int, not a string.
        intent.putExtra("hideArrayStr", 2131361813);
        startActivity(intent);
    }
}
