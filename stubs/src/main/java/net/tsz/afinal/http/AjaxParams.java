/* Stand-in for the afinal library's AjaxParams (not served by any registry here): request parameters, sent as a
 * query string, a url-encoded form, or a multipart/form-data body when streams are put. */
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	private static class FilePart {
		final InputStream stream;
		final String fileName;
		final String contentType;

		FilePart(InputStream stream, String fileName, String contentType) {
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FilePart(stream, fileName, contentType));
		}
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	/** The text parameters as a url-encoded query string (UTF-8). */
	public String getParamString() {
		return URLEncodedUtils.format(pairs(), "UTF-8");
	}

	/** A url-encoded form, or a multipart body (read from the streams now) when streams were put. */
	public HttpEntity getEntity() {
		try {
			if (fileParams.isEmpty()) {
				return new UrlEncodedFormEntity(pairs(), "UTF-8");
			}
			// This stub builds the whole multipart body in memory, reading each stream to its end,
			// whereas afinal's AjaxParams hands the streams to its own multipart entity, which
			// writes them while the request is sent.
			String boundary = "----AjaxParams" + System.currentTimeMillis();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, FilePart> e : fileParams.entrySet()) {
				FilePart part = e.getValue();
				String type = part.contentType == null ? "application/octet-stream" : part.contentType;
				String name = part.fileName == null ? "nofilename" : part.fileName;
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + name + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				byte[] buf = new byte[8192];
				int n;
				while ((n = part.stream.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			return entity;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
