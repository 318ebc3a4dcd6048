/*
 * Turns an image path into a Bitmap in two ways and keeps static fields shared by every caller.
 * resizeImage runs the file through Luban with a threshold of 100, decodes the first result, and
 * rotates it by the photo's recorded angle. revitionImageSize reads only the image bounds, picks a
 * sample divisor, then decodes the file again at that reduced size.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static int max = 0;
	public static Bitmap resizeImage(String srcFile) throws IOException {
        // 调节的图片大小
        List<File> files = Luban.with(MyApp.getInstance())
                .load(srcFile)  // 传入要压缩的图片
                .ignoreBy(100)  // 忽略不压缩图片的大小
                .get();
        // An empty Luban result makes the method return null, so callers must check for it.
        if(files.size()>0){
            srcFile =files.get(0).getPath();
            //-------优化旋转方向--------
			Bitmap revitionImageSize;
			Bitmap noCacheBitmapFromFile;
			int degree = ImageUtils.readPictureDegree(srcFile);//获取相片拍摄角度
			noCacheBitmapFromFile = BitmapFactory.decodeFile(srcFile);
			// A zero angle needs no rotation, so the decoded bitmap is returned unchanged.
			if (degree != 0) {//旋转照片角度
				Bitmap bitmap_cl = ImageUtils.rotaingImageView(degree, noCacheBitmapFromFile);
				revitionImageSize = bitmap_cl;
			}else{
				revitionImageSize = noCacheBitmapFromFile;
			}
            return revitionImageSize;
        }else{
            return null;
        }
    }

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		
		// 增大采样率，直到宽不超过800或高不超过1000
		while (true) {
				// Stops once either side fits its limit; for 3000x4000 the divisors 1, 2 and 3
				// keep both sides over, and 4 gives a width of 750, so i ends at 3.
				if (!((options.outWidth / (i+1) > 800)
						&& (options.outHeight / (i+1) > 1000))) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// The bounds pass consumed the first stream, so a new one is opened before the real
		// decode.
		options.inSampleSize = i+1;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in,null, options);
		in.close();
		int getByteCount =0;
		// decodeStream returns null when the data cannot be decoded.
		if(bitmap!=null)
			getByteCount =bitmap.getByteCount();
		StringBuilder sb = new StringBuilder();
		sb.append("revitionImageSize, options.outWidth=").append(options.outWidth)
				.append(" , height=").append(options.outHeight)
				.append(", >i =").append(i+1)
				.append(", getByteCount=").append(getByteCount);
		return bitmap;
	}
}
