/*
 * Plain data holder for a video item, with five public mutable fields and no accessors.
 */
package com.velvito.stonetmall.chatui.domain;

public class VideoEntity {

	public int ID;
	public int size;
	public int duration;
	public String title;
	public String filePath;

}
