/*
 * Plain data holder grouping image items under a name with a count.
 */
package com.velvito.stonetmall.photoLookUtil;

import java.util.List;

public class ImageBucket {
	public String bucketName;
    public int count = 0;
    public List<ImageItem> imageList;
}
