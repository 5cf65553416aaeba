// Stand-in for Baidu Mobads' OffersView (stubs/): the offer wall, empty because no offers are served.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.widget.FrameLayout;

public class OffersView extends FrameLayout {
    public OffersView(Context context, boolean fullScreen, String adPlaceId) {
        // Ignores its arguments and shows no offers.
        super(context);
    }
}
