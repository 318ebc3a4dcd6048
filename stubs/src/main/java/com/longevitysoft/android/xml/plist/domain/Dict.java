/* Stand-in for android-plist-parser's Dict (not served by any registry here): a plist <dict>, its values by key in
 * document order. */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {

	private final Map<java.lang.String, PListObject> configMap = new LinkedHashMap<java.lang.String, PListObject>();

	public Dict() {
		super(PListObjectType.DICT);
	}

	public Map<java.lang.String, PListObject> getConfigMap() {
		return configMap;
	}

	public void putConfig(java.lang.String key, PListObject value) {
		configMap.put(key, value);
	}
}
