/*
 * Opens the shop detail activity for four shop ids served from a JSON fixture and checks what the
 * screen shows and what its two taps do. Shops 7 and 8 have contact and address, 8 being in a
 * market; 10 has no contact and 11 has neither contact nor address. A tap on the address either
 * starts the map activity with a MapIntentEntity holding the shop's coordinates or shows a toast;
 * a tap on a removed contact shows a toast.
 */
package com.velvito.stonemall.comp.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A company's shop from the server: its name, contact, address and main stones; contact and address taps. */
@RunWith(RobolectricTestRunner.class)
public class NewCompShopDetailsActivityTest {

    @BeforeClass
    public static void server() {
        // Both tests read the same shops, so the fixture is loaded once for the class.
        JobTestSupport.serve("NewCompShopDetailsActivityTest.json");
    }

    /**
     * Every shop is opened for company 88. The method waits until the content layout turns
     * visible, which is when the shop's data has been shown.
     */
    private static NewCompShopDetailsActivity open(String shopId) {
        Intent intent = new Intent(MyApp.getInstance(), NewCompShopDetailsActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("compId", "88");
        intent.putExtra("compName", "山西黑石材厂");
        NewCompShopDetailsActivity shop = Robolectric.buildActivity(NewCompShopDetailsActivity.class, intent).setup().get();
        waitUntil(() -> shop.findViewById(R.id.layout_shopdetails_content).getVisibility() == View.VISIBLE);
        return shop;
    }

    private static String text(NewCompShopDetailsActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    @Test
    public void shopsOfTheCompany() {
        // Signs in as user 501 before any shop is opened.
        JobTestSupport.login("501");
        NewCompShopDetailsActivity shop = open("7");
        assertEquals("思明门店", text(shop, R.id.tv_shop_name));
        assertEquals("1.2km", text(shop, R.id.tv_distance));
        // The full-width space between the contact's name and phone is part of the expected text.
        assertEquals("王经理　13800000000", text(shop, R.id.tv_contact_way));
        assertEquals("中国福建厦门思明区", text(shop, R.id.tv_shop_address));
        GridView stones = shop.findViewById(R.id.grid_shopdetails);
        assertEquals(2, stones.getAdapter().getCount());
        // getView with a null convertView inflates a new item view for stone 1.
        assertEquals("芝麻白", ((TextView) stones.getAdapter().getView(1, null, stones).findViewById(R.id.tv_kind_name)).getText().toString());
        // Shop 7 is not in a market, so its link to the market stays gone.
        assertEquals(View.GONE, shop.findViewById(R.id.tv_shopdetails_tomarket).getVisibility());
        // The address opens the map at the shop's coordinates.
        shop.findViewById(R.id.rl_shop_address).performClick();
        // The started intent carries the coordinates as strings in its "data" extra.
        MapIntentEntity map = (MapIntentEntity) shadowOf(shop).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("24.48", map.getLatitude());
        assertEquals("118.09", map.getLongitude());

        // Another shop: in a market, its contact without a phone, no area.
        NewCompShopDetailsActivity other = open("8");
        assertEquals("南安门店", text(other, R.id.tv_shop_name));
        assertEquals("暂无地址", text(other, R.id.tv_shop_address));
        // Shop 8 is in a market, so the market link shows.
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_shopdetails_tomarket).getVisibility());
        other.findViewById(R.id.rl_contact_way).performClick();
        // The toast is read straight after the click, with no wait, because it is shown during the
        // click.
        assertEquals("该门店联系人已被移除", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.rl_shop_address).performClick();
        assertEquals("该门店暂无位置信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopsWithoutContactOrAddress() {
        JobTestSupport.login("501");
        // An address but no contact: the contact counts as removed, the address still opens the map.
        NewCompShopDetailsActivity shop = open("10");
        shop.findViewById(R.id.rl_contact_way).performClick();
        assertEquals("该门店联系人已被移除", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.rl_shop_address).performClick();
        MapIntentEntity map = (MapIntentEntity) shadowOf(shop).getNextStartedActivity().getSerializableExtra("data");
        // Only the latitude is checked; it differs from shop 7's, so the map got this shop's own
        // position.
        assertEquals("24.51", map.getLatitude());

        // Neither contact nor address.
        NewCompShopDetailsActivity bare = open("11");
        assertEquals("暂无地址", text(bare, R.id.tv_shop_address));
        bare.findViewById(R.id.rl_shop_address).performClick();
        assertEquals("该门店暂无位置信息", ShadowToast.getTextOfLatestToast());
    }
}
