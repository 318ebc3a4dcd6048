// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// a text title that shows the selected colour when its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * In this stub a single-line title longer than its width is cut off, unlike MagicIndicator, whose
 * SimplePagerTitleView also sets an end ellipsis.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        mNormalColor = getCurrentTextColor();
        mSelectedColor = mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction) {
    }

    @Override
    public void onLeave(int index, int totalCount, float fraction) {
    }
}
