/*
 * Drives the company address editor opened with an existing main address, all against one stub
 * server. It first checks that the title, the province-and-city label and the detail field are
 * filled from the passed entity. It then checks the two refusals for a blank or an over-long
 * detail. Last, it posts the map screen's answer on the event bus and saves, then reads the
 * company row back from the server's store to confirm that the marked place was written.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.GsonUtils;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The company address editor: the main address needs a detail address of at most 45 characters; the
 * place picked on the map (province, city, detail, position) is what the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CompEditCreateAddressActivityTest {

    /**
     * Started once for the class; the test reads its store after saving to see what the screen
     * sent.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        // Same fixture file as the address list test, which is where the company row read at the
        // end comes from.
        server = JobTestSupport.serve("CompanyAddressActivityTest.json");
    }

    @Test
    public void detailAddressIsRequiredAndLimitedAndTheMapsPlaceIsSaved() {
        // The save at the end updates company "88", so the fixture has to link this user to that
        // company.
        login("501");
        // The "area" field is the detail line that the editor puts in tv_sub_name, and province
        // and city are shown joined with no separator.
        CompanyAddressEntity main = GsonUtils.getSingleBean("{\"country\":\"中国\",\"prov\":\"福建\",\"city\":\"厦门\","
                + "\"area\":\"湖滨路1号\",\"latitude\":\"24.48\",\"longitude\":\"118.08\"}", CompanyAddressEntity.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompEditCreateAddressActivity.class);
        // The entity goes in under "address"; with it present the screen is titled as an edit, as
        // checked just below.
        start.putExtra("address", main);
        CompEditCreateAddressActivity activity = Robolectric.buildActivity(CompEditCreateAddressActivity.class, start).setup().get();
        assertEquals("编辑地址", activity.navFragment.navTitle.getText().toString());
        assertEquals("福建厦门", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        EditText detail = activity.findViewById(R.id.tv_sub_name);
        // The detail field starts with the entity's area, unchanged.
        assertEquals("湖滨路1号", detail.getText().toString());

        // A detail of only spaces is refused like an empty one, with the "enter the detail
        // address" toast.
        detail.setText("  ");
        activity.getRightNavBtn().performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        StringBuilder tooLong = new StringBuilder();
        // 46 characters is one over the limit of 45, and the toast states that limit.
        for (int i = 0; i < 46; i++) tooLong.append('石');
        detail.setText(tooLong);
        activity.getRightNavBtn().performClick();
        assertEquals("详细地址字数大于45个，请删减后输入", ShadowToast.getTextOfLatestToast());

        // the map screen (AddCompanyAddressActivity) answers with the place the user marked
        Bundle place = new Bundle();
        place.putDouble("lat", 24.7);
        place.putDouble("lng", 118.4);
        place.putString("address", "水头镇5号");
        place.putString("pro", "福建");
        place.putString("city", "泉州");
        // 1048 is the code under which the map screen's place arrives; the label check right after
        // the post shows it is handled before post returns.
        EventBus.getDefault().post(new EventMsg(1048, place));
        assertEquals("福建泉州", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // This save succeeds although the field last held 46 characters, so the map event also
        // replaced the detail text with its address.
        activity.getRightNavBtn().performClick();
        waitForToast("保存成功");
        JsonObject company = server.store().find("company", "88");
        assertEquals("泉州", Rows.str(company, "company_city"));
        assertEquals("水头镇5号", Rows.str(company, "company_area"));
        // The latitude 24.7 posted as a double is stored as the text "24.7".
        assertEquals("24.7", Rows.str(company, "company_latitude"));
    }
}
