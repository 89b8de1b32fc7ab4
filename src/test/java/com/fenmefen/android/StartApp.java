/*
 * Walks the app from its launcher entry under Robolectric with native graphics. It saves a PNG of
 * each screen, or of its showing dialog, to target/screens under a running number, and prints the
 * visible texts. After the launch screen it accepts a consent dialog if one is showing. It then
 * follows at most five screens that the app starts itself, pressing btn_start where a screen has
 * one. The test backend is stopped in finally, even when a step throws.
 */
package com.fenmefen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmefen.android.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.JrBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from LaunchActivity under Robolectric against the backend stand-in on
 * 127.0.0.1, and writes each screen it shows to target/screens/ with its class and texts.
 * Run with: mvn -B test -Dtest=StartApp (surefire's default run skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File SCREENS = new File("target/screens");
    /**
     * Numbers the saved files in the order they were taken; it is incremented before use, so the
     * first file is 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        JrBackend backend = TestBackend.fresh();
        SCREENS.mkdirs();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            save(activity, null);
            // Lets timed work on the launch screen run on the main looper before the test looks
            // for the consent dialog.
            idle(2100);
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                save(activity, consent);
                consent.findViewById(R.id.tv_dialog_confirm).performClick();
            }
            // follow the screens the app starts by itself; the guide's button leads on
            for (int i = 0; i < 5; i++) {
                // Each intent is taken off the list once, so a null here means the last screen
                // started nothing further.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                // The class is rebuilt from the intent's component, so any screen the app starts
                // can be followed without being named here.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                idle(3000);
                Dialog dialog = ShadowDialog.getLatestDialog();
                save(activity, dialog != null && dialog.isShowing() ? dialog : null);
                View start = activity.findViewById(R.id.btn_start);
                if (start != null) {
                    // A screen that this click starts is picked up by the next pass of the loop.
                    start.performClick();
                }
            }
        } finally {
            backend.stop();
        }
    }

    private static void idle(long millis) {
        // network answers arrive on io threads and come back through the main looper
        long end = System.currentTimeMillis() + millis;
        // Advances the looper in 100 ms steps and yields between them, so results from io threads
        // can be posted and then run within the wall-clock limit.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
    }

    private void save(Activity activity, Dialog dialog) throws Exception {
        // A dialog is drawn from its own window, because its views are not part of the activity's
        // decor view.
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        int w = 720;
        int h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, dialog != null ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, Math.max(1, root.getMeasuredHeight()));
        // Math.max keeps the bitmap at least 1 px tall, because createBitmap rejects a height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // A white fill makes transparent areas show as white in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName() + (dialog != null ? "-" + dialog.getClass().getSimpleName() : "");
        // The third capture of a screen with a dialog, for example, becomes
        // 03-ScreenClass-DialogClass.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + file + " " + name + " " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is hidden or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the printed list holds only text that is shown on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
