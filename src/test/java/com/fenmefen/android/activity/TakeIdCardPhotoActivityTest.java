/*
 * Drives the ID-card screen against the test backend, launched from a bare caller for id 30000.
 * The front side comes back from the card camera as a file path extra. The back side comes back
 * from the gallery as a content URI. The screen then checks both sides, verifies the name and
 * finishes. A second case starts with a blank account name and shows that a name dialog comes
 * first and its cleaned input is saved. The card helper copies bundled test images into the app's
 * pictures directory so both sources hand the screen real files.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.wildma.idcardcamera.camera.IDCardCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.BackendState;
import backend.JrBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID card's two sides (card camera, gallery) are uploaded, checked and the real name verified. */
@RunWith(RobolectricTestRunner.class)
public class TakeIdCardPhotoActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void bothSidesAreCheckedAndTheNameVerified() throws Exception {
        // The test keeps the signed-in account object and later reads its fields to see what the
        // screen saved.
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        // start builds the launch intent on the bare caller, and the test reads it back from the
        // caller's shadow, so the screen runs with exactly the extras start wrote.
        TakeIdCardPhotoActivity.start(caller, 30000);
        TakeIdCardPhotoActivity screen = screens.start(TakeIdCardPhotoActivity.class, shadowOf(caller).getNextStartedActivity());
        // The first click waits until the screen's startup request for the industry name has
        // reached the backend.
        TestBackend.await(() -> backend.lastRequest("GET", "api/user/30000/industryName") != null);

        // Submitting before either side is taken is refused with a toast.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先拍摄身份证照片", ShadowToast.getTextOfLatestToast());

        // front: the card camera
        screen.findViewById(R.id.rl_id_card_front).performClick();
        // Row 0 of the source dialog is the card camera, which the screen starts for result with
        // the front-side request code checked next.
        chooseSource(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IDCardCamera.TYPE_IDCARD_FRONT, camera.requestCode);
        // The camera result carries only a file path under the image_path extra, so the photo must
        // exist on disk before the result is delivered.
        File front = card(screen, "idcard-zhangsan-front.jpg");
        shadowOf(screen).receiveResult(camera.intent, IDCardCamera.RESULT_CODE,
                new Intent().putExtra("image_path", front.getAbsolutePath()));

        // back: the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With READ_MEDIA_IMAGES granted just above, row 1 opens a gallery intent with
        // ACTION_PICK.
        screen.findViewById(R.id.rl_id_card_back).performClick();
        chooseSource(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picked image is handed back as a FileProvider URI under the app's authority, so the
        // screen has to resolve a content URI rather than a path.
        Uri picked = FileProvider.getUriForFile(screen, "com.fenmefen.android.fileProvider",
                card(screen, "idcard-zhangsan-back.jpg"));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // No second submit click is made; delivering the back side is enough for the screen to run
        // the checks and finish.
        TestBackend.await(screen::isFinishing);
        assertEquals("验证完成", ShadowToast.getTextOfLatestToast());
        // idNumCheck becomes 1 once the name is verified.
        assertEquals(1, account.idNumCheck);
        // The last side-check request names BACK, and both photos end up stored under the account
        // id with /FRONT and /BACK.
        assertEquals("BACK", backend.lastRequest("POST", "api/user/30000/verification/idCardCheckCardSide").bodyString("cardSide"));
        assertTrue(backend.state().face.cardPhotos.containsKey(account.accountid + "/FRONT"));
        assertTrue(backend.state().face.cardPhotos.containsKey(account.accountid + "/BACK"));
    }

    @Test
    public void aMissingNameIsAskedForFirst() {
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000001", true);
        // An empty username makes the screen ask for the name before anything else.
        account.username = "";
        Activity caller = screens.start(Activity.class, null);
        TakeIdCardPhotoActivity.start(caller, 30000);
        TakeIdCardPhotoActivity screen = screens.start(TakeIdCardPhotoActivity.class, shadowOf(caller).getNextStartedActivity());
        // The name dialog appears only after the screen's own load, so the test waits for a
        // showing AlertDialog instead of reading it at once.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(" 张 三 ");
        // The typed text has a leading, an inner and a trailing space. The assertions below show
        // every space is dropped, not only the ends, both in the label and in the
        // updateAccountName body.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = screen.findViewById(R.id.tv_user_name);
        TestBackend.await(() -> "张三".contentEquals(name.getText()));
        assertEquals("张三", account.username);
        assertEquals("张三", backend.lastRequest("POST", "api/user/updateAccountName").bodyString("username"));
    }

    /**
     * Picks a row in the latest dialog, which must be a list AlertDialog. item is passed as both
     * position and id, so 0 is the first row and 1 the second.
     */
    private static void chooseSource(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
    }

    /** A photo of the account's ID card, as the camera or the gallery leaves it on the phone. */
    private static File card(Activity screen, String name) throws Exception {
        // Files.copy without a replace option throws if the target exists, so each name can be
        // copied only once per test's files directory.
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // The image is read from the test classpath under backend/. A missing resource gives a
        // null stream, and Files.copy then fails.
        try (InputStream in = TakeIdCardPhotoActivityTest.class.getClassLoader().getResourceAsStream("backend/" + name)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }
}
