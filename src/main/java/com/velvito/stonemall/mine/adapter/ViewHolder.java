/*
 * Holds references to one row layout's two container views and five text views, with no logic of
 * its own.
 */
package com.velvito.stonemall.mine.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    public RelativeLayout rightLayout;
    public LinearLayout contentLayout;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;
}
