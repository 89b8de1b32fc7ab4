package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.R;
import com.fenmefen.android.TestBackend;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** View steps the study tests share: tapping list rows, answering dialogs, catching the next screen. */
final class StudyViews {

    private StudyViews() {
    }

    /** Taps row i of a list once it has been laid out. */
    static void tapRow(RecyclerView list, int i) {
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The showing AlertDialog with this message, once it is there. */
    static AlertDialog awaitAlert(String message) {
        AlertDialog[] alert = new AlertDialog[1];
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                TextView text = d.findViewById(android.R.id.message);
                if (text != null && message.equals(text.getText().toString())) {
                    alert[0] = (AlertDialog) d;
                }
            }
            return alert[0] != null;
        });
        return alert[0];
    }

    static void press(AlertDialog alert, int which) {
        alert.getButton(which).performClick();
    }

    static void confirm(AlertDialog alert) {
        press(alert, DialogInterface.BUTTON_POSITIVE);
    }

    /** The next screen the activity starts, which must be the one named. */
    static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The pager page showing question n ("n、..."), once it is bound. */
    static View awaitPage(ViewPager pager, int n) {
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
}
