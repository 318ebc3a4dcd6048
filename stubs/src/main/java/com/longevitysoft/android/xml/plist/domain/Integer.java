/* Stand-in for android-plist-parser's Integer (not served by any registry here): a plist <integer> value. */
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {

	private long value;

	public Integer() {
		super(PListObjectType.INTEGER);
	}

	public void setValue(long value) {
		this.value = value;
	}
}
