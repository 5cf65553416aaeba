// Stand-in for MagicIndicator's IPagerTitleView (stubs/): one tab title; told when it is selected,
// and how far it is entered or left while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The real interface lacks getContentWidth; IMeasurablePagerTitleView gives content bounds.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Width of the title's text, for indicators that wrap the content. */
    int getContentWidth();
}
