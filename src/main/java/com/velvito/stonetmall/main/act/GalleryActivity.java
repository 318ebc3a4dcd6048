/*
 * Builds one ImageView per entry of the shared Bimp.tempSelectBitmap list up front, and a
 * ViewPager pages through them through an adapter that reads listViews directly. The page listener
 * keeps location in step with the pager. location then drives the "n/total" label and picks which
 * entry the delete button removes. Deleting edits Bimp.tempSelectBitmap itself, so the removal
 * also shows up wherever that list is read.
 */
package com.velvito.stonetmall.main.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 预览已选的图片(Bimp.tempSelectBitmap), 从 "ID" 指定的那张开始; 删除按钮把当前这张从已选图片中移除,
 * 全部删完时关闭界面。
 */
public class GalleryActivity extends BaseDotActivity {
    private ViewPager pager;
    private TextView numText;
    /**
     * Parallel to Bimp.tempSelectBitmap: index i here is the view of entry i there, which is what
     * lets delete remove the same index from both.
     */
    private ArrayList<ImageView> listViews = new ArrayList<ImageView>();
    private GalleryAdapter adapter;
    /**
     * Zero-based index of the page on screen; it stays inside listViews while that list is
     * non-empty.
     */
    private int location = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        pager = (ViewPager) findViewById(R.id.gallery01);
        numText = (TextView) findViewById(R.id.gallery_num);
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            listViews.add(createImageView(Bimp.tempSelectBitmap.get(i)));
        }
        adapter = new GalleryAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                location = position;
                showNum();
            }
        });
        // An "ID" outside the list falls back to page 0. For example, ID 5 with three images
        // leaves the pager on its first page and the label reads "1/3".
        location = getIntent().getIntExtra("ID", 0);
        if (location >= 0 && location < listViews.size()) {
            pager.setCurrentItem(location);
        } else {
            location = 0;
        }
        showNum();
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listViews.size() == 0) {
                    finish();
                    return;
                }
                // Both lists drop the same index so they stay aligned; removing from only one
                // would make later deletes hit the wrong image.
                Bimp.tempSelectBitmap.remove(location);
                listViews.remove(location);
                if (listViews.size() == 0) {
                    finish();
                    return;
                }
                // Deleting the last page pulls location back onto the new last page. With three
                // images and location 2, one delete leaves two images, location 1 and the label
                // "2/2".
                if (location >= listViews.size()) {
                    location = listViews.size() - 1;
                }
                // Together with getItemPosition returning POSITION_NONE, this makes the pager drop
                // and rebuild every page from the shortened listViews.
                adapter.notifyDataSetChanged();
                pager.setCurrentItem(location);
                showNum();
            }
        });
    }

    private void showNum() {
        // Shown one-based, so location 0 of 4 reads "1/4".
        numText.setText((location + 1) + "/" + listViews.size());
    }

    /**
     * 已压缩的图直接显示, 否则按路径取样解码
     */
    private ImageView createImageView(ImageItem item) {
        // If the item has neither a bitmap nor a path, or decoding throws, the view is returned
        // empty instead of failing the whole gallery.
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = item.getBitmap();
        if (bitmap == null && item.getImagePath() != null) {
            try {
                bitmap = Bimp.revitionImageSize(item.getImagePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
        return img;
    }

    /**
     * Hands out the prebuilt views from listViews instead of inflating new ones, so its count and
     * positions always match that list.
     */
    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后全部页面重建
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = listViews.get(position);
            // A view can have only one parent, and after a rebuild the cached view may still be
            // attached, so it is detached before being added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in listViews and is reused if that page comes back.
            container.removeView((View) object);
        }
    }
}
