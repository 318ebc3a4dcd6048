/* Stand-in for android-plist-parser's Array (not served by any registry here): a plist <array>, its values in
 * order. */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

public class Array extends PListObject {

	private final List<PListObject> values = new ArrayList<PListObject>();

	public Array() {
		super(PListObjectType.ARRAY);
	}

	public PListObject get(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	public void add(PListObject value) {
		values.add(value);
	}
}
