/* Stand-in for android-plist-parser's object types (not served by any registry here): the kind of a plist value,
 * with the numbers its callers switch on (0 array, 6 string). */
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
	/**
	 * Only four kinds exist here; the library also has data, date, real, true and false.
	 */
	ARRAY(0), DICT(3), INTEGER(5), STRING(6);

	private final int type;

	PListObjectType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
