/* Stand-in for the afinal library's AjaxCallBack (not served by any registry here): the callback of one FinalHttp
 * request. onSuccessInBackground runs on the request's worker thread with the response body and its result is
 * handed to onSuccess; onSuccess and onFailure run on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Turns the response body into the object that onSuccess receives; by default the body itself. */
	public Object onSuccessInBackground(T t, Object... params) {
		return t;
	}

	public void onSuccess(Object t, Object... params) {
	}

	public void onFailure(Exception t, Object... params) {
	}
}
