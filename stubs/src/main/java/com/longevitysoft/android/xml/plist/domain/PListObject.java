/* Stand-in for android-plist-parser's PListObject (not served by any registry here): a value of a parsed plist. */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {

	private final PListObjectType type;

	protected PListObject(PListObjectType type) {
		this.type = type;
	}

	public PListObjectType getType() {
		return type;
	}
}
