/*
 * Shows the shared static list Bimp.tempSelectBitmap as picture cells, followed by one "add
 * picture" cell while fewer than three images are held. Each image cell shows the item's in-memory
 * bitmap, or loads its path through FinalBitmap. Its delete button removes the item from the
 * shared list, adjusts Bimp.max, rebinds everything and asks the edit or release screen to
 * refresh. Whether the add cell and the VIP text show depends on mAddCount and mVip, and both
 * setters rebind every cell. Outside callers append images through the setaddImage methods, which
 * change the shared list directly rather than a list owned by this adapter.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.main.act.AddProjectCaseActivity;
import com.velvito.stonetmall.main.act.AllEditActivity;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoRecyclerDragAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    /**
     * Image loader taken from the app-wide Setting, used for items that have no in-memory bitmap.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private int mAddCount;
    private onItemClickListener mListener;
    private boolean mVip;

    public PhotoRecyclerDragAdapter(Context context, int addCount) {
        this.mContext = context;
        this.mAddCount = addCount;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.imageView.setVisibility(View.VISIBLE);
        // Cells are recycled and the add cell may hide or show the VIP text, so each bind first
        // restores the visibility the layout had when the holder was created.
        myViewHolder.vipText.setVisibility(myViewHolder.vipTextDefaultVisibility);
        if (Bimp.tempSelectBitmap.size() == 0) {
            myViewHolder.deleteView.setVisibility(View.GONE);
        } else {
            myViewHolder.deleteView.setVisibility(View.VISIBLE);
        }
        new StringBuilder().append("tempSelectBitmap.size==").append(Bimp.tempSelectBitmap.size()).append("position ==").append(position);
        // The slot just past the last image is the add cell; with two images, positions 0 and 1
        // are pictures and position 2 is the add button.
        if (position == Bimp.tempSelectBitmap.size()) {
            myViewHolder.deleteView.setVisibility(View.GONE);
            myViewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.publish_btn_addpic));
            // The VIP rule applies only when the image count equals mAddCount: VIP users then get
            // no add button and no text, while others see the button together with the VIP text.
            if (position == mAddCount) {
                if (mVip) {
                    myViewHolder.imageView.setVisibility(View.GONE);
                    myViewHolder.vipText.setVisibility(View.GONE);
                    KLog.e("LZP", "vip1");
                } else {
                    myViewHolder.imageView.setVisibility(View.VISIBLE);
                    myViewHolder.vipText.setVisibility(View.VISIBLE);
                    KLog.e("LZP", "vip2");
                }
            }
        } else {
            // A decoded bitmap wins; otherwise the stored path is turned into a full URL by
            // Setting.getRealUrl and loaded asynchronously.
            if (Bimp.tempSelectBitmap.get(position).getBitmap() != null) {
                myViewHolder.imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            } else {
                if (Bimp.tempSelectBitmap.get(position).getImagePath().contains("")) {
                    fb.display(myViewHolder.imageView, Setting.getRealUrl(Bimp.tempSelectBitmap.get(position).getImagePath()));
                } else {
                    fb.display(myViewHolder.imageView, Setting.getRealUrl("" + Bimp.tempSelectBitmap.get(position).getImagePath()));
                }
            }
            myViewHolder.deleteView.setVisibility(View.VISIBLE);
        }
        // The listener receives the position captured at this bind, which stays current only
        // because every list change here calls notifyDataSetChanged.
        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemClick(position, v);
            }
        });
        myViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static flags are raised before the list changes, so those activities can
                // tell that an image action just happened.
                AddProjectCaseActivity.isClickImage=true;
                BaseDotActivity.isClickImage=true;
                // Bimp.max follows the image count: deleting the only image clears the list and
                // resets max to 0, while otherwise the item at the bound position is removed and
                // max drops by one.
                if (Bimp.tempSelectBitmap.size() == 1) {
                    Bimp.tempSelectBitmap.clear();
                    Bimp.max = 0;
                } else {
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        Bimp.tempSelectBitmap.remove(position);
                        Bimp.max -= 1;
                    }
                }
                // Rebinding all cells re-captures positions, so later clicks do not use indexes
                // from before the removal.
                notifyDataSetChanged();
                Activity activity = Config.getActivityFromContext(mContext);
                //编辑页删除图片刷新 logo
                if (activity instanceof AllEditActivity) {
                    AllEditActivity.repleacDataNoti();
                }else if(activity instanceof AllReleaseActivity){
                    //发布页面删除图片刷新 logo
                    AllReleaseActivity.repleacDataNoti();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        //如果当前图片数不是最大值，就多一个添加按钮
        int count = Bimp.tempSelectBitmap.size();
        // With exactly three images there is no add cell; with two, the count becomes 3 (two
        // pictures plus the add button).
        if (count != 3)
            count += 1;
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(mContext, R.layout.item_published_grida, null));
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteView;
        public TextView vipText;
        /**
         * Read once in the constructor, so it holds the layout's initial visibility, not any value
         * set later by binding.
         */
        private final int vipTextDefaultVisibility;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_grida_image);
            deleteView = (ImageView) itemView.findViewById(R.id.item_delete_image);
            vipText = (TextView) itemView.findViewById(R.id.tv_vip);
            vipTextDefaultVisibility = vipText.getVisibility();
        }
    }

    /**
     * Changing the threshold can move where the VIP rule applies, so all cells are rebound.
     */
    public void setAddCount(int addCount) {
        this.mAddCount = addCount;
        notifyDataSetChanged();
    }

    public void setIsVip(boolean vip) {
        this.mVip = vip;
        notifyDataSetChanged();
    }

    //外部添加图片调用 把图片路径添加到数据中。刷新页面
    public void setaddImage(String path) {
        // Only the path is set, so the cell loads it through FinalBitmap; the refresh goes to
        // AddProjectCaseActivity's static adapter and to AllEditActivity, not to this adapter.
        ImageItem v = new ImageItem();
        v.setImagePath(path);
        Bimp.tempSelectBitmap.add(v);
        AddProjectCaseActivity.mAdapter.notifyDataSetChanged();
        AllEditActivity.repleacDataNoti();
    }

    /**
     * Keeps the URL plus the bitmap encoded to bytes by BitmapsUtil.url2StreamNo, then appends the
     * item to the shared list.
     */
    public void setaddImageEdit(String mImageUrl, Bitmap bitmap) {
        KLog.e("LZP", "mImageUrl" + mImageUrl);
        ImageItem v = new ImageItem();
        v.setImagePath(mImageUrl);
        v.setImageByte(BitmapsUtil.url2StreamNo(bitmap));
        Bimp.tempSelectBitmap.add(v);
        notifyDataSetChanged();
    }

    public void setaddImagesEdit(List<ImageItem> data) {
        // The given items are added to the shared list as they are, after any images already held.
        Bimp.tempSelectBitmap.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Same as the two-argument overload, but also records the server image id on the new item.
     */
    public void setaddImageEdit(String mImageUrl, String imageId, Bitmap bitmap) {
        KLog.e("LZP", "mImageUrl" + mImageUrl);
        ImageItem v = new ImageItem();
        v.setImagePath(mImageUrl);
        v.setImageId(imageId);
        v.setImageByte(BitmapsUtil.url2StreamNo(bitmap));
        Bimp.tempSelectBitmap.add(v);
        notifyDataSetChanged();
    }

    public interface onItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns clicks off.
     */
    public void setOnCoverAdapterClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}
