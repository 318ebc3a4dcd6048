package com.velvito.stonetmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.common.api.API;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Steps the job tests share: a logged-in company user, and waiting on the main looper while the
 * app's background requests call back.
 */
public final class JobTestSupport {

    private static StubServer server;
    private static CountDownLatch arrived;
    private static CountDownLatch release;

    private JobTestSupport() {
    }

    /**
     * The replacement server holding the records of src/test/resources/server/NAME, and the app pointed at it. Call it
     * in @BeforeClass (the app reads the setting once) and again in a test that needs other records.
     */
    public static StubServer serve(String name) {
        try {
            Path data = Paths.get(JobTestSupport.class.getResource("/server/" + name).toURI());
            if (server == null) {
                server = StubServer.start(0, data);
                System.setProperty("stm.server", server.base());
            } else {
                server.load(data);
            }
            return server;
        } catch (java.io.IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores user 501 of company 88 as the logged-in account, with the privacy policy accepted. */
    public static void login() {
        MyApp.getInstance().savePolicyVerified();
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"501\",\"userName\":\"tester\",\"companyId\":\"88\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    /**
     * Signs the server's user in as the app's log-in does: the account is stored and the client carries a session
     * cookie. The app's API keeps the client of the first test's Setting, so the cookie goes to both.
     */
    public static UserInfo login(String userId) {
        MyApp.getInstance().savePolicyVerified();
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(Store.out(server.store().find("user", userId)).toString(), UserInfo.class);
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
        BasicClientCookie cookie = new BasicClientCookie("PHPSESSID", server.newSession(userId));
        cookie.setDomain(URI.create(server.base()).getHost());
        cookie.setPath("/");
        setting.getCookieStore().addCookie(cookie);
        setting.setCookieStore(setting.getCookieStore());
        ((DefaultHttpClient) API.getInstance().fh.getHttpClient()).getCookieStore().addCookie(cookie);
        return user;
    }

    /**
     * What the start leaves behind of the server's look settings (getAppVisualConfig2018), which the main screen's
     * tabs read: the five bottom buttons, the news tab's page on the server.
     */
    public static void lookSettingsFromStart() {
        MyApp.getInstance().getSharedPreferences("appVisualConfig", 0).edit().putString("context",
                "{\"home\":{\"bottom_five_button\":[{\"text\":\"首页\"},{\"text\":\"资讯\",\"url\":\""
                + server.base() + "/zx\"},{\"text\":\"石材\"},{\"text\":\"供求\"},{\"text\":\"我的\"}]}}").commit();
    }

    /** The list's row as its adapter makes and binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * A finger on the laid out list's row as Android hands it over: down at x, moves to toX, up there (a tap when
     * toX is x), then what the touch posted.
     */
    public static void finger(RecyclerView list, int position, int x, int toX) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int y = list.getChildAt(position).getTop() + 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view in each row of the adapter, each row made and bound afresh. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> texts(RecyclerView.Adapter adapter, ViewGroup parent, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The texts of a view id in the rows that a layout holds as its children. */
    public static List<String> texts(ViewGroup layout, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.add(((TextView) layout.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Holds the server's next answer to the action back until release(), so that it comes after the app's other
     * answers: settle() meanwhile settles every other request.
     */
    public static void hold(String action) {
        arrived = new CountDownLatch(1);
        release = new CountDownLatch(1);
        server.hold(action, arrived, release);
    }

    /** Lets the held answer go. */
    public static void release() {
        release.countDown();
        release = null;
    }

    /** Runs the step with the network gone, each request it makes failing, until the answers are handled. */
    public static void offline(Runnable step) {
        DefaultHttpClient client = (DefaultHttpClient) API.getInstance().fh.getHttpClient();
        HttpRequestInterceptor gone = (request, context) -> { throw new IOException("offline"); };
        client.addRequestInterceptor(gone);
        step.run();
        settle();
        client.removeRequestInterceptorByClass(gone.getClass());
    }

    /**
     * Runs the main looper until every request that the app has handed to FinalHttp is answered and its answer handled,
     * answers that ask again included. FinalHttp runs its requests on one pool and posts each answer to the main looper
     * before the request's task ends; a task for each of the pool's threads, queued behind them, meets the others only
     * once every earlier task has ended. A held request keeps its thread: the looper runs until it has come in, and
     * the other threads settle. The clock stays where it is.
     */
    public static void settle() {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(FinalHttp.class, "EXECUTOR");
        int threads = pool.getMaximumPoolSize();
        for (int i = 0; release != null && arrived.getCount() > 0 && i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { arrived.await(100, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { }
        }
        if (release != null) {
            assertTrue("the held request never came", arrived.getCount() == 0);
            threads--;
        }
        do {
            shadowOf(Looper.getMainLooper()).idle();
            CyclicBarrier ended = new CyclicBarrier(threads + 1);
            for (int i = 0; i < threads; i++) {
                pool.execute(() -> meet(ended));
            }
            meet(ended);
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void meet(CyclicBarrier barrier) {
        try {
            barrier.await(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("requests still running after a minute", e);
        }
    }

    /** Runs the main looper until cond holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    /** Runs the main looper at least once, then until cond holds, for fifteen seconds at most; tells whether it held. */
    public static boolean waitUntil(BooleanSupplier cond) {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        return false;
    }

    /** Runs the main looper, its clock moving on, until the toast has been shown; fails if it never is. */
    public static void waitForToast(String text) {
        for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }
}
