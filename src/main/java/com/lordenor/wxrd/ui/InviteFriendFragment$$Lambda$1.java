/*
 * Click listener bound to one InviteFriendFragment. The public factory and the private get$Lambda
 * each build a new instance, and each click hands the view to the fragment's handler, which opens
 * the invite QR page.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class InviteFriendFragment$$Lambda$1 implements View.OnClickListener {
    private final InviteFriendFragment fragment;

    private InviteFriendFragment$$Lambda$1(InviteFriendFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener get$Lambda(InviteFriendFragment fragment) {
        return new InviteFriendFragment$$Lambda$1(fragment);
    }

    public static View.OnClickListener lambdaFactory$(InviteFriendFragment fragment) {
        return new InviteFriendFragment$$Lambda$1(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onActivityCreated$762(view);
    }
}
