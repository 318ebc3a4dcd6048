/* Stand-in for the afinal library's HttpHandler (not served by any registry here): one request of FinalHttp, run on
 * a worker thread through Apache httpclient; the callback's results go to the main thread. */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final DefaultHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AjaxCallBack<T> callBack;

	public HttpHandler(DefaultHttpClient client, HttpContext context, HttpUriRequest request, AjaxCallBack<T> callBack) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.callBack = callBack;
	}

	/** Sends the request and returns the body; a status of 300 or more is an HttpResponseException. */
	public static String execute(DefaultHttpClient client, HttpContext context, HttpUriRequest request) throws Exception {
		HttpResponse response = client.execute(request, context);
		HttpEntity entity = response.getEntity();
		String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		return body;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			String body = execute(client, context, request);
			if (callBack == null) {
				return;
			}
			final Object result = callBack.onSuccessInBackground((T) body);
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(result);
				}
			});
		} catch (final Exception e) {
			if (callBack != null) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e);
					}
				});
			}
		}
	}
}
