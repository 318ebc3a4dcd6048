// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// the mark under the selected title. Implementations are Views drawn over the row of titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Unlike the library's interface, which hands indicators PositionData lists, this passes the live
 * title views.
 */
public interface IPagerIndicator {

    /**
     * The title views, in page order. The indicator reads their positions when it draws.
     */
    void setTitleViews(List<View> titleViews);

    /**
     * The pager shows page position, moved positionOffset (0..1) towards the next one.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
