/*
 * Walks the company information screen through one session against a stub server. The company row
 * is first copied into MyApp.companyInfo, which the screen reads on opening. The test then checks
 * the loaded fields and covers, saves an intro, adds a cover through the album and crop results,
 * reorders and deletes covers, changes the business scope under a limit of one, and uploads a
 * licence. Covers are read from the adapter's own list through reflection, and the same list
 * object is polled after each change. settle() is called wherever two server answers could arrive
 * in either order.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvito.server.Rows;
import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyImageEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.GsonUtils;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** My company's information, cover images, licence, intro and business scope, within its VIP limits. */
@RunWith(RobolectricTestRunner.class)
public class CompleteCompanyInformationActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("CompleteCompanyInformationActivityTest.json");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass only fixes the target, so extras the caller already put on the intent are kept.
        return Robolectric.buildActivity(screen, intent.setClass(MyApp.getInstance(), screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The covers the adapter shows. */
    @SuppressWarnings("unchecked")
    private static List<CompanyImageEntity> shown(CompanyCoversAdapter covers) throws ReflectiveOperationException {
        // mData is private in BaseQuickAdapter and has to be read by reflection; renaming that
        // field would break this helper.
        Field data = BaseQuickAdapter.class.getDeclaredField("mData");
        data.setAccessible(true);
        return (List<CompanyImageEntity>) data.get(covers);
    }

    /** The album answers with the picture; a cover then goes through the crop screen, which answers with its file. */
    private static void pick(Activity a, File picture, boolean crop) {
        // Answers the last started screen, the album, with the picture's file URI. For a cover the
        // screen then starts the crop screen, which is answered with the same file under
        // "cropImagePath". The licence skips the crop.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        if (crop) {
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("cropImagePath", picture.getPath()));
        }
    }

    @Test
    public void infoIntroCoversScopeAndLicenceWithinTheLevelsLimits() throws Exception {
        login("501");
        // the mine tab leaves the company's info in MyApp before it opens this screen
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        // With storage mounted and permissions granted, the pick and file paths run straight away
        // instead of asking first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // with storage granted the app makes its folders (PermissionsUtils does the same)
        MyApp.getInstance().getSetting().initFile();
        CompleteCompanyInformationActivity a = open(CompleteCompanyInformationActivity.class, new Intent());
        CompanyCoversAdapter covers = (CompanyCoversAdapter) ((RecyclerView) a.findViewById(
                R.id.my_complete_company_infomation_covers_rv)).getAdapter();
        List<CompanyImageEntity> shown = shown(covers);
        // two covers and the add tile: level 2 allows three
        assertTrue(waitUntil(() -> shown.size() == 3
                && "芝麻白、雅士白".equals(text(a, R.id.my_complete_company_information_activity_TVRelateStone))));
        assertEquals("i1", shown.get(0).getImage_id());
        assertTrue(shown.get(2).isForAdd());
        assertEquals("厦门海岩石业", text(a, R.id.my_complete_company_information_activity_companyName));
        assertEquals("石材加工", text(a, R.id.my_complete_company_information_activity_types));
        assertEquals("05921234567", text(a, R.id.my_complete_company_information_activity_companyPhone));
        // The location row shows the "labeled" string rather than the address itself.
        assertEquals(a.getString(R.string.labeled), text(a, R.id.my_complete_company_information_activity_location));

        // The intro editor gets the current intro under "name"; a blank intro is refused, and a
        // saved one shows up on the company screen.
        CompEditContantActivity intro = open(CompEditContantActivity.class, new Intent().putExtra("name", "老牌石材厂"));
        EditText introText = intro.findViewById(R.id.my_information_edit);
        introText.setText("  ");
        intro.getRightNavBtn().performClick();
        assertEquals(a.getString(R.string.enter_comp_profile), ShadowToast.getTextOfLatestToast());
        introText.setText("二十年石材加工");
        intro.getRightNavBtn().performClick();
        assertTrue(waitUntil(() -> "二十年石材加工".equals(text(a, R.id.my_complete_company_information_activity_description))));

        // a third cover: the add tile opens the album, then the crop screen; at the limit the tile is gone
        File picture = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clicking the add tile opens the picture sheet; choosing entry 0 starts the album, which
        // pick then answers.
        CompanyCoversAdapter.getCoverClickListener(covers).onItemClick(shown.get(2), new ImageView(a));
        a.onItemClick(0);
        pick(a, picture, true);
        // After the upload the third slot holds the new cover, and there is no add tile because
        // three is the limit.
        assertTrue(waitUntil(() -> shown.size() == 3 && !shown.get(2).isForAdd()));
        String added = shown.get(2).getImage_id();
        // drag to the front: the order is kept on the server and read back (after the covers asked for twice on the
        // way back from the crop screen, so that neither answer comes after it)
        settle();
        a.sortCompanyImages(Arrays.asList(added, "i1", "i2"));
        waitForToast("操作成功");
        // 1012 makes the screen fetch the covers again, and the moved cover now comes first.
        EventBus.getDefault().post(new EventMsg(1012));
        assertTrue(waitUntil(() -> shown.size() == 3 && added.equals(shown.get(0).getImage_id())));
        // delete one: the add tile comes back
        a.showEditActionSheet("i1");
        a.onItemClick(2);
        assertTrue(waitUntil(() -> shown.size() == 3 && shown.get(2).isForAdd() && "i2".equals(shown.get(1).getImage_id())));

        // business scope: level 2 allows one, so another is refused until the first is unlinked
        BusinessScopeActivity scope = open(BusinessScopeActivity.class,
                new Intent().putExtra("type", 1).putExtra("company_types", new String[]{"石材加工"}));
        ListView scopes = scope.findViewById(R.id.xlistview);
        // More than two rows are needed so that positions 1 and 2 both exist.
        assertTrue(waitUntil(() -> scopes.getAdapter().getCount() > 2 && !scope.getIsLoading()));
        // Position 2 is a second scope; with one already linked the server refuses, and the toast
        // carries the server's message.
        scopes.performItemClick(null, 2, 0);
        waitForToast("关联经营范围失败：已达到您的会员等级上限-1");
        // Position 1 is the linked scope, and clicking it unlinks it, leaving company_types empty.
        scopes.performItemClick(null, 1, 0);
        assertTrue(waitUntil(() -> server.store().find("company", "88").getAsJsonArray("company_types").size() == 0
                && !scope.getIsLoading()));
        // (the company screen reads the company again after each change: the read after the unlink comes first)
        settle();
        scopes.performItemClick(null, 2, 0);
        assertTrue(waitUntil(() -> "石材外贸".equals(text(a, R.id.my_complete_company_information_activity_types))));

        // the licence: picked from the album and sent for review
        a.findViewById(R.id.my_business_licence).performClick();
        a.onItemClick(0);
        pick(a, picture, false);
        assertTrue(waitUntil(() -> a.getString(R.string.cc).equals(text(a, R.id.tv_business_licence))));
        // The stored flag is the value the screen shows as the cc label.
        assertEquals("3", Rows.str(server.store().find("company", "88"), "company_licence_ok"));
    }
}
