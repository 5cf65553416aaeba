// Stand-in for MagicIndicator's IPagerIndicator (stubs/): the mark under the tabs that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The real interface takes one PositionData list instead.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each tab and of each tab's text, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
