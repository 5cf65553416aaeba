/*
 * Click listener bound to one JobSuccessFragment and attached as the click span on the gift text.
 * Each click hands the view to the fragment handler that opens the exchange page.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class JobSuccessFragment$$Lambda$2 implements View.OnClickListener {
    private final JobSuccessFragment fragment;

    private JobSuccessFragment$$Lambda$2(JobSuccessFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener get$Lambda(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$2(fragment);
    }

    public static View.OnClickListener lambdaFactory$(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$2(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onViewCreated$780(view);
    }
}
