/* Stand-in for the afinal library's FinalHttp (not served by any registry here): asynchronous GET/POST over Apache
 * httpclient 4.0.1 (one thread-safe DefaultHttpClient, requests on a thread pool, callbacks on the main thread);
 * headers given to addHeader go with every request that does not set that header itself. */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

	private static final int TIMEOUT = 15 * 1000;
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private final DefaultHttpClient httpClient;
	private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();

	public FinalHttp() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The client gets no retry handler and no gzip interceptor in this stub, unlike afinal's
		// FinalHttp, which retries failed requests and asks for gzip-encoded responses.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** A fresh context for one request; the client's cookie store is used through it. */
	protected HttpContext getHttpContext() {
		return new BasicHttpContext();
	}

	/** Sets a header for every later request (a later call with the same name replaces the value). */
	public void addHeader(String name, String value) {
		synchronized (clientHeaders) {
			clientHeaders.put(name, value);
		}
	}

	public HttpHandler<? extends Object> get(String url, AjaxCallBack<? extends Object> callBack) {
		return get(url, null, callBack);
	}

	public HttpHandler<? extends Object> get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpUriRequest request = new HttpGet(getUrlWithQueryString(url, params));
		return sendRequest(httpClient, getHttpContext(), request, null, callBack);
	}

	public Object getSync(String url, AjaxParams params) {
		HttpUriRequest request = new HttpGet(getUrlWithQueryString(url, params));
		return sendSyncRequest(httpClient, getHttpContext(), request, null);
	}

	public HttpHandler<? extends Object> post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpEntityEnclosingRequestBase request = new HttpPost(url);
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		return sendRequest(httpClient, getHttpContext(), request, null, callBack);
	}

	/** Posts jsonData as an application/json body. */
	public HttpHandler<? extends Object> postJson(String url, String jsonData, AjaxCallBack<?> callBack) {
		HttpEntityEnclosingRequestBase request = new HttpPost(url);
		if (jsonData != null) {
			try {
				request.setEntity(new StringEntity(jsonData, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sendRequest(httpClient, getHttpContext(), request, "application/json", callBack);
	}

	protected String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	private void prepare(HttpUriRequest request, String contentType) {
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
		synchronized (clientHeaders) {
			for (Map.Entry<String, String> header : clientHeaders.entrySet()) {
				if (!request.containsHeader(header.getKey())) {
					request.addHeader(header.getKey(), header.getValue());
				}
			}
		}
	}

	protected <T> HttpHandler<T> sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, AjaxCallBack<T> ajaxCallBack) {
		prepare(uriRequest, contentType);
		HttpHandler<T> handler = new HttpHandler<T>(client, httpContext, uriRequest, ajaxCallBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	/** Runs the request on the calling thread; the body, or null when it fails. */
	protected Object sendSyncRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType) {
		prepare(uriRequest, contentType);
		try {
			return HttpHandler.execute(client, httpContext, uriRequest);
		} catch (Exception e) {
			return null;
		}
	}
}
