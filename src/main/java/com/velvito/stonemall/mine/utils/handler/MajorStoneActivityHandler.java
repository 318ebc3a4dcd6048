/*
 * Keeps lists of major stone entities in step with a horizontal board of name chips, where the
 * number of chips on the board is the current selection count. Clicking a chip reports its stone
 * name to the removal listener. Matching between entities is by stone name, not by id, and the
 * first match wins. The lists belong to the caller: some helpers change them in place by setting
 * state or removing an item, while searching and converting to or from the shop major format build
 * new lists.
 */
package com.velvito.stonemall.mine.utils.handler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MajorStoneEntity;
import com.velvito.stonemall.mine.entity.SelectState;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;

/**
 * 功能：处理主营栏目添加的工具类
 *
 */
public class MajorStoneActivityHandler {
    private HorizontalScrollView horizon_scrollview;
    private LinearLayout ll_selected;
    private Context context;
    private OnRemovedFromBoardListener listener;

    public MajorStoneActivityHandler(HorizontalScrollView horizon_scrollview, LinearLayout ll_selected, Context context) {
        this.horizon_scrollview=horizon_scrollview;
        this.ll_selected=ll_selected;
        this.context=context;
    }

    /**
     * False for an empty name or an empty list; otherwise true when any entry has exactly this
     * stone name.
     */
    private boolean isExistByStoneName(ArrayList<MajorStoneEntity> waitFor,String name) {
        if (!XXStringUtil.isNotEmpty(name)) return false;
        if (!XXListUtil.isNotEmpty(waitFor)) return false;
        int size = waitFor.size();
        for (int i = 0;i<size;i++) {
            if (name.equals(waitFor.get(i).getStone_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param big 大集合
     * @param name
     * @param at
     * @return 修改成功的位置，若没有位置返回-1
     */
    public int changeSelectStateByStoneName(ArrayList<MajorStoneEntity> big, String name, SelectState at) {
        // Only the first entity with the name changes; for names [A, B, B] and name B, the index
        // returned is 1.
        if (!XXStringUtil.isNotEmpty(name)) return -1;
        if (!XXListUtil.isNotEmpty(big)) return -1;
        int size = big.size();
        for (int i = 0;i<size;i++) {
            MajorStoneEntity stone = big.get(i);
            if (name.equals(stone.getStone_name())) {
                stone.setState(at);
                return i;
            }
        }
        return -1;
    }

    public boolean checkAvailable(int max) {
        // The count comes from the chips on the board, not from a list, so the board must have
        // been redrawn with notifyInBottomBoard after each change; with max 5 and 5 chips the
        // result is false and a toast is shown.
        int count = getCurrentSelectCount();
        if (count >= max) {
            StringUtil.showToast("最多可以选择" + max + "中石材");
            return false;
        }
        return true;
    }

    /**
     * Every entity in data is reset, so an entity no longer in selectedStones goes back to
     * WAIT_4_ADD; a null or empty data list is left alone.
     */
    public void handleSelectList(ArrayList<MajorStoneEntity> data, ArrayList<MajorStoneEntity> selectedStones) {
        if (XXListUtil.isNotEmpty(data)) {
            int size = data.size();
            for (int i = 0;i<size;i++) {
                MajorStoneEntity tmp = data.get(i);
                boolean contain = isExistByStoneName(selectedStones, tmp.getStone_name());
                if (contain) {
                    tmp.setState(SelectState.SELECTED);
                }else {
                    tmp.setState(SelectState.WAIT_4_ADD);
                }
            }
        }
    }

    private int getCurrentSelectCount() {
        return ll_selected.getChildCount();
    }

    public void notifyInBottomBoard(ArrayList<MajorStoneEntity> list) {
        // The board is cleared first so that it shows exactly the given list; a null list throws
        // at size().
        ll_selected.removeAllViews();//删除
        int count = list.size();
        for (int i = 0;i<count;i++) {
            final MajorStoneEntity entity = list.get(i);
            View view = View.inflate(context, R.layout.layout_flow_layout_major_kind,null);
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(entity.getStone_name());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The click only reports the name, and removing the stone from the lists
                        // and redrawing the board is left to the listener.
                        listener.onRemovedFromBoard(entity.getStone_name());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = XXPixelUtil.dp2px(context,15);
            params.bottomMargin = XXPixelUtil.dp2px(context,15);
            // Chips are spaced 12dp apart, with no right margin after the last chip.
            if (i != count - 1) {
                params.rightMargin = XXPixelUtil.dp2px(context,12);
            }
            ll_selected.addView(view,params);
        }
        // Posting delays the scroll until the new chips are laid out, so the board ends at its
        // rightmost, newest chip.
        horizon_scrollview.post(new Runnable() {
            @Override
            public void run() {
                horizon_scrollview.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public void removeSelectByStoneName(ArrayList<MajorStoneEntity> selectedStones, String stoneName) {
        if (!XXStringUtil.isNotEmpty(stoneName)) return;
        if (!XXListUtil.isNotEmpty(selectedStones)) return;
        for (MajorStoneEntity entity : selectedStones) {
            if (stoneName.equals(entity.getStone_name())) {
                selectedStones.remove(entity);
                // Returning right after the removal stops the for-each before it can throw
                // ConcurrentModificationException, and only the first match is removed.
                return;
            }
        }
    }

    public ArrayList<MajorStoneEntity> searchListByName(ArrayList<MajorStoneEntity> data, String key) {
        // An empty key returns the same list object rather than a copy; otherwise a new list holds
        // the entries whose name contains the key, and null data gives an empty list.
        if (XXStringUtil.isEmpty(key)) return data;
        ArrayList<MajorStoneEntity> result = new ArrayList<>();
        if (data != null) {
            for (MajorStoneEntity entity : data) {
                if (entity.getStone_name().contains(key)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * @param selected
     * @return 所选主营的石材名称列表，所选为空时返回null
     */
    public ArrayList<String> toStoneNames(ArrayList<MajorStoneEntity> selected) {
        if (XXListUtil.isNotEmpty(selected)) {
            ArrayList<String> result = new ArrayList<>();
            int len = selected.size();
            for (int i = 0;i<len;i++) {
                MajorStoneEntity entity = selected.get(i);
                result.add(entity.getStone_name());
            }
            return result;
        }
        return null;
    }

    /**
     * Every converted entity is marked SELECTED and takes meta_id as its id; a null or empty input
     * gives an empty list.
     */
    public ArrayList<MajorStoneEntity> fromShopMajors(ArrayList<ShopListEntity.ShopMajor> major) {
        ArrayList<MajorStoneEntity> result = new ArrayList<>();
        if (XXListUtil.isNotEmpty(major)) {
            int len = major.size();
            for (int i = 0;i<len;i++) {
                ShopListEntity.ShopMajor tmp = major.get(i);
                MajorStoneEntity entity = new MajorStoneEntity();
                entity.setState(SelectState.SELECTED);
                entity.setId(tmp.getMeta_id());
                entity.setStone_image(tmp.getImage());
                entity.setStone_name(tmp.getName());
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Reverses fromShopMajors but drops the selection state. Returns an empty list, never null.
     */
    public ArrayList<ShopListEntity.ShopMajor> toShopMajors(ArrayList<MajorStoneEntity> selected) {
        ArrayList<ShopListEntity.ShopMajor> result = new ArrayList<>();
        if (XXListUtil.isNotEmpty(selected)) {
            int len = selected.size();
            for (int i = 0;i<len;i++) {
                MajorStoneEntity entity = selected.get(i);
                ShopListEntity.ShopMajor major = new ShopListEntity.ShopMajor();
                major.setMeta_id(entity.getId());
                major.setName(entity.getStone_name());
                major.setImage(entity.getStone_image());
                result.add(major);
            }
        }
        return result;
    }

    public static interface OnRemovedFromBoardListener {
        public void onRemovedFromBoard(String stoneName);
    }

    /**
     * Chips read this field when clicked, so the listener can be set before or after the board is
     * drawn.
     */
    public void setListener(OnRemovedFromBoardListener listener) {
        this.listener = listener;
    }
}
