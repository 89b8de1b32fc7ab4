package com.fenmefen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.fragment.MyFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The view steps the tests share: waiting for the next screen, a dialog or a toast, reading texts,
 * tapping rows and answer options. Every wait goes through TestBackend.await.
 */
public final class TestViews {

    private TestViews() {
    }

    /** The next screen the activity starts, which must be the one named. */
    public static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The showing AlertDialog with this message, once it is there. */
    public static AlertDialog awaitDialog(String message) {
        AlertDialog[] dialog = new AlertDialog[1];
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                TextView text = d.findViewById(android.R.id.message);
                if (text != null && message.contentEquals(text.getText())) {
                    dialog[0] = (AlertDialog) d;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
    }

    public static void confirm(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the latest toast says this. */
    public static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under the view (a row, a page). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays out the view's window at 1080 x 1920, so that its lists bind their rows. */
    public static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps row i of a list once it has been laid out. */
    public static void tapRow(RecyclerView list, int i) {
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The pager page showing question n ("n、..."), once it is bound. */
    public static View awaitPage(ViewPager pager, int n) {
        View[] page = new View[1];
        TestBackend.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView content = pager.getChildAt(i).findViewById(R.id.tv_content);
                if (content != null && content.getText().toString().startsWith(n + "、")) page[0] = pager.getChildAt(i);
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Taps the options with these letters (A = the first) on the shown page of question n. */
    public static void choose(Activity exam, int n, String letters) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.tv_content).startsWith(n + "、")) {
                RecyclerView options = page.findViewById(R.id.rv_options);
                layout(options);
                for (char c : letters.toCharArray()) {
                    options.findViewHolderForAdapterPosition(c - 'A').itemView.performClick();
                }
                return;
            }
        }
        throw new AssertionError("question " + n + " not shown");
    }

    /** The text that row i of the page's answer list shows beside its letter ("" when none shows). */
    public static String optionText(View page, int i) {
        RecyclerView options = page.findViewById(R.id.rv_options);
        layout(options);
        TextView text = options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_option);
        return text != null && text.isShown() ? text.getText().toString() : "";
    }

    /** MyFragment's view, in MainTabActivity as a login leaves it (startToMy). */
    public static View openMyTab(Screens screens) {
        Activity caller = screens.start(Activity.class, null);
        MainTabActivity.startToMy(caller);
        MainTabActivity tab = screens.start(MainTabActivity.class, shadowOf(caller).getNextStartedActivity());
        MyFragment[] my = new MyFragment[1];
        TestBackend.await(() -> {
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null) my[0] = (MyFragment) f;
            }
            return my[0] != null;
        });
        return my[0].getView();
    }
}
