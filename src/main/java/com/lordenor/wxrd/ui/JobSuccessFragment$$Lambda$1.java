/*
 * Click listener bound to one JobSuccessFragment. Both factory methods build a new instance, and
 * each click hands the view to the fragment's close handler, which finishes the hosting activity.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class JobSuccessFragment$$Lambda$1 implements View.OnClickListener {
    private final JobSuccessFragment fragment;

    private JobSuccessFragment$$Lambda$1(JobSuccessFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener get$Lambda(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$1(fragment);
    }

    public static View.OnClickListener lambdaFactory$(JobSuccessFragment fragment) {
        return new JobSuccessFragment$$Lambda$1(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onViewCreated$779(view);
    }
}
