/*
 * Opens an action sheet with one contact item plus a cancel button, closes it on an outside touch,
 * and forwards item taps to the caller's listener.
 */
package com.velvito.stm.dialog;

import android.content.Context;

import com.velvito.stonetmall.iview.ActionSheet;
import com.hyphenate.easeui.R;

public class ContactDialog {
    public static void show(Context context, ActionSheet.MenuItemClickListener listener) {
        // The theme is applied to the caller's context before the ActionSheet is built so the
        // sheet takes this style. The theme change stays on that context afterwards.
        context.setTheme(com.velvito.stonetmall.R.style.ActionSheetStyleIOS7);
        final ActionSheet actionSheet = new ActionSheet(context);
        actionSheet.setCancelButtonTitle(context.getString(R.string.cancel));
        actionSheet.addItems(context.getResources().getString(com.velvito.stonetmall.R.string.call_contact));
        actionSheet.setItemClickListener(listener);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    /**
     * Does the same as show, except the caller supplies the theme resource id.
     */
    public static void searchShow(Context context,int id, ActionSheet.MenuItemClickListener listener) {
        context.setTheme(id);
        final ActionSheet actionSheet = new ActionSheet(context);
        actionSheet.setCancelButtonTitle(context.getString(R.string.cancel));
        actionSheet.addItems(context.getResources().getString(com.velvito.stonetmall.R.string.call_contact));
        actionSheet.setItemClickListener(listener);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }
}
