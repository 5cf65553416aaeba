// Stand-in for MagicIndicator's ClipPagerTitleView (stubs/): a text tab shown in the clip colour
// once the pager is more than half way onto its page, in the text colour otherwise.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int textColor;
    private int clipColor;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setTextSize(16);
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        super.setTextColor(color);
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
    }

    private void show(boolean clipped) {
        super.setTextColor(clipped ? clipColor : textColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(false);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The whole text flips colour at half way; the real view, not a TextView, paints the clip
        // colour over a growing share of the text.
        show(enterPercent >= 0.5f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        show(leavePercent < 0.5f);
    }

    @Override
    public int getContentWidth() {
        return (int) getPaint().measureText(getText().toString());
    }
}
