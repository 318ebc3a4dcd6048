/* Stand-in for android-plist-parser's PList (not served by any registry here): a parsed plist document. */
package com.longevitysoft.android.xml.plist.domain;

public class PList {

	private PListObject rootElement;

	public PListObject getRootElement() {
		return rootElement;
	}

	public void setRootElement(PListObject rootElement) {
		this.rootElement = rootElement;
	}
}
