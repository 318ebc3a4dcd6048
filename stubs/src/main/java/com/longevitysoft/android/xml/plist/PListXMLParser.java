/* Stand-in for android-plist-parser's PListXMLParser (not served by any registry here): runs the framework's SAX
 * parser over a plist XML stream with the handler set on it. */
package com.longevitysoft.android.xml.plist;

import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {

	private DefaultHandler handler;

	public void setHandler(DefaultHandler handler) {
		this.handler = handler;
	}

	public DefaultHandler getHandler() {
		return handler;
	}

	/** Parses the stream and closes it; a malformed document or a missing handler is an IllegalStateException. */
	public void parse(InputStream in) throws IllegalStateException, IOException {
		if (handler == null) {
			throw new IllegalStateException("no handler set");
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}
}
