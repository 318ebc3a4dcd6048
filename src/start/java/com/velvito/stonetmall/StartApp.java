/*
 * Serves a data file from the replacement server, then runs run() as a JUnit test under
 * Robolectric so the app starts against that server. main sets the server's base address and the
 * PNG path as system properties before JUnit starts, because run() executes in Robolectric's
 * sandbox and reads only those. run() builds the start screen and accepts the consent dialog. It
 * then follows each intent that a screen starts until a MainActivity is built, swiping past the
 * guide pager on the way. The main screen's visible texts are printed and its decor view is drawn
 * to a PNG; the process exits with 0 only if the test passed.
 */
package com.velvito.stonetmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.StartPageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the program on this machine: the replacement server with a data file, the app pointed at it, and the
 * launcher run under Robolectric (the app's host here) as a user starts the app: consent accepted, then each screen
 * it goes to until the main screen, whose texts are printed and whose picture is saved as a PNG.
 * Arguments: the data file and the PNG's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) throws Exception {
        // args[0] is the data file and args[1] is the PNG path; a missing argument throws
        // ArrayIndexOutOfBoundsException before the server or the app starts.
        StubServer server = StubServer.start(0, Paths.get(args[0]));
        // Set before JUnit runs, so the app built inside the sandbox can be pointed at this
        // server.
        System.setProperty("stm.server", server.base());
        System.out.println("server at " + server.base() + " with " + args[0]);
        // The host runs this class again inside Robolectric's sandbox: the path goes over as a property.
        System.setProperty("stm.start.png", args[1]);
        // JUnit runs run() through RobolectricTestRunner, which sets up the Android environment;
        // failures are collected in the Result instead of being thrown here.
        Result result = new JUnitCore().run(Request.aClass(StartApp.class));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit status carries the outcome: 0 on success, 1 if anything failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the consent dialog it
        // opens is the latest dialog by the next line.
        Activity screen = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        print("StartPageActivity, consent", consent.getWindow().getDecorView());
        // Clicks confirm as a user would; the loop below then waits for whatever screen this leads
        // to.
        consent.findViewById(R.id.alert_btn_confirm).performClick();
        // Each pass waits for the current screen to start another activity, then builds that one
        // from the same intent so its extras carry over. The loop ends only when a MainActivity is
        // built, or when waitForNext throws.
        while (!(screen instanceof MainActivity)) {
            Intent next = waitForNext(screen);
            // The intent's component names the target class; asSubclass throws ClassCastException
            // if that class is not an Activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Two simulated seconds let the new screen's timers and requests finish before its
            // texts are printed.
            pass(2);
            print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            ViewPager guide = screen.findViewById(R.id.viewPager);
            // The MainActivity check keeps a view pager on the main screen from being taken for
            // the guide.
            if (!(screen instanceof MainActivity) && guide != null) {
                // The guide: the user swipes through its pages and on past the last one.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                // Jumps straight to the last page, then idles a second so the pager settles before
                // the drag.
                pass(1);
                // A 50-pixel leftward fake drag from the last page imitates a swipe past it; any
                // screen this starts is picked up at the top of the loop.
                guide.beginFakeDrag();
                guide.fakeDragBy(-50);
                guide.endFakeDrag();
            }
        }
        // Three more seconds let the main screen's first answers arrive before it is printed and
        // drawn.
        pass(3);
        View main = screen.getWindow().getDecorView();
        print("MainActivity, home tab", main);
        // Measuring and laying out at the window's current size gives every child a final position
        // before draw; a zero width or height would make createBitmap throw.
        main.measure(View.MeasureSpec.makeMeasureSpec(main.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(main.getHeight(), View.MeasureSpec.EXACTLY));
        main.layout(0, 0, main.getWidth(), main.getHeight());
        Bitmap picture = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(picture));
        String png = System.getProperty("stm.start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: " + png);
    }

    /** Lets the app's clock and its requests run for some seconds. */
    private static void pass(int seconds) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, then sleeps 50 ms of real time so
        // request threads can post their answers. For example, 2 seconds means 20 rounds, about
        // one real second.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static Intent waitForNext(Activity screen) throws InterruptedException {
        // Polls for a started activity up to 300 times, which is 30 simulated seconds and about 15
        // real ones, advancing the looper between polls.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new IllegalStateException(screen.getClass().getSimpleName() + " goes nowhere");
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so a hidden group cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Blank texts are skipped and newlines flattened, so each text prints as one indented
        // line.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
