/*
 * Checks the launch screen's first run. After a splash delay a consent dialog appears. Refusing it
 * finishes the activity, stores no flag and starts nothing. Accepting it stores
 * SHOWED_SERVICE_CONFIRM_DIALOG and starts the guide, and a second launch in the same test then
 * goes straight to the main tab. That second launch relies on the default shared preferences
 * carrying the flag across launches, and all timing comes from advancing the paused main looper
 * clock.
 */
package com.fenmefen.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenmefen.android.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first launch asks for consent, then shows the guide once and the main tab after. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Rule
    public final Screens screens = new Screens();

    private static SharedPreferences prefs() {
        // The same store where the tests look for the consent flag after each choice.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private ActivityController<LaunchActivity> launch() {
        // A MAIN intent with the LAUNCHER category starts the activity the way the launcher does.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return screens.controller(LaunchActivity.class, intent);
    }

    private static Dialog consentDialogAfterSplash() {
        // No dialog after 1900 ms but a showing one after another 200 ms pins the splash delay
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusingConsentClosesTheAppWithoutStoringIt() {
        LaunchActivity activity = launch().get();
        consentDialogAfterSplash().findViewById(com.fenmefen.android.R.id.tv_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("SHOWED_SERVICE_CONFIRM_DIALOG", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void acceptingConsentShowsTheGuideOnceThenTheMainTab() {
        LaunchActivity activity = launch().get();
        consentDialogAfterSplash().findViewById(com.fenmefen.android.R.id.tv_dialog_confirm).performClick();
        assertTrue(prefs().getBoolean("SHOWED_SERVICE_CONFIRM_DIALOG", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide is brought up from the recorded Intent before LaunchActivity is started a
        // second time.
        screens.controller(GuideActivity.class, next);

        LaunchActivity again = launch().get();
        // 2100 ms covers the splash delay; with the flag stored, no dialog comes and the next
        // start is the main tab rather than the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
