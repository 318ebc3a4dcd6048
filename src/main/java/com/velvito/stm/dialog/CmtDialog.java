/*
 * Shows a dialog whose entire content is a horizontal RecyclerView of icon-and-label entries,
 * anchored to the top-right corner over a transparent window background. The caller hands the
 * entry list to the constructor, and the adapter keeps that same list reference, so
 * getCmtDialogLis returns exactly what is displayed. Clicks go from each item view to the listener
 * stored on the adapter, which receives the item's adapter position. setLocation adjusts the
 * window offsets before or after showing.
 */
package com.velvito.stm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

public class CmtDialog extends Dialog {

    private RecyclerView rlv_content;
    private ArrayList<CmtEntity> list;
    private CmtAdapter adapter;

    public CmtDialog(@NonNull Context context, ArrayList<CmtEntity> list) {
        super(context, R.style.XXDialogStyleBgNotDark);
        this.list = list;
        // The layout is inflated with no parent and cast directly, so the root element of
        // dialog_cmt has to be a RecyclerView itself.
        rlv_content = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.dialog_cmt, null);

        Window win = getWindow();
        // The adapter is only created inside this branch, and setOnCmtItemClickListener depends on
        // it existing.
        if (win != null) {
            // 自定义Dialog大小
            win.setGravity(Gravity.END | Gravity.TOP);
            win.setContentView(rlv_content);
            win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setBackgroundDrawableResource(android.R.color.transparent); // 使自定义的背景有用
            win.setWindowAnimations(R.style.AnimRight); // 添加动画

            initUI();
        }
    }

    private void initUI() {
        rlv_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CmtAdapter(list);
        rlv_content.setAdapter(adapter);
    }

    /**
     * 设置Dialog位置
     */
    public void setLocation(int x, int y) {
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            // With END|TOP gravity these offsets are measured from the right and top edges. The
            // horizontal offset is always 60dp converted to pixels, and only y comes from the
            // arguments.
            params.x = XXPixelUtil.dp2px(getContext(), 60.0F);
            params.y = y;
            win.setAttributes(params);
        }
    }

    public ArrayList<CmtEntity> getCmtDialogLis() {
        return list;
    }

    /**
     * Stores the listener on the adapter, so it has to be called after the constructor has built
     * the adapter.
     */
    public void setOnCmtItemClickListener(CmtDialog.OnCmtItemClickListener listener) {
        adapter.setOmCmtItemClickListener(listener);
    }

    public interface OnCmtItemClickListener {

        void onCmtItemClick(int position);
    }

    public static final class CmtAdapter extends RecyclerView.Adapter {

        private ArrayList<CmtEntity> list;
        private OnCmtItemClickListener listener;

        public CmtAdapter(ArrayList<CmtEntity> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cmt, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            final CmtEntity bean = list.get(position);
            final ViewHolder realHolder = (ViewHolder) holder;
            realHolder.iv_icon.setImageResource(bean.getIcon());
            realHolder.tv_label.setText(bean.getLabel());
            // The listener field is read when the click happens, so a listener set after binding
            // still receives it. getAdapterPosition reports the current position, which can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCmtItemClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return XXListUtil.size(list);
        }

        public void setOmCmtItemClickListener(CmtDialog.OnCmtItemClickListener listener) {
            this.listener = listener;
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_icon;
        public TextView tv_label;

        public ViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            // The label is bound to the view with id tv_title.
            tv_label = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * The setters return this so an entry can be built in one chained expression. The icon value
     * is passed to setImageResource, so it must be a drawable resource id.
     */
    public static final class CmtEntity {

        private int icon;
        private String label;
        private int tag;

        public int getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public int getTag() {
            return tag;
        }

        public CmtEntity setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public CmtEntity setLabel(String label) {
            this.label = label;
            return this;
        }

        public CmtEntity setTag(int tag) {
            this.tag = tag;
            return this;
        }

    }
}
