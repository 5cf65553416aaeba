// Stand-in for the FancyCoverFlow widget (stubs/; a cover-flow Gallery, not served): a plain
// android.widget.Gallery, which gives the adapter, selection listener and fling that
// AddInterestFragment uses, without the cover-flow scaling and rotation.
package com.lordenor.wxrd.widget.FancyCoverFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
