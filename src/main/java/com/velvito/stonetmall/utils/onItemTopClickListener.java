/*
 * Callback reporting a position, an index and a type string.
 */
package com.velvito.stonetmall.utils;

public interface onItemTopClickListener {

	void onItemTopClick(int position, int index, String type);
}
