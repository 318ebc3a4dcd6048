/*
 * Tests the static list editing of SupplyDemandListHandler on one list shared with a
 * MarketActionAdapter, with no server involved. The steps feed the list in the order a screen
 * would: the recruit header, a first page of posts, a further page, then new recruit totals. The
 * asserts track each entry's adapter type: 5 for the header, 2 for a post and 3 for the footer. A
 * second test checks that the five post-type labels and their codes map to the same
 * SupplyDemandType both ways and agree with DemandUtils.
 */
package com.velvito.stm.util.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The supply/demand search list: a recruit header row stays on top, one footer at the end, post types map both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupplyDemandListHandlerTest {

    /**
     * Posts carry only ids p0, p1 and so on, enough to tell where each page's entries land.
     */
    private static ArrayList<SupplyDemandEntity> posts(int n) {
        ArrayList<SupplyDemandEntity> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            SupplyDemandEntity entity = new SupplyDemandEntity();
            entity.setPost_id("p" + i);
            list.add(entity);
        }
        return list;
    }

    private static PageBean<List<RecruitEntity>> recruits(int total) {
        // Builds a page whose only content is its total, parsed through GsonUtil as an answer
        // would be; the empty data array shows that the header counts the total, not the entries.
        return com.velvito.stm.util.GsonUtil.multiBean("{\"total\":" + total + ",\"data\":[]}",
                new com.google.gson.reflect.TypeToken<PageBean<List<RecruitEntity>>>() {
                }.getType());
    }

    @Test
    public void recruitHeaderStaysAndFooterCountsOnlyPosts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is only handed to the handler calls; it is never attached to the activity.
        XXPullUpLoadMoreRecyclerView view = new XXPullUpLoadMoreRecyclerView(activity, null);
        ArrayList<SupplyDemandEntity> data = new ArrayList<>();
        MarketActionAdapter adapter = new MarketActionAdapter(activity);
        // The adapter gets the same list object that the handler edits, so both see every change.
        adapter.setSupplyDemandList(data);

        // A total of 7 on an empty list adds exactly one header entry carrying that count.
        SupplyDemandListHandler.clearAndInsertRecruitToAdapterList(data, recruits(7), adapter);
        assertEquals(1, data.size());
        assertEquals(5, data.get(0).getAdapterType());
        assertEquals(7, data.get(0).getRecruitCount());

        // A new first page replaces the posts but keeps the header.
        SupplyDemandListHandler.clearAndInsertCommonData(data, posts(3), 5, view, adapter);
        // Header, three posts and one footer give 1 + 3 + 1 = 5 entries, with the first post at
        // index 1.
        assertEquals(5, data.size());
        assertEquals(5, data.get(0).getAdapterType());
        assertEquals(2, data.get(1).getAdapterType());
        assertEquals(3, data.get(4).getAdapterType());

        // The next page drops the old footer; still one footer, after the last post.
        SupplyDemandListHandler.insertCommonData(data, posts(2), 5, view, adapter);
        // The old footer goes, two posts come in and a new footer follows: 5 - 1 + 2 + 1 = 7, with
        // p1 at index 5.
        assertEquals(7, data.size());
        assertEquals("p1", data.get(5).getPost_id());
        assertEquals(3, data.get(6).getAdapterType());
        int footers = 0;
        // Counting every footer shows that the previous page's footer was dropped, not kept beside
        // the new one.
        for (SupplyDemandEntity e : data) if (e.getAdapterType() == 3) footers++;
        assertEquals(1, footers);

        // The header follows the recruit count: updated in place, removed at zero.
        SupplyDemandListHandler.clearAndInsertRecruitToAdapterList(data, recruits(2), adapter);
        // A new total changes the header's count in place instead of adding a second header, so
        // the size stays 7.
        assertEquals(7, data.size());
        assertEquals(2, data.get(0).getRecruitCount());
        SupplyDemandListHandler.clearAndInsertRecruitToAdapterList(data, recruits(0), adapter);
        // A total of 0 removes the header, leaving six entries with a post first.
        assertEquals(6, data.size());
        assertEquals(2, data.get(0).getAdapterType());
    }

    @Test
    public void postTypeCodesAndLabelsAgreeWithPublishing() {
        // Parallel arrays: label i belongs with type i.
        String[] labels = {"供应", "求购", "租赁", "加工", "物流"};
        SupplyDemandType[] types = {SupplyDemandType.SUPPLY, SupplyDemandType.BUY, SupplyDemandType.RENT,
                SupplyDemandType.PROCESS, SupplyDemandType.LOGISTICS};
        for (int i = 0; i < labels.length; i++) {
            // The code made here feeds both getSupplyDemandType and the publishing side's
            // DemandUtils, so both sides must read it the same way.
            String code = SupplyDemandListHandler.setSupplyDemandPosType(labels[i]);
            assertEquals(types[i], SupplyDemandListHandler.getSupplyDemandType(code));
            assertEquals(types[i], SupplyDemandListHandler.getSupplyDemandType(labels[i]));
            // The same code means the same kind of post on the publishing side.
            assertEquals(labels[i], DemandUtils.geTypeByPostType(code));
        }
        // The code "10" is expected to map to SUPPLY as well.
        assertEquals(SupplyDemandType.SUPPLY, SupplyDemandListHandler.getSupplyDemandType("10"));
    }
}
