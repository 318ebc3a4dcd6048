/*
 * Manages the flow layout of selected stone chips: notifyBottomBoardChanged rebuilds one tappable
 * chip per entity, and tapping a chip reports its position in the filtered list to the listener
 * before removing it. The flow layout's child count is the selection count, which
 * checkAddAvailable compares against limits and getSelectedStoneList reads back as names.
 * setSelectForServerData marks each fetched entity as ADDED, SELECTED or WAIT_4_ADD against the
 * caller's lists. Padding is recomputed after every add or remove so that an empty board carries
 * none.
 */
package com.velvito.stonemall.mine.utils.handler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.SelectState;
import com.velvito.stonemall.mine.entity.StoneDllEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.string.XXStringUtil;
import com.lansara.basetool.widget.XXFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class MajorStoneDllHandler {

    private XXFlowLayout flowLayout;

    private Context context;

    private OnStoneRemovedListener listener;

    public MajorStoneDllHandler(XXFlowLayout flowLayout, Context context) {
        this.flowLayout = flowLayout;
        this.context = context;
    }

    /**
     * Returns true on the first entity whose name equals stone_name; an empty name or empty list
     * gives false.
     */
    private boolean queryIsExistByStoneName2(String stone_name, ArrayList<StoneDllEntity> stoneList) {
        if (XXStringUtil.isNotEmpty(stone_name) && XXListUtil.isNotEmpty(stoneList)) {
            int size = stoneList.size();
            for (int index = 0; index < size; index++) {
                StoneDllEntity stone = stoneList.get(index);
                if (stone_name.equals(stone.getStone_name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Zero padding while there are no chips keeps the empty board from taking space; otherwise
     * 15dp sides and 12dp top and bottom.
     */
    private void setFlowLayoutPadding() {
        if (flowLayout.getChildCount() == 0) {
            flowLayout.setPadding(0, 0, 0, 0);
        } else {
            int v = XXPixelUtil.dp2px(context, 12);
            int h = XXPixelUtil.dp2px(context, 15);
            flowLayout.setPadding(h, v, h, v);
        }
    }

    /**
     * The total-count check runs first, so with totalStoneCount 8 and 8 chips the first toast is
     * shown; the per-operation limit of 8 only blocks when the total is larger.
     */
    public boolean checkAddAvailable(int totalStoneCount) {
        int selectedStoneCount = getSelectedStoneCount();
        if (selectedStoneCount >= totalStoneCount) {
            StringUtil.showToast("已超出最大数量");
            return false;
        } else if (selectedStoneCount == 8) {
            StringUtil.showToast("单次操作最多8个石材");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Index of the first entity with a matching name, or -1 when the list is null or has no match;
     * the chip click handler passes this result to the listener.
     */
    public int getPositionByName(ArrayList<StoneDllEntity> marketStoneDLLFilteredList, String stone_name) {
        if (marketStoneDLLFilteredList != null) {
            int size = marketStoneDLLFilteredList.size();
            for (int index = 0; index < size; index++) {
                StoneDllEntity stone = marketStoneDLLFilteredList.get(index);
                if (stone_name.equals(stone.getStone_name())) {
                    return index;
                }
            }
        }
        return -1;
    }

    public ArrayList<String> getSelectedStoneList() {
        ArrayList<String> result = new ArrayList<String>();

        if (getSelectedStoneCount() != 0) {
            int childCount = flowLayout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                // Casts rely on each chip layout being a LinearLayout whose first child is the
                // name TextView.
                LinearLayout child = (LinearLayout) flowLayout.getChildAt(index);
                TextView tvStoneNameView = (TextView) child.getChildAt(0);
                result.add(tvStoneNameView.getText().toString());
            }
        }
        return result;
    }

    /**
     * Removes only the first entity with the given name; breaking right after remove keeps the
     * iterator from being advanced past a structural change.
     */
    public void removedByStoneName(String stone_name, ArrayList<StoneDllEntity> stoneList) {
        if (XXListUtil.isNotEmpty(stoneList) && XXStringUtil.isNotEmpty(stone_name)) {
            Iterator<StoneDllEntity> iterator = stoneList.iterator();
            while (iterator.hasNext()) {
                StoneDllEntity s = iterator.next();
                if (stone_name.equals(s.getStone_name())) {
                    stoneList.remove(s);
                    break;
                }
            }
        }
    }

    /**
     * Precedence is name list over entity list: a name in both gets ADDED. When serverData or
     * selectedStoneNameList is empty nothing is touched, so previous states stay.
     */
    public void setSelectForServerData(ArrayList<StoneDllEntity> serverData,
                                       ArrayList<StoneDllEntity> selectedStoneList,
                                       ArrayList<String> selectedStoneNameList) {
        if (XXListUtil.isNotEmpty(serverData) && XXListUtil.isNotEmpty(selectedStoneNameList)) {
            int size = serverData.size();
            for (int index = 0; index < size; index++) {
                StoneDllEntity stone = serverData.get(index);
                if (queryIsExistByStoneName(stone.getStone_name(), selectedStoneNameList)) {
                    stone.setSelectState(SelectState.ADDED);
                } else {
                    if (queryIsExistByStoneName2(stone.getStone_name(), selectedStoneList)) {
                        stone.setSelectState(SelectState.SELECTED);
                    } else {
                        stone.setSelectState(SelectState.WAIT_4_ADD);
                    }
                }
            }
        }
    }

    private boolean queryIsExistByStoneName(String stone_name, ArrayList<String> selectedStoneNameList) {
        if (XXStringUtil.isNotEmpty(stone_name) && XXListUtil.isNotEmpty(selectedStoneNameList)) {
            int size = selectedStoneNameList.size();
            for (int index = 0; index < size; index++) {
                String stone = selectedStoneNameList.get(index);
                if (stone_name.equals(stone)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The chips are the only record of the selection; no separate list is kept.
     */
    public int getSelectedStoneCount() {
        return flowLayout.getChildCount();
    }

    public void notifyBottomBoardChanged(final ArrayList<StoneDllEntity> marketStoneDLLFilteredList, ArrayList<StoneDllEntity> temp) {
        // Clearing first makes the board mirror temp exactly instead of appending to old chips.
        flowLayout.removeAllViews();
        flowLayout.setMargins(XXPixelUtil.dp2px(context, 15), XXPixelUtil.dp2px(context, 10));
        for (final StoneDllEntity stoneDllEntity : temp) {
            View view = View.inflate(context,
                    R.layout.layout_flow_layout_major_kind, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(stoneDllEntity.getStone_name());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the view is removed, so getSelectedStoneCount still
                    // includes this chip during the callback.
                    if (listener != null) {
                        listener.onStoneRemovedFromBottom(getPositionByName(marketStoneDLLFilteredList,
                                stoneDllEntity.getStone_name()));
                    }
                    flowLayout.removeView(v);
                    setFlowLayoutPadding();
                }
            });
            flowLayout.addView(view);
            setFlowLayoutPadding();
        }

        setFlowLayoutPadding();
    }

    public void setListener(OnStoneRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the filtered-list position of a chip the user tapped away, which may be -1.
     */
    public interface OnStoneRemovedListener {
        void onStoneRemovedFromBottom(int index);
    }
}
