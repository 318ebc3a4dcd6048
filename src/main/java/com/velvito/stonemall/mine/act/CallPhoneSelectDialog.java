/*
 * Shows a dialog that lists phone numbers in a RecyclerView. show(List) loads the numbers into the
 * adapter, displays the dialog, then stretches its window to full screen width, anchored at the
 * bottom. Tapping a number passes it to Tools.showCallPhoneDialog, and null or empty entries do
 * nothing.
 */
package com.velvito.stonemall.mine.act;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

/**
 * 联系电话选择弹出框
 */
public class CallPhoneSelectDialog extends Dialog {
    /**
     * Kept so that show can look up the screen width.
     */
    private Context context;

    private RecyclerView mRv;
    private CallPhoneAdapter mAdapter;

    public CallPhoneSelectDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_callphone_select, null);
        setContentView(contentView);
        mRv = contentView.findViewById(R.id.callPhoneRv);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CallPhoneAdapter();
        mRv.setAdapter(mAdapter);
    }

    /**
     * replaceData swaps the whole list, so each call shows only the numbers passed in. The window
     * attributes are set after super.show().
     */
    public void show(List<String> phoneList) {
        if (null != mAdapter) {
            mAdapter.replaceData(phoneList);
        }
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * Static, so the adapter holds no reference to the dialog, and the context for the call comes
     * from the row view.
     */
    public static class CallPhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CallPhoneAdapter() {
            super(R.layout.dialog_callphone_select_item);
        }

        @Override
        public void convert(BaseViewHolder helper, final String item) {
            helper.setText(R.id.phoneTv, item);
            // A new listener is set on every bind, so a recycled row always dials the number it
            // currently shows.
            helper.getView(R.id.phoneTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank entries still appear as rows, but tapping them does nothing.
                    if (null != item && item.length() != 0) {
                        // 呼叫界面
                        Tools.showCallPhoneDialog(helper.itemView.getContext(), item, true);
                    }
                }
            });
        }
    }
}
