/*
 * Wraps FinalHttp so that GET, synchronous GET and form POST derive two things from the caller's
 * string through WebService: an API header value and the real request URL. The header value is
 * sent as SG-Api-STM, and POST may also send a URL-encoded SG-Api-UA header. JSON POST only
 * derives the real URL. Each method builds an Apache request and hands it to FinalHttp's
 * sendRequest or sendSyncRequest.
 */
package com.velvito.stonetmall.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 对FinalHttp的封装
 * 
 */
public class BingoFinalHttp extends FinalHttp {

    private Context mContext;

    public BingoFinalHttp(Context context) {
        this.mContext = context;
    }

    /**
     * get访问
     *
     * @param url         Url
     * @param params      请求参数
     * @param callBack    请求回调
     * @return The Request Handle.
     */
    @Override
    public HttpHandler<? extends Object> get(String url, AjaxParams params,
            AjaxCallBack<? extends Object> callBack) {
        // The header value must be read before url is reassigned below, because both come from the
        // caller's original string.
        String head = WebService.getSplitHead(url);
        url = WebService.getSplitRealUrl(url);
        // Every request goes through FinalHttp's shared client and context; the cast throws
        // ClassCastException if that client is not a DefaultHttpClient.
        DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
        HttpContext httpContext = getHttpContext();

        // FinalHttp appends params to the real URL as a query string.
        HttpUriRequest request = new HttpGet(getUrlWithQueryString(url,
                params));
        request.addHeader("SG-Api-STM", head);//设置api

        return sendRequest(client, httpContext, request, null, callBack);
    }

    @Override
    public Object getSync(String url, AjaxParams params) {
        String head = WebService.getSplitHead(url);
        url = WebService.getSplitRealUrl(url);
        DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
        HttpContext httpContext = getHttpContext();

        HttpUriRequest request = new HttpGet(getUrlWithQueryString(url,
                params));
        request.addHeader("SG-Api-STM", head);//设置api

        // Runs on the calling thread and returns FinalHttp's result directly instead of using a
        // callback.
        return sendSyncRequest(client, httpContext, request, null);
    }

    @Override
    public HttpHandler<? extends Object> post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        String head = WebService.getSplitHead(url);
        // Also read from the original string before url is overwritten; an empty result means no
        // SG-Api-UA header is sent.
        String ua = WebService.getSplitSgApiUaUrl(url);
        url = WebService.getSplitRealUrl(url);
        DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
        HttpContext httpContext = getHttpContext();
        HttpEntity entity = null;
        // With null params the POST is sent with no body.
        if (params != null) {
            entity = params.getEntity();
        }

        String urls = "url==" + url + "  params==" + String.valueOf(entity);


        HttpEntityEnclosingRequestBase request = new HttpPost(url);
        request.setEntity(entity);
        request.addHeader("SG-Api-STM", head);//设置api

        if (!TextUtils.isEmpty(ua)) {
            try {
                // The value is URL-encoded as UTF-8, so "a b" becomes "a+b" and non-ASCII
                // characters become %XX sequences; if encoding throws, the header is left off.
                request.addHeader("SG-Api-UA", URLEncoder.encode(String.valueOf(ua), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                String kk = "DDD" + e.getMessage();

            }
        }
        return sendRequest(client, httpContext, request, null, callBack);
    }

    /**
     * 发送json数据
     */
    @Override
    public HttpHandler<? extends Object> postJson(String url, String jsonData, AjaxCallBack<?> callBack) {
        // Only the real URL is kept, so no SG-Api-STM or SG-Api-UA header is added to JSON posts.
        url = WebService.getSplitRealUrl(url);
        DefaultHttpClient client = (DefaultHttpClient) getHttpClient();

        HttpContext httpContext = getHttpContext();
        HttpEntity entity = null;
        // When StringUtil.isNotNull rejects jsonData, entity stays null and the POST goes out
        // without a body.
        if (StringUtil.isNotNull(jsonData)) {
            try {
                entity = new StringEntity(jsonData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        HttpEntityEnclosingRequestBase request = new HttpPost(url);
        if (entity != null) {
            request.setEntity(entity);
        }
        // Passes application/json as the content type for FinalHttp to apply to this request.
        return sendRequest(client, httpContext, request, "application/json", callBack);//post方式执行postJson
    }
}
