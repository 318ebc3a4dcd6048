// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// a title of the tab strip. Implementations are Views; CommonNavigator tells them when they are
// selected and, while the pager scrolls, how far they are entered or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's onEnter and onLeave also take a leftToRight flag; these do not.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * fraction runs from 0 (not entered) to 1 (fully entered) while the pager scrolls towards
     * this title.
     */
    void onEnter(int index, int totalCount, float fraction);

    /**
     * fraction runs from 0 (still selected) to 1 (fully left) while the pager scrolls away.
     */
    void onLeave(int index, int totalCount, float fraction);
}
