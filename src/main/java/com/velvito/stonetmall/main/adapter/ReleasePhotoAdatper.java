/*
 * Shows a grid of picked photos held in the shared static list Bimp.tempSelectBitmap, plus one
 * trailing cell that acts as the add-photo button. Items come in through the setadd* methods. Each
 * cell's delete icon edits that list and the shared counter Bimp.max directly. update and loading
 * run a background thread that walks Bimp.max up to the list size and posts a message per step to
 * messageHandler, which then refreshes the static adapter of the activity chosen by the type code.
 * The look of the add cell depends on mAddCount and the VIP flag, set through setAddCount and
 * setIsVip.
 */
package com.velvito.stonetmall.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.AdviceActivity;
import com.velvito.stonemall.mine.act.ReportActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.main.act.AddProjectCaseActivity;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ReleasePhotoAdatper extends BaseAdapter {
    private final Context mContext;
    private LayoutInflater inflater;
    /**
     * Position at which the add cell falls under the VIP rule in getView; changed through
     * setAddCount, while mVip is changed through setIsVip.
     */
    private int mAddCount;
    private boolean mVip;
    private boolean shape;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    public ReleasePhotoAdatper(Context context, int addCount) {
        mContext = context;
        mAddCount = addCount;
        inflater = LayoutInflater.from(context);
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView deleteImage;
        public TextView vipText;
        /**
         * Visibility of the VIP label as inflated, saved so each bind can reset a recycled view to
         * it.
         */
        public int vipTextDefaultVisibility;
    }

    /**
     * A Handler built without an explicit Looper binds to the Looper of the thread that constructs
     * the adapter, so construction must happen on a Looper thread such as the main thread;
     * messages from loading's background thread are delivered there.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes map to screens: 1 AllReleaseActivity, 2 AddProjectCaseActivity, 4
            // AdviceActivity, 5 ReportActivity; 3, 6 and 0 refresh nothing.
            switch (msg.what) {
                case 1:
                    AllReleaseActivity.mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    AddProjectCaseActivity.mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    break;
                case 4:
                    AdviceActivity.mAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    ReportActivity.mAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public int getCount() {
        // One cell per selected photo plus the trailing add cell; with 3 photos the count is 4 and
        // position 3 is the add cell.
        return (Bimp.tempSelectBitmap.size() + 1);
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.item_delete_image);
            holder.vipText = convertView.findViewById(R.id.tv_vip);
            holder.vipTextDefaultVisibility = holder.vipText.getVisibility();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled views may carry visibility from another position, so the image and the VIP
        // label are reset before the position-specific rules run.
        holder.image.setVisibility(View.VISIBLE);
        holder.vipText.setVisibility(holder.vipTextDefaultVisibility);
        if (Bimp.tempSelectBitmap.size() == 0) {
            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
        }
        // The add cell always comes last, at the index equal to the photo count.
        if (position == Bimp.tempSelectBitmap.size()) {
            holder.deleteImage.setVisibility(View.GONE);
            holder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.publish_btn_addpic));
            // When the add cell sits at mAddCount, for example mAddCount 9 with 9 photos, a VIP
            // user gets no add cell at all and a non-VIP user sees it with the VIP label.
            if (position == mAddCount) {
                if (mVip) {
                    holder.vipText.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    KLog.e("Dev", "vip1");
                } else {
                    holder.vipText.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.VISIBLE);
                    KLog.e("Dev", "vip2");
                }
            }
        } else {
            // An in-memory bitmap is used when present; otherwise the stored path goes through
            // Setting.getRealUrl and is loaded by FinalBitmap.
            if (Bimp.tempSelectBitmap.get(position).getBitmap() != null) {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            } else {
                if (Bimp.tempSelectBitmap.get(position).getImagePath().contains("")) {
                    fb.display(holder.image, Setting.getRealUrl(Bimp.tempSelectBitmap.get(position).getImagePath()));
                } else {
                    fb.display(holder.image, Setting.getRealUrl(Bimp.tempSelectBitmap.get(position).getImagePath() + ""));
                }
            }
            holder.deleteImage.setVisibility(View.VISIBLE);
        }


        // The listener is rebuilt on every getView, so the captured position matches the cell
        // currently shown.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both static isClickImage flags are raised before the list changes, for the
                // activities that read them.
                AddProjectCaseActivity.isClickImage = true;
                BaseDotActivity.isClickImage = true;
                // Removal also keeps Bimp.max in step with the list: a single photo clears the
                // list and resets max to 0; otherwise the photo at this position is removed and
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
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * While Bimp.max differs from the photo count, the background loop adds one to max and posts a
     * refresh; once the two are equal it posts a final message and stops. Example: max 2 with 4
     * photos posts three messages, after which max is 4. For type 6 only the final message carries
     * 6, and the earlier ones keep what 0.
     */
    public void loading(final int type) {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        if (1 == type) {
                            message.what = 1;
                        } else if (2 == type) {
                            message.what = 2;
                        } else if (3 == type) {
                            message.what = 3;
                        } else if (4 == type) {
                            message.what = 4;
                        } else if (5 == type) {
                            message.what = 5;
                        } else if (6 == type) {
                            message.what = 6;
                        }
                        // Delivered on the handler's thread, which performs the adapter refresh.
                        messageHandler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        if (1 == type) {
                            message.what = 1;
                        } else if (2 == type) {
                            message.what = 2;
                        } else if (3 == type) {
                            message.what = 3;
                        } else if (4 == type) {
                            message.what = 4;
                        } else if (5 == type) {
                            message.what = 5;
                        }
                        messageHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Both setters trigger a full redraw, so the add cell is evaluated again.
     */
    public void setAddCount(int addCount) {
        mAddCount = addCount;
        notifyDataSetChanged();
    }

    public void setIsVip(boolean isVip) {
        mVip = isVip;
        notifyDataSetChanged();
    }

    /**
     * Wraps a path in an ImageItem with no bitmap, so getView loads it by URL; it refreshes
     * AddProjectCaseActivity's static adapter rather than calling this adapter's own notify.
     */
    public void setaddImage(String path) {
        ImageItem takePhoto = new ImageItem();
        takePhoto.setImagePath(path);
        Bimp.tempSelectBitmap.add(takePhoto);
        AddProjectCaseActivity.mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the result of BitmapsUtil.url2StreamNo on the bitmap as the item's image bytes;
     * neither this overload nor the next refreshes any view, so the caller has to.
     */
    public void setaddImageEdit(String mImageUrl, Bitmap bitmap) {
        KLog.e("Dev", "mImageUrl" + mImageUrl);
        ImageItem takePhoto = new ImageItem();
        takePhoto.setImagePath(mImageUrl);
        takePhoto.setImageByte(BitmapsUtil.url2StreamNo(bitmap));
        Bimp.tempSelectBitmap.add(takePhoto);
    }

    /**
     * Same as the overload above, with an image id attached as well.
     */
    public void setaddImageEdit(String filepath, String imageid, Bitmap bitmap) {
        KLog.e("Dev", "mImageUrl" + filepath);
        ImageItem takePhoto = new ImageItem();
        takePhoto.setImagePath(filepath);
        takePhoto.setImageId(imageid);
        takePhoto.setImageByte(BitmapsUtil.url2StreamNo(bitmap));
        Bimp.tempSelectBitmap.add(takePhoto);
    }

    /**
     * shape is only stored and returned here; getView does not read it.
     */
    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Appends the given items to the shared list without any refresh.
     */
    public void setaddImagesEdit(List<ImageItem> list) {
        Bimp.tempSelectBitmap.addAll(list);
    }

    /**
     * Starts loading with the same type code.
     */
    public void update(int type) {
        loading(type);
    }
}
