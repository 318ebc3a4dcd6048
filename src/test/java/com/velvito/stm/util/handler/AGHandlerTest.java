package com.velvito.stm.util.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;
import com.velvito.stm.adapter.FinishedProductAdapter;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Group;
import com.velvito.stm.util.GsonUtil;
import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The finished-product list puts two products in a row and ends with one footer that tells if more pages exist. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AGHandlerTest {

    private static ArrayList<FinishedProductEntity> products(int from, int to) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            json.append(i > from ? "," : "").append("{\"finishedstone_id\":\"").append(i).append("\"}");
        }
        return GsonUtil.multiBean(json.append("]").toString(), new TypeToken<ArrayList<FinishedProductEntity>>() {
        }.getType());
    }

    /** Renders the last row the way the list does and tells which footer view shows. */
    private static int footerShown(FinishedProductAdapter adapter, ArrayList<Group> groups, FrameLayout parent) {
        int last = groups.size() - 1;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(last));
        adapter.onBindViewHolder(holder, last);
        int[] ids = {R.id.ll_loading, R.id.ll_load_end, R.id.ll_load_failed};
        for (int id : ids) {
            if (holder.itemView.findViewById(id).getVisibility() == View.VISIBLE) return id;
        }
        return 0;
    }

    @Test
    public void pagesFillRowsOfTwoAndFooterFollowsTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        XXPullUpLoadMoreRecyclerView list = new XXPullUpLoadMoreRecyclerView(activity, null);
        ArrayList<Group> groups = new ArrayList<>();
        FinishedProductAdapter adapter = new FinishedProductAdapter(activity, groups);

        // Page 1: five of eight products give rows 1-2, 3-4, 5-, then the loading footer.
        AGHandler.clearAndInsert(8, groups, products(1, 5), list, adapter);
        assertEquals(4, groups.size());
        assertEquals("5", groups.get(2).getLeft().getFinishedstone_id());
        assertNull(groups.get(2).getRight());
        assertEquals(2, groups.get(3).getAdapterType());
        assertEquals(R.id.ll_loading, footerShown(adapter, groups, parent));

        // Page 2: the first new product fills the half row; all eight are in, so the footer says the end.
        AGHandler.insert(8, groups, products(6, 8), list, adapter);
        assertEquals(5, groups.size());
        assertEquals("6", groups.get(2).getRight().getFinishedstone_id());
        assertEquals("7", groups.get(3).getLeft().getFinishedstone_id());
        assertEquals("8", groups.get(3).getRight().getFinishedstone_id());
        assertEquals(2, groups.get(4).getAdapterType());
        assertEquals(R.id.ll_load_end, footerShown(adapter, groups, parent));

        // An empty later page keeps the rows and ends the list.
        AGHandler.clearAndInsert(20, groups, products(1, 2), list, adapter);
        AGHandler.insert(20, groups, new ArrayList<FinishedProductEntity>(), list, adapter);
        assertEquals(2, groups.size());
        assertEquals(R.id.ll_load_end, footerShown(adapter, groups, parent));

        // An empty first page is one "no data" row.
        AGHandler.clearAndInsert(0, groups, new ArrayList<FinishedProductEntity>(), list, adapter);
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).getAdapterType());
    }
}
