/*
 * Exercises the QR scanner opened from the project list's navbar. One test feeds it a QR picture
 * through the album picker result and follows the bind-organisation screen through its area picker
 * to the account fields the backend stored. The other calls the scan callback directly with text
 * that is not a bind link. The QR picture is generated during the test with ZXing into a temporary
 * folder, and native graphics mode lets the app decode a real bitmap and measure real text layout.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import backend.BackendState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.TestViews.layout;
import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An organisation's QR code, picked from the album, binds the live-course organisation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanningActivityTest {

    @Rule
    public final Screens screens = new Screens();
    /**
     * Holds the generated qr.png and is emptied after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private ScanningActivity openScanner() {
        // Camera and media-read permissions are granted before the scanner starts, so the test
        // does not pass through a permission request.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Opens the project list with MyProjectActivityTest's helper; its second right navbar icon
        // starts the scanner.
        MyProjectActivity projects = open(screens, false, false);
        projects.findViewById(R.id.iv_navbar_action_right_2).performClick();
        return screens.start(ScanningActivity.class, awaitStarted(projects, ScanningActivity.class));
    }

    private File qrPicture(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR code; the image is then sized from the matrix
        // itself.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules are painted black and clear ones white, which gives a plain
                // two-colour PNG for the app to decode.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // newFile fails when qr.png already exists, so qrPicture can be called only once per test.
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Depth-first, pre-order search that tests the root first and returns the first match, or null
     * when no view in the tree matches.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void albumQrCodeBindsTheOrganisationInTheChosenArea() throws Exception {
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn(PHONE, true);
        ScanningActivity scan = openScanner();

        scan.findViewById(R.id.iv_album).performClick();
        // The album click starts the picker for a result. Robolectric also lists that start among
        // started activities, so the check confirms it is the same intent and takes it off that
        // queue.
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(picker, shadowOf(scan).getNextStartedActivity());
        // The reply is shaped like the picker's: a one-entry path list under
        // EXTRA_SELECTED_PHOTOS. The encoded link carries jgid=2.
        Intent picked = new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(qrPicture("http://scan.example/bindorg?jgid=2").getPath())));
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, picked);
        Intent intent = awaitStarted(scan, BindOrgLiveActivity.class);
        // The scanner finishes itself after handing the link to the bind screen.
        assertTrue(scan.isFinishing());

        BindOrgLiveActivity bind = screens.start(BindOrgLiveActivity.class, intent);
        // the area list has arrived when the location (not granted) is asked for
        awaitToast("未能获取到位置权限，请前往设置进行授权");
        // The name shown belongs to organisation 2. Confirming before an area is chosen is refused
        // with a toast.
        assertEquals("安全技能培训学校", ((TextView) bind.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_location_area).getVisibility());
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择您所在的区域", ShadowToast.getTextOfLatestToast());

        // the area picker: second province, its first city
        bind.findViewById(R.id.ll_location_area).performClick();
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // In a depth-first search, the first NumberPicker in the dialog is the province wheel, so
        // value 1 selects the second province.
        NumberPicker province = (NumberPicker) find(wheels, v -> v instanceof NumberPicker);
        province.setValue(1);
        // the chosen value shows in the centre row, which is the wheel's text field
        TextView chosen = (TextView) find(province, v -> v instanceof EditText);
        // layout measures the text field so that getLayout is non-null, which lets the next check
        // show the province name fits inside the field's width.
        layout(chosen);
        assertEquals("河北省", chosen.getText().toString());
        assertTrue(chosen.getLayout().getLineRight(0) <= chosen.getWidth());
        // The confirm button is found by its text. Leaving the city wheel untouched keeps the
        // province's first city, which gives the combined label.
        find(wheels, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("河北省石家庄市", ((TextView) bind.findViewById(R.id.tv_location_area)).getText().toString());
        bind.findViewById(R.id.btn_confirm).performClick();

        // The account record then holds the chosen area's province and city codes and the
        // organisation id 2 taken from the link.
        awaitStarted(scan, TodayLiveCourseActivity.class);
        assertEquals("130000", account.provinceCode);
        assertEquals("130100", account.cityCode);
        assertEquals(2, account.jgId);
    }

    @Test
    public void onlyABindorgLinkIsTaken() {
        TestBackend.fresh();
        TestBackend.signIn(PHONE, true);
        ScanningActivity scan = openScanner();

        // the camera reads another page of the scan host: scanning goes on
        Dialog before = ShadowDialog.getLatestDialog();
        scan.onScanQRCodeSuccess("http://scan.example/live/detail?jgid=2");
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // any other text is only shown
        scan.onScanQRCodeSuccess("WIFI:S:training;T:WPA;P:12345678;;");
        // Any other text opens a dialog that shows it unchanged, and the scanner neither starts a
        // screen nor finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WIFI:S:training;T:WPA;P:12345678;;",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }
}
