/*
 * Click listener bound to one JobSuccessFragment. Each click hands the view to the fragment
 * handler that starts ShareActivity with the fragment's stored share info.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class JobSuccessFragment$$Lambda$3 implements View.OnClickListener {
    private final JobSuccessFragment fragment;

    private JobSuccessFragment$$Lambda$3(JobSuccessFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener get$Lambda(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$3(fragment);
    }

    public static View.OnClickListener lambdaFactory$(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$3(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onViewCreated$781(view);
    }
}
