/*
 * Page script calls showDetailAction with a JSON string. That method reads "id" and "type", and
 * intentToDetail opens the matching native detail activity, passing the id under that activity's
 * own extra key. A type that matches no branch opens nothing.
 */
package com.velvito.stonetmall.common.widgets.swipe.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.velvito.stonemall.brand.act.ProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js与系统交互的相关基类
 */
public class BaseJsInteration {
    /**
     * The context that intentToDetail starts activities from whenever script calls
     * showDetailAction.
     */
    public Context hostContext;
    public BaseJsInteration(Context context) {
        this.hostContext = context;
    }

    /**
     * Type matching is exact and case-sensitive. "stone", "company" and "product" put the id under
     * stoneId, compId and proId, and "case" puts it under id. A null type throws
     * NullPointerException.
     */
    public void intentToDetail(Context context,
                               String type, String userId) {
        if (type.equals("stone")) {
            Intent intent = new Intent(context,
                    NewStoneDetailActivity.class);
            intent.putExtra("stoneId", userId);
            context.startActivity(intent);
        } else if (type.equals("company")) {
            Intent intent = new Intent(context,
                    NewCompDetailsActivity.class);
            intent.putExtra("compId", userId);
            context.startActivity(intent);
        } else if (type.equals("product")) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("proId", userId);
            context.startActivity(intent);
        } else if (type.equals("supply")) {
            Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
            intent.putExtra("postId", userId);
            // "supply" and "demand" open the same activity with the id as postId and differ only
            // in the title extra.
            intent.putExtra("title", "供货信息");
            context.startActivity(intent);
        } else if (type.equals("demand")) {
            Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
            intent.putExtra("postId", userId);
            intent.putExtra("title", "求购信息");
            context.startActivity(intent);
        } else if (type.equals("case")) {
            Intent intent = new Intent(context, CaseDetailActivity.class); //案例
            intent.putExtra("id", userId);
            context.startActivity(intent);
        }
    }

    /**
     * The annotation lets page script call this method once the object is added to a WebView as a
     * JavaScript interface.
     */
    @JavascriptInterface
    public void showDetailAction(String paramJson) {
        JSONObject paramObject = null;
        try {
            // A missing "id" or "type", or text that is not JSON, throws JSONException, which is
            // printed, and nothing opens. A numeric id is read as a string. For example,
            // {"id":42,"type":"supply"} passes postId "42".
            paramObject = new JSONObject(paramJson);
            String userId = paramObject.getString("id");
            String type = paramObject.getString("type");
            intentToDetail(hostContext, type, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
