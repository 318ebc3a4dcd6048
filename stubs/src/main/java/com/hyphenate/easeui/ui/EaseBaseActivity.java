/*
 * Stand-in for the easeUI kit's com.hyphenate.easeui.ui.EaseBaseActivity (the easeUI classes the app
 * uses are not served by any registry here; the chat SDK has its own stand-in in com.hyphenate). It is the base of
 * every screen through CensusActivity: an androidx FragmentActivity that can hide the soft keyboard.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {

    /** Hides the soft keyboard from the view that has the focus, if any. */
    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
