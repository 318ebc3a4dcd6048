/*
 * Stand-in for ShareSDK's one-key share panel, cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK is not
 * served by any registry here). There is no share service and no platform to pick here: show() opens a
 * plain panel with what the app offers (title, text, link, image) and only a cancel button, and the listener
 * set with setCallback hears onCancel when the panel closes. When the app named a platform with
 * setPlatform, the share goes through the customize callback and Platform.share, which also ends in
 * onCancel.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import net.tsz.afinal.FinalBitmap;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageData;
    private String platform;
    /**
     * These two are stored but never read. In ShareSDK they hide the named platforms from the
     * panel's grid and turn off SSO when authorizing.
     */
    private boolean ssoDisabled;
    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    /** Shares straight to the named platform instead of opening the panel. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    /**
     * A custom button for the share panel. This stand-in's panel can only be closed, so the button
     * never appears and its listener is never called.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Nothing is shared; only an image handed by its address is fetched, to show it. With no
     * platform named the panel shows what would be shared and can only be closed: the listener then
     * hears onCancel with no platform. The panel opens on the main thread (some callers show from a
     * worker thread) and reads the listener when it closes, so a callback set right after show() is
     * heard too.
     */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(title);
                params.setText(text);
                params.setUrl(url != null ? url : titleUrl);
                params.setImageUrl(imageUrl);
                params.setImagePath(imagePath);
                if (platform == null) {
                    // Only the parts the app handed over: an image-only share shows the image alone.
                    String link = url != null ? url : titleUrl;
                    Bitmap image = imageData != null ? imageData : imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
                    ImageView imageView = null;
                    if (image != null || imageUrl != null) {
                        imageView = new ImageView(context);
                        imageView.setAdjustViewBounds(true);
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        } else {
                            FinalBitmap.create(context).display(imageView, imageUrl);
                        }
                    }
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(text == null ? link : link == null ? text : text + "\n" + link)
                            .setView(imageView)
                            .setNegativeButton("取消", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (callback != null) {
                                        callback.onCancel(null, Platform.ACTION_SHARE);
                                    }
                                }
                            })
                            .show();
                    return;
                }
                Platform target = new Platform(platform);
                target.setPlatformActionListener(callback);
                // With a customize callback set, only onShare runs and Platform.share is not
                // called here, so the listener hears nothing unless the callback shares.
                // ShareSDK's panel shares after onShare returns.
                if (customizeCallback != null) {
                    customizeCallback.onShare(target, params);
                } else {
                    target.share(params);
                }
            }
        });
    }
}
