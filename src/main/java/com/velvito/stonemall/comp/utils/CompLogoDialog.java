/*
 * A dialog that shows a company logo and closes when its layout is tapped. The constructor
 * inflates the layout through init, so setLogo can be called right after construction. setLogo
 * resolves the URL with Setting.getRealUrl and loads it into the image view through the app-wide
 * FinalBitmap loader.
 */
package com.velvito.stonemall.comp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import net.tsz.afinal.FinalBitmap;

public class CompLogoDialog extends Dialog {

    private Context context;
    private ImageView mLogo;
    /**
     * The loader is read from the application settings when each dialog is created.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private View allLayout;

    public CompLogoDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.comp_logo_layout, null);
        setContentView(view);
        mLogo = view.findViewById(R.id.iv_logo);
        allLayout = view.findViewById(R.id.all_layout);
        // Clicking the all_layout view dismisses the dialog.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setLogo(String url) {
        fb.display(mLogo, Setting.getRealUrl(url));
    }
}
