package com.velvito.stonetmall.iview;

import android.view.View;

/**
 * ItemRemoveRecyclerView的点击回调:点item、侧滑出的完成/编辑/删除按钮
 */
public interface OnItemClickListener {
    /**
     * 点击item
     */
    void onItemClick(View view, int position);

    /**
     * 点击删除按钮(item_delete)
     */
    void onDeleteClick(int position);

    /**
     * 点击编辑按钮(item_edit)
     */
    void onEditClick(int position);

    /**
     * 点击完成按钮(item_finish)
     */
    void onFinish(int position);
}
