/*
 * Keeps a two-column product grid stored as a caller-owned list of Group rows, changed in place.
 * clearAndInsert rebuilds it from a first page and insert appends a later page; both pair products
 * into rows, end the list with a footer row, compare the product count with the server total, and
 * then set the adapter's load state and whether pull-up loading is allowed before redrawing.
 */
package com.velvito.stm.util.handler;

import com.velvito.stm.adapter.FinishedProductAdapter;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Group;
import com.velvito.stm.entity.LoadState;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * Lays out finished products two per row. Row groups are type 1, and the list ends with a loading
 * (type 2) or no-data (type 3) entity.
 */
public class FinishedProductListHandler {
    /**
     * Even indices open a new group on the left and odd ones fill the right. For example, 5
     * products give 3 groups, and the last has only a left.
     */
    private static ArrayList<Group> toGroups(ArrayList<FinishedProductEntity> finishedProductEntities){
        ArrayList<Group> groups = new ArrayList<>();
        // Starts null, but index 0 always takes the left branch, so the else branch never meets a
        // null group.
        Group group = null;
        for (int i = 0; i < finishedProductEntities.size(); i++) {
            boolean isStepOne = i % 2 == 0;
            if (isStepOne){
                group = new Group();
                // Type 1 marks a product row, unlike the footer types 2 and 3 made below.
                group.setAdapterType(1);
                groups.add(group);
                group.setLeft(finishedProductEntities.get(i));
            } else {
                group.setRight(finishedProductEntities.get(i));
            }
        }
        return groups;
    }

    /**
     * Precondition: the footer is already removed and the list is not empty. A half-full last row
     * takes the first product, which is removed from the caller's list.
     */
    private static void appendGroups(ArrayList<Group> groups,ArrayList<FinishedProductEntity> finishedProductEntities){
        Group lastGroup = groups.get(groups.size()-1);
        // A missing right side means the earlier pages had an odd count; filling it first keeps
        // order without a gap, so rows [1,2],[3,_] plus products 4, 5, 6 become [1,2],[3,4],[5,6].
        if (lastGroup.getRight() == null){
            FinishedProductEntity finishedProductEntity = finishedProductEntities.get(0);
            lastGroup.setRight(finishedProductEntity);
            finishedProductEntities.remove(0);
        }
        //重组剩余groups
        ArrayList<Group> remainGroups = toGroups(finishedProductEntities);
        groups.addAll(remainGroups);
    }

    /**
     * Replaces every row with a first page; totalCount is the server's product total across all
     * pages.
     */
    public static void clearAndInsert(int totalCount,
                                      ArrayList<Group> groups,
                                      ArrayList<FinishedProductEntity> resultList,
                                      XXPullUpLoadMoreRecyclerView loadMoreRecyclerView,
                                      FinishedProductAdapter finishedProductAdapter){
        groups.clear();
        // Empty results show a single no-data row. The load state is left unchanged.
        if (XXListUtil.isEmpty(resultList)) {
            groups.add(createNoDataEntity());
            // Pull-up loading is turned off so an empty list does not ask for more pages.
            loadMoreRecyclerView.setCanLoadMore(false);
            finishedProductAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Group> initialGroups = toGroups(resultList);
            groups.addAll(initialGroups);

            // Counts products, not rows. For example, 3 rows with the last half full give 5.
            int currentCount = count(groups);
            // For example, 5 products with totalCount 5 gives the no-more-data state, while 5 with
            // totalCount 12 keeps loading on.
            if (currentCount >= totalCount) {
                // Both branches add the same type 2 footer; only the adapter's load state and the
                // pull-up flag differ.
                groups.add(createLoadingEntity());
                finishedProductAdapter.setLoadState(LoadState.NO_MORE_DATA);
                loadMoreRecyclerView.setCanLoadMore(false);
                finishedProductAdapter.notifyDataSetChanged();
            } else {
                groups.add(createLoadingEntity());
                finishedProductAdapter.setLoadState(LoadState.LOADING);
                loadMoreRecyclerView.setCanLoadMore(true);
                finishedProductAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Footer groups have neither side set, so they add 0.
     */
    private static int count(ArrayList<Group> groups) {
        int count = 0;
        int groupsSize = groups.size();
        for (int i = 0; i < groupsSize; i++){
            Group group = groups.get(i);
            if (group.getLeft() != null) {
                count++;
            }
            if (group.getRight() != null){
                count++;
            }
        }
        return count;
    }

    /**
     * Appends a later page to rows built by clearAndInsert; the last row must be the footer,
     * because the non-empty branch removes it without checking its type.
     */
    public static void insert(int totalCount,
                              ArrayList<Group> groups,
                              ArrayList<FinishedProductEntity> resultList,
                              XXPullUpLoadMoreRecyclerView loadMoreRecyclerView,
                              FinishedProductAdapter finishedProductAdapter){
        // On an empty page the existing footer stays and only its state is refreshed.
        if (XXListUtil.isEmpty(resultList)) {
            // An empty page is taken as the end, even when the product count is still below
            // totalCount.
            finishedProductAdapter.setLoadState(LoadState.NO_MORE_DATA);
            loadMoreRecyclerView.setCanLoadMore(false);
            // Only the last row, the footer, is redrawn to show its new state.
            finishedProductAdapter.notifyItemChanged(groups.size()-1);
        } else {
            //移除加载项
            groups.remove(groups.size()-1);
            //追加数据
            appendGroups(groups,resultList);

            // Counts old and new products together, since totalCount covers the whole list.
            int currentCount = count(groups);
            if (currentCount >= totalCount) {
                groups.add(createLoadingEntity());
                finishedProductAdapter.setLoadState(LoadState.NO_MORE_DATA);
                loadMoreRecyclerView.setCanLoadMore(false);
                // Reported as a change of the whole data set, since rows were added.
                finishedProductAdapter.notifyDataSetChanged();
            } else{
                groups.add(createLoadingEntity());
                finishedProductAdapter.setLoadState(LoadState.LOADING);
                loadMoreRecyclerView.setCanLoadMore(true);
                finishedProductAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The footer for both the loading and no-more-data cases; it carries no state itself, the
     * adapter's load state set next to it is what differs.
     */
    private static Group createLoadingEntity() {
        Group group = new Group();
        group.setAdapterType(2);
        return group;
    }

    /**
     * Public, unlike createLoadingEntity, so other code can also build the no-data row.
     */
    public static Group createNoDataEntity() {
        Group group = new Group();
        group.setAdapterType(3);
        return group;
    }
}
