/*
 * Binds a list of recognition results to RecyclerView rows, one row per entity, all using a single
 * layout and holder type. Each bind fills the product title, a percentage similarity label derived
 * from the entity's score and the product image loaded from its URL. Each row's click is forwarded
 * to one listener supplied by the caller, which receives the row view and its current position.
 */
package com.velvito.stonemall.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.entity.RecognitionBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageRecibgnitionBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WindowManager wm;
    private List<RecognitionBrandEntity> stoneList;
    private final LayoutInflater inf;
    private Context context;
    private FinalBitmap fb;


    /**
     * The list is stored by reference, so getItemCount and binding always read its current
     * contents; callers changing it must notify the adapter.
     */
    public ImageRecibgnitionBrandAdapter(Context context, List<RecognitionBrandEntity> stoneList){
        this.stoneList = stoneList;
        inf = LayoutInflater.from(context);
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inf.inflate(R.layout.image_recibgnition_brand_layout_new, null, false);
        return new ViewHolderBrand(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler is reattached on every bind and reads the holder's position only when
        // clicked, so a recycled row reports its current index rather than the one it was bound
        // with.
        setOnItemClickListener(holder);
       RecognitionBrandEntity entity = stoneList.get(position);
        ((ViewHolderBrand)holder).nameTxt.setGravity(Gravity.CENTER_VERTICAL);
        String name = entity.getProduct_title();
        // The score is scaled to a percentage and formatted with no decimals, e.g. 0.876 becomes
        // 87.6 and then "88", giving "(相似度88%)".
        String similarity = "(相似度" + new DecimalFormat("#").format(entity.getScore() * 100d) +
                "%)";
        ((ViewHolderBrand)holder).nameTxt.setText(name);
        ((ViewHolderBrand)holder).similarityTxt.setText(similarity);
        String imgUrl = entity.getProduct_image();
            // Any exception from the image load is caught and dropped, so a bad URL never stops
            // the row's text from being bound.
            try {
                Setting.loadImage1(context, imgUrl,
                        ((ViewHolderBrand) holder).logoImg);
            } catch (Exception e) {
            }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, which is why the cast to ViewHolderBrand in
        // onBindViewHolder holds for every holder.
        return 0;
    }

    @Override
    public int getItemCount() {
        return stoneList.size();
    }

    private onItemClickListener mOnItemClickListener;

    /**
     * onClick calls this listener directly, so it must be set before any row is tapped.
     */
    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        //将创建的View注册点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                mOnItemClickListener.onItemClickListener(holder.itemView, pos);
            }
        });
    }


    //item点击接口
    public interface onItemClickListener {
        void onItemClickListener(View view, int pos);
    }

    /**
     * Looks up the three child views once per holder so repeated binds reuse them.
     */
    public class ViewHolderBrand extends RecyclerView.ViewHolder {
        private TextView nameTxt;
        private TextView similarityTxt;
        private ImageView logoImg;
        public ViewHolderBrand(final View itemView) {
            super(itemView);
            logoImg = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameTxt = (TextView) itemView.findViewById(R.id.tv_name);
            similarityTxt = (TextView) itemView.findViewById(R.id.tv_similarity);
        }
    }
}
