/*
 * Contract giving an image's URL and its integer width and height.
 */
package com.velvito.stonetmall.widget.nine;

public interface XXImageInfo {
    String getImageUrl();

    int getImageWidth();

    int getImageHeight();

}
