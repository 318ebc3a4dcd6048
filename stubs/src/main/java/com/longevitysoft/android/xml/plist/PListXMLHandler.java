/* Stand-in for android-plist-parser's PListXMLHandler (not served by any registry here): a SAX handler that builds
 * a PList from Apple plist XML (dict, key, array, string, integer). */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds a PList from SAX events: open dicts and arrays wait on a stack, keys on their own, and
 * each finished value joins its parent or becomes the root. Elements other than plist, dict, key,
 * array, string and integer throw SAXException, whereas the library also reads real, date, data,
 * true and false.
 */
public class PListXMLHandler extends DefaultHandler {

	private PList plist;
	private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
	private final Deque<String> keys = new ArrayDeque<String>();
	private final StringBuilder text = new StringBuilder();

	public PList getPlist() {
		return plist;
	}

	/** The plist DTD is never fetched. */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() {
		plist = new PList();
		containers.clear();
		keys.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = qName.length() > 0 ? qName : localName;
		text.setLength(0);
		if (name.equals("dict")) {
			containers.push(new Dict());
		} else if (name.equals("array")) {
			containers.push(new Array());
		} else if (!name.equals("plist") && !name.equals("key") && !name.equals("string") && !name.equals("integer")) {
			throw new SAXException("plist element not handled: " + name);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = qName.length() > 0 ? qName : localName;
		if (name.equals("key")) {
			keys.push(text.toString());
		} else if (name.equals("string")) {
			com.longevitysoft.android.xml.plist.domain.String value = new com.longevitysoft.android.xml.plist.domain.String();
			value.setValue(text.toString());
			add(value);
		} else if (name.equals("integer")) {
			com.longevitysoft.android.xml.plist.domain.Integer value = new com.longevitysoft.android.xml.plist.domain.Integer();
			try {
				value.setValue(Long.parseLong(text.toString().trim()));
			} catch (NumberFormatException e) {
				throw new SAXException("bad plist integer: " + text);
			}
			add(value);
		} else if (name.equals("dict") || name.equals("array")) {
			add(containers.pop());
		}
		text.setLength(0);
	}

	/** Puts a finished value into the enclosing array or dict, or makes it the root. */
	private void add(PListObject value) throws SAXException {
		PListObject parent = containers.peek();
		if (parent == null) {
			plist.setRootElement(value);
		} else if (parent instanceof Array) {
			((Array) parent).add(value);
		} else {
			if (keys.isEmpty()) {
				throw new SAXException("plist dict value without a key");
			}
			((Dict) parent).putConfig(keys.pop(), value);
		}
	}
}
