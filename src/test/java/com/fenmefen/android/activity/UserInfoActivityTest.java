/*
 * Walks the profile screen through viewing, editing and saving, then changing the face photo for
 * the supervision platform. The screen fills its fields and two spinners from the backend. The
 * navbar's right action enters edit mode, and a second click saves, after which the account record
 * holds the new values. The face row reuses UserFacePhotoActivityTest.takeAndConfirm with the
 * profile screen as caller. The result is a supervision photo bound to the account while the face
 * sample stays unset.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;

import backend.BackendState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile is shown, edited and saved, and the face photo changed for the supervision platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void profileIsEditedAndTheFacePhotoChanged() throws Exception {
        // The face step below asks FileProvider for a URI, so roots cached by earlier tests are
        // cleared first.
        UserFacePhotoActivityTest.clearFileProviderRoots();
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000001", true);
        // set by the rule required_supervise_area (MyFragment)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_USER_MODIFY_PHOTO", true).apply();
        // CAMERA lets the face step reach the camera request without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = screens.start(Activity.class, null);
        UserInfoActivity.start(caller);
        UserInfoActivity screen = screens.start(UserInfoActivity.class, shadowOf(caller).getNextStartedActivity());
        Spinner nation = screen.findViewById(R.id.spinner_user_nation);
        // Both spinners fill later, so the wait checks each adapter before any value is read.
        TestBackend.await(() -> nation.getAdapter() != null && screen.findViewById(R.id.spinner_user_education) != null
                && ((Spinner) screen.findViewById(R.id.spinner_user_education)).getAdapter() != null);
        EditText address = screen.findViewById(R.id.et_user_address);
        assertEquals("张三", ((EditText) screen.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("汉族", nation.getSelectedItem());
        // The address field stays disabled until edit mode is entered.
        assertFalse(address.isEnabled());

        TextView action = screen.findViewById(R.id.tv_navbar_action_right);
        // The first click enters edit mode, shown by the label switching to the save text.
        action.performClick();
        assertEquals("保存", action.getText().toString());
        address.setText("北京市西城区");
        // Position 2 is the third nation in the adapter, which the save below records as the
        // asserted value.
        nation.setSelection(2);
        // Idling the main looper runs any posted selection callback before save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        action.performClick();
        awaitToast("保存成功");
        assertEquals("编辑", action.getText().toString());
        assertEquals("北京市西城区", account.address);
        assertEquals("回族", account.nation);
        // Saving leaves the name unchanged.
        assertEquals("张三", account.username);

        // the face photo for the supervision platform: taken, uploaded, then bound to the ID card
        screen.findViewById(R.id.ll_row_modify_face).performClick();
        // Clicking the face row started the photo screen from the profile screen, which
        // takeAndConfirm reads as the caller.
        UserFacePhotoActivity photo = UserFacePhotoActivityTest.takeAndConfirm(screens, screen,
                UserFacePhotoActivityTest.photo(new Color(0xC89070)));
        awaitToast("修改成功");
        assertTrue(photo.isFinishing());
        // The supervision photo map is keyed by account id; unboxing to int throws if nothing was
        // bound.
        int fileId = backend.state().face.supervisionPhotos.get(account.accountid);
        assertEquals("verification", backend.state().face.image(fileId).path);
        // modelPhoto stays 0 because the supervision photo is not the face sample.
        assertEquals(0, account.modelPhoto);
    }
}
