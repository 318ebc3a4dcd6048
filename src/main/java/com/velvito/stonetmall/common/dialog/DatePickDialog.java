/*
 * Shows a dialog with three scrolling wheels for year, month and day, built from string lists and
 * read back as numbers. The constructors load the layout, bind the wheels, select today and wire
 * the cancel button. Callers then set a title and an OK listener and read getYear, getMounth and
 * getDay. Choosing a year or month reloads the day wheel with a 28, 29, 30 or 31 entry list sized
 * by getDayOfMonth. Each selection enlarges and colours the chosen item and resets its neighbours.
 * Wheel positions map to values by fixed offsets: 2005 for years and 1 for months and days.
 */
package com.velvito.stonetmall.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview.TosAdapterView;
import com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview.TosGallery;
import com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview.WheelTextView;
import com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview.WheelView;
import com.jayfeng.lesscode.core.DisplayLess;
import com.jayfeng.lesscode.core.ViewLess;

import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends BaseDialog {

    /**
     * Wheels are bound in initWheelView; the getters and setters below dereference them, so they
     * may only be used after a constructor has run init.
     */
    private WheelView mYears;
    private WheelView mMounths;
    private WheelView mDays;
    private NumberAdapter yearAdapter;
    private NumberAdapter mounthAdapter;
    private NumberAdapter dayAdapter;

    /**
     * Used to build item views and resolve colours; every constructor also casts it to Activity,
     * so a non-Activity context throws ClassCastException.
     */
    private Context context;
    /**
     * Index i stands for year 2005 + i, so the entries cover 2005 to 2025 or five years past the
     * current year if later, leaving room for dates ahead such as an event's end. getYear,
     * setYearMonth and initWheelView all rely on this 2005 offset.
     */
    private String[] yearsArray = buildYearsArray();

    private static String[] buildYearsArray() {
        int last = Math.max(2025, Calendar.getInstance().get(Calendar.YEAR) + 5);
        // The +1 makes the range inclusive: with last 2025 this gives 21 entries, index 0 being
        // "2005" and index 20 being "2025".
        String[] years = new String[last - 2005 + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(2005 + i);
        }
        return years;
    }
    /**
     * Position i is month i + 1, which is the offset getMounth and setYearMonth apply.
     */
    private String[] mounthsArray = new String[] { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月",
        "11月", "12月" };
    /**
     * The day adapter is switched between these four lists by setdaysData; in each, position i is
     * day i + 1.
     */
    private String[] days31Array = new String[] { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
        "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日",
        "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日" };
    private String[] days30Array = new String[] { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
        "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日",
        "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日" };
    private String[] days28Array = new String[] { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
        "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日",
        "22日", "23日", "24日", "25日", "26日", "27日", "28日" };
    private String[] days29Array = new String[] { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
        "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日",
        "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日" };

    /**
     * btnOk gets no listener here, so OK does nothing until setOnOkClickListener is called;
     * rlCancel always dismisses.
     */
    private RelativeLayout btnOk, rlCancel;
    private TextView tvTitle;

    public int getDay() {
        return mDays.getSelectedItemPosition() + 1;
    }
    public int getMounth() {
        return mMounths.getSelectedItemPosition() + 1;
    }

    public int getYear() {
        // For example, wheel position 19 reads as 2005 + 19 = 2024.
        return mYears.getSelectedItemPosition() + 2005;
    }

    /**
     * Nothing in this class dismisses the dialog on OK, so the supplied listener must do so if
     * needed.
     */
    public void setOnOkClickListener(View.OnClickListener mListener){
        btnOk.setOnClickListener(mListener);
    }
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    private void formatData() {

        int year = mYears.getSelectedItemPosition();
        int mounth = mMounths.getSelectedItemPosition();

        String data = String.format("%d%d", year, mounth);

    }

    /**
     * Joins the raw 0-based wheel positions, not the year and month values, each padded to two
     * digits: positions 19 and 2 give "19:02".
     */
    private String formatDate() {

        String year = String.valueOf(mYears.getSelectedItemPosition());
        String moutnh = String.valueOf(mMounths.getSelectedItemPosition());

        if (year.length() == 1) {
            year = "0" + year;
        }
        if (moutnh.length() == 1) {
            moutnh = "0" + moutnh;
        }

        return year + ":" + moutnh;
    }

    public DatePickDialog(Context context) {
        super(context);
        // The owner is set before init so the dialog is tied to the calling Activity from the
        // start.
        setOwnerActivity((Activity) context);
        this.context = context;
        init();
    }

    public DatePickDialog(Context context, int theme) {
        super(context, theme);
        setOwnerActivity((Activity) context);
        this.context = context;
        init();
    }

    public DatePickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setOwnerActivity((Activity) context);
        this.context = context;
        init();
    }

    private void init() {
        // Window features must be requested before content is set, or Android throws, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_pick);
        // Must follow setContentView, since the wheels are looked up in the inflated layout.
        initWheelView();
        btnOk = ViewLess.$(this, R.id.relativeLayout1);

        tvTitle = ViewLess.$(this, R.id.tv_title);

        rlCancel = ViewLess.$(this, R.id.rl_cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initBottomSize();

    }

    private void initWheelView() {

        mDays = findViewById(R.id.wheel3);
        mYears = findViewById(R.id.wheel1);
        mMounths = findViewById(R.id.wheel2);
        mDays.setScrollCycle(true);
        mYears.setScrollCycle(true);
        mMounths.setScrollCycle(true);
        // Days start with the 31-entry list so today's day can be selected whatever the month;
        // setdaysData then trims the list to the month's real length.
        dayAdapter = new NumberAdapter(days31Array, true);
        yearAdapter = new NumberAdapter(yearsArray, true);
        mounthAdapter = new NumberAdapter(mounthsArray, false);
        mDays.setAdapter(dayAdapter);
        mYears.setAdapter(yearAdapter);
        mMounths.setAdapter(mounthAdapter);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        // getYear on Date counts from 1900, so this is the full year minus 2005; for 2024 it
        // selects index 19.
        mYears.setSelection(date.getYear() + 1900 - 2005, true);
        // Date months are 0-based, matching the month wheel's positions directly.
        mMounths.setSelection(date.getMonth(), true);
        mDays.setSelection(c.get(Calendar.DAY_OF_MONTH) - 1, true);
        setdaysData();
        ((WheelTextView) mYears.getSelectedView()).setTextSize(19);
        ((WheelTextView) mMounths.getSelectedView()).setTextSize(19);
        ((WheelTextView) mYears.getSelectedView()).setTextColor(context.getResources().getColor(R.color.city_text_blue));
        ((WheelTextView) mMounths.getSelectedView())
            .setTextColor(context.getResources().getColor(R.color.city_text_blue));
        // Year and month share one listener because the month length depends on both, for example
        // February in leap years.
        mYears.setOnItemSelectedListener(mListener);
        mMounths.setOnItemSelectedListener(mListener);
        mDays.setOnItemSelectedListener(mdayListener);

    }

    /**
     * Installs the day list for the currently selected year and month, then re-selects the same
     * day position and restyles it as selected.
     */
    private void setdaysData() {
        int maxDaysIndex = getDayOfMonth(getYear(), getMounth());
        // getDayOfMonth only yields 28 to 31, and each value picks the list of that length; any
        // other value would leave the current list in place.
        switch (maxDaysIndex) {
        case 31:
            dayAdapter.setmData(days31Array);
            break;
        case 30:
            dayAdapter.setmData(days30Array);
            break;
        case 29:
            dayAdapter.setmData(days29Array);
            break;
        case 28:
            dayAdapter.setmData(days28Array);
            break;
        }
        // Re-selecting after the data swap makes the wheel show the day at its current position
        // within the new list.
        mDays.setSelection(getDay() - 1, true);
        ((WheelTextView) mDays.getSelectedView()).setTextSize(19);
        ((WheelTextView) mDays.getSelectedView()).setTextColor(context.getResources().getColor(R.color.city_text_blue));
    }

    /**
     * Takes a 1-based month. Calendar months are 0-based, so (year, month, 0) is day 0 of the
     * following month, which Calendar rolls back to the last day of the given month: (2024, 2)
     * becomes February 29, giving 29.
     */
    public int getDayOfMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(year, month, 0);// 注意,Calendar对象默认一月为0
        return time.get(Calendar.DATE);
    }

    /**
     * The month is 1-based and the year is a full year (2005 to the last listed year). Only the size of the year
     * and month views is restyled here.
     */
    public void setYearMonth(int year, int mounth) {
        mYears.setSelection(year - 2005, true);
        mMounths.setSelection(mounth - 1, true);
        ((WheelTextView) mYears.getSelectedView()).setTextSize(19);
        ((WheelTextView) mMounths.getSelectedView()).setTextSize(19);
    }

    /**
     * Positions are set directly from the values using the same offsets as the getters; the day is
     * placed within whatever day list is currently installed.
     */
    public void setYearMonth(int year, int mounth, int day) {
        mYears.setSelection(year - 2005, true);
        mMounths.setSelection(mounth - 1, true);
        mDays.setSelection(day - 1, true);
        ((WheelTextView) mYears.getSelectedView()).setTextSize(19);
        ((WheelTextView) mMounths.getSelectedView()).setTextSize(19);
        ((WheelTextView) mDays.getSelectedView()).setTextSize(19);
    }

    /**
     * Styles the newly centred item as selected (size 19, blue), refreshes the day list, then
     * resets the adjacent children to the unselected style (size 13, dark grey).
     */
    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            ((WheelTextView) (view)).setTextSize(19);
            ((WheelTextView) (view)).setTextColor(context.getResources().getColor(R.color.city_text_blue));
            setdaysData();
            // The view's tag is parsed as an index into the parent's child views; a tag that is
            // not a number would throw NumberFormatException.
            int index = Integer.parseInt(view.getTag().toString());
            // Resets the next child, which exists only when the index is not the last child.
            if (index < parent.getChildCount() - 1) {
                ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index + 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
            if (index < parent.getChildCount() - 2 && index >= parent.getChildCount() - 1) {
                ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index + 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }

            // Together with the check below, this resets the previous child whenever the index is
            // 1 or more.
            if (index > 0 && index <= 1) {
                ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index - 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
            if (index > 1) {
                ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index - 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };

    /**
     * Applies the same highlight and reset as mListener but leaves the day list alone, since
     * picking a day cannot change the month length.
     */
    private TosAdapterView.OnItemSelectedListener mdayListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            ((WheelTextView) (view)).setTextSize(19);
            ((WheelTextView) (view)).setTextColor(context.getResources().getColor(R.color.city_text_blue));
            int index = Integer.parseInt(view.getTag().toString());
            if (index < parent.getChildCount() - 1) {
                ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index + 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
            if (index < parent.getChildCount() - 2 && index >= parent.getChildCount() - 1) {
                ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index + 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }

            if (index > 0 && index <= 1) {
                ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index - 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
            if (index > 1) {
                ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(13);
                ((WheelTextView) parent.getChildAt(index - 1)).setTextColor(context.getResources().getColor(R.color.black_3333333));
            }
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };

    /**
     * Inner class, so it uses the dialog's context for views and colours. Each entry renders as a
     * centred WheelTextView of fixed height.
     */
    public class NumberAdapter extends BaseAdapter {

        public String[] data = null;
        public int itemHeight = 42;
        public boolean cyclic;

        public NumberAdapter(String[] dataarray, boolean cyclic) {
            // Converts the default 42 dp to pixels once per adapter, so itemHeight holds pixels
            // from here on.
            itemHeight = DisplayLess.$dp2px(itemHeight);
            data = dataarray;
            this.cyclic = cyclic;
        }

        @Override
        public int getCount() {

            return data == null ? 0 : data.length;
        }

        @Override
        public long getItemId(int pos) {

            return pos;
        }

        @Override
        public View getItem(int pos) {

            // Builds a fresh view on each call, with no recycling.
            return getView(pos, null, null);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            WheelTextView textView = null;
            if (convertView == null) {
                textView = new WheelTextView(context);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                textView.setLayoutParams(params);
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.black_3333333));
                textView.setGravity(Gravity.CENTER);

            } else {
                // A recycled view keeps whatever size and colour the listeners last gave it; only
                // its text is reset below.
                textView = (WheelTextView) convertView;

            }

            textView.setText(data[pos]);

            return textView;
        }

        public void setmData(String[] mData) {

            this.data = mData;
            // Notifying makes the wheel re-read the count and views, which is how the day list
            // shrinks or grows.
            notifyDataSetChanged();
        }

    }

}
