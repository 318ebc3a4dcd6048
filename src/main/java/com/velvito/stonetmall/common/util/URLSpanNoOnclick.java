/*
 * Link span drawn without underline in the demand_content_black colour; a click keeps URLSpan's
 * default handling, which opens the URL through an ACTION_VIEW intent.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velvito.stonetmall.R;

public class URLSpanNoOnclick extends URLSpan {
    public Context context;

    public URLSpanNoOnclick(Context context,String url) {
        super(url);
        this.context = context;
    }
    @Override
    public void onClick(View widget) {
        new StringBuilder().append("播打号码").append(getURL());
        super.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is resolved from context on each redraw, so the context must stay usable
        // while the span is shown.
        ds.setColor(context.getResources().getColor(R.color.demand_content_black));
        ds.setUnderlineText(false); // 去掉下划线
    }
}
