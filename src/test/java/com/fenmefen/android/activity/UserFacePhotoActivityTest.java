/*
 * Exercises the face-photo screen in three modes. Started with UserTakeFaceParams, it saves the
 * taken photo as the account's face sample. Started with two booleans, it checks a new photo
 * against that sample, and with the second boolean true it hands off to the liveness detector.
 * Each case launches from a bare caller, takes the screen's camera request, writes a JPEG to the
 * output URI the request names and confirms. takeAndConfirm bundles these steps and
 * UserInfoActivityTest reuses it. Photos are drawn with AWT, so two oval colours give two faces
 * the check tells apart, and native graphics mode lets the screen decode them into real bitmaps.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.welvarex.liveness.activity.MainTestActivity;
import cn.welvarex.liveness.test.data.Constants;
import cn.welvarex.liveness.test.utils.LFSpUtils;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.UserTakeFaceParams;
import com.welvarex.ui.LivenessDetectActivity;
import com.welvarex.ui.enums.LFLivenessComplexity;
import com.welvarex.ui.enums.LFLivenessMotion;
import com.welvarex.ui.enums.LFLivenessOutputType;
import com.welvarex.ui.enums.VideoType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face sample is taken, uploaded to OSS, registered and saved; later photos are checked against it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserFacePhotoActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Shared setup state, rebuilt by setUp before each test.
     */
    private JrBackend backend;
    private BackendState.Account account;
    private Application application;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // This must run before anything asks FileProvider for a URI; otherwise its cached roots
        // still point at an earlier test's files directory.
        clearFileProviderRoots();
        backend = TestBackend.fresh();
        account = TestBackend.signIn("13800000001", true);
        application = RuntimeEnvironment.getApplication();
        // CAMERA is granted up front because every case goes through the camera or the detector.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        // A bare Activity starts each screen so its launch intent can be read back from the
        // caller's shadow.
        caller = screens.start(Activity.class, null);
    }

    @Test
    public void sampleIsSavedThenTheSameFacePassesTheCheck() throws Exception {
        byte[] face = photo(new Color(0xC89070));
        // Passing UserTakeFaceParams selects sample mode. "photo" is the path the saved image is
        // filed under, as asserted below.
        UserFacePhotoActivity.start(caller, "login", "photo", 10001, 30000, new UserTakeFaceParams());
        UserFacePhotoActivity screen = takeAndConfirm(screens, caller, face);
        TestBackend.await(screen::isFinishing);
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // modelPhoto holds the id of the saved sample image; 0 means none, as
        // noPhotoTakenUploadsNothing checks.
        long sample = account.modelPhoto;
        assertNotEquals(0, sample);
        byte[] stored = backend.state().face.image(sample).bytes;
        // The bytes registered for the sample equal the object uploaded at webfile/ plus its
        // fullPath, so the upload and the registration refer to the same file.
        assertArrayEquals(stored, backend.state().face.objects.get("webfile/" + backend.state().face.image(sample).fullPath));
        assertEquals("photo", backend.state().face.image(sample).path);

        // The boolean form is check mode, and its first argument becomes the type sent to the face
        // verification endpoint.
        UserFacePhotoActivity.start(caller, "login", "login/202401", 10001, 30000, false, false);
        screen = takeAndConfirm(screens, caller, face);
        TestBackend.await(screen::isFinishing);
        assertEquals("验证完成", ShadowToast.getTextOfLatestToast());
        assertEquals("login", backend.lastRequest("POST", "api/user/30000/verification/face").bodyString("type"));
    }

    @Test
    public void anotherFaceIsRefusedAndTheResetOfferMakesItTheSample() throws Exception {
        byte[] face = photo(new Color(0xC89070));
        UserFacePhotoActivity.start(caller, "login", "photo", 10001, 30000, new UserTakeFaceParams());
        // Waiting for the screen to finish makes sure the sample exists before a different face is
        // checked.
        TestBackend.await(takeAndConfirm(screens, caller, face)::isFinishing);
        long sample = account.modelPhoto;

        byte[] other = photo(new Color(0x7A4E32));
        UserFacePhotoActivity.start(caller, "course", "verification", 10001, 30000, false, false);
        UserFacePhotoActivity screen = takeAndConfirm(screens, caller, other);
        TestBackend.await(screen::isFinishing);
        assertEquals("人脸与第一次上传照片不匹配，请重新拍照后提交", ShadowToast.getTextOfLatestToast());
        // A refused check leaves the sample id untouched.
        assertEquals(sample, account.modelPhoto);

        // rule reset_photo_is_open: the second mismatch offers to take this photo as the sample
        App.getInstance().enableResetPhoto = true;
        // With enableResetPhoto on, the mismatch is answered with a dialog, and accepting it saves
        // the current photo as the new sample.
        UserFacePhotoActivity.start(caller, "course", "verification", 10001, 30000, false, false);
        screen = takeAndConfirm(screens, caller, other);
        awaitDialog("检测到您多次匹配人脸失败，是否用当前拍摄的照片进行重置人脸样照？")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(screen::isFinishing);
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertNotEquals(sample, account.modelPhoto);
        // Each refused check reached the verification endpoint once, two in all.
        assertEquals(2, backend.requests("POST", "api/user/30000/verification/face").size());
    }

    @Test
    public void noPhotoTakenUploadsNothing() {
        UserFacePhotoActivity.start(caller, "login", "photo", 10001, 30000, new UserTakeFaceParams());
        // The camera request is already pending right after start, so the screen opens the camera
        // by itself.
        UserFacePhotoActivity screen = screens.start(UserFacePhotoActivity.class, shadowOf(caller).getNextStartedActivity());
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Confirming before any photo exists only shows a toast.
        screen.findViewById(R.id.fab_confirm).performClick();
        assertEquals("未能获取到照片，请您重新拍摄照片", ShadowToast.getTextOfLatestToast());

        // Cancelling the camera finishes the screen. No request went to api/public/sts and
        // modelPhoto is still 0.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertTrue(backend.requests("GET", "api/public/sts").isEmpty());
        assertEquals(0, account.modelPhoto);
    }

    /** Live mode: MainTestActivity opens the detector with the saved liveness settings (C2). */
    @Test
    public void liveModeOpensTheDetectorWithTheSavedSettings() {
        // These saved settings reappear as detector extras. "NOD YAW" becomes NOD_HEAD then
        // SHAKE_HEAD, HARD stays HARD, MULTIIMG becomes MULTI_IMAGE, video type 2 becomes HIGH,
        // and music off becomes openSound false.
        LFSpUtils.saveActionSequence(application, "NOD YAW");
        LFSpUtils.saveComplexity(application, Constants.HARD);
        LFSpUtils.saveOutputType(application, Constants.MULTIIMG);
        LFSpUtils.saveMusicTipSwitch(application, false);
        LFSpUtils.saveVideoType(application, 2);

        // The last boolean true selects live mode, which starts MainTestActivity as a plain
        // activity instead of the camera for result.
        UserFacePhotoActivity.start(caller, "login", "login/202401", 10001, 30000, false, true);
        UserFacePhotoActivity screen = screens.start(UserFacePhotoActivity.class, shadowOf(caller).getNextStartedActivity());
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainTestActivity.class.getName(), live.getComponent().getClassName());
        MainTestActivity main = screens.start(MainTestActivity.class, live);
        // MainTestActivity in turn starts LivenessDetectActivity for result, carrying the settings
        // as extras.
        ShadowActivity.IntentForResult detector = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LivenessDetectActivity.class.getName(), detector.intent.getComponent().getClassName());
        assertEquals(Arrays.asList(LFLivenessMotion.NOD_HEAD, LFLivenessMotion.SHAKE_HEAD),
                detector.intent.getSerializableExtra("motionList"));
        assertEquals(LFLivenessComplexity.HARD, detector.intent.getSerializableExtra("complexity"));
        assertEquals(LFLivenessOutputType.MULTI_IMAGE, detector.intent.getSerializableExtra("outputType"));
        assertEquals(VideoType.HIGH, detector.intent.getSerializableExtra("videoType"));
        assertFalse(detector.intent.getBooleanExtra("openSound", true));
        // The 15000 ms timeout is asserted even though no timeout was saved above.
        assertEquals(15000, detector.intent.getIntExtra("verifyTimeOut", 0));

        // the detector (a device) finds no live face here: the check fails and nothing is uploaded
        shadowOf(main).receiveResult(detector.intent, Activity.RESULT_CANCELED, null);
        // A cancelled detector result finishes MainTestActivity and then the photo screen, and no
        // sts request follows.
        assertTrue(main.isFinishing());
        TestBackend.await(screen::isFinishing);
        assertTrue(backend.requests("GET", "api/public/sts").isEmpty());
    }

    /** Starts the screen the caller asked for, hands the camera's photo back and confirms it. */
    public static UserFacePhotoActivity takeAndConfirm(Screens screens, Activity caller, byte[] jpeg) throws Exception {
        // The caller's next started intent must be for UserFacePhotoActivity, so callers start the
        // screen, or click what starts it, just before this.
        Intent start = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserFacePhotoActivity.class.getName(), start.getComponent().getClassName());
        UserFacePhotoActivity screen = screens.start(UserFacePhotoActivity.class, start);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The screen asks for a capture into a URI it supplies through EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the JPEG through the content resolver plays the camera's part. The result intent
        // below is null, so the preview can only come from that URI.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ImageView preview = screen.findViewById(R.id.iv_content);
        // Confirm is clicked only once the preview shows the decoded photo.
        TestBackend.await(() -> preview.getDrawable() != null);
        screen.findViewById(R.id.fab_confirm).performClick();
        // Returns without waiting for the screen to finish; callers await what they need.
        return screen;
    }

    /**
     * FileProvider keeps the roots it read (the first test's files dir) in a static cache, but
     * each test has a files dir of its own.
     */
    public static void clearFileProviderRoots() throws Exception {
        // The field is private and static, so it is read with a null target after setAccessible.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A camera photo: a face-coloured oval on a plain background. */
    public static byte[] photo(Color skin) throws Exception {
        // A 480 by 640 portrait frame. The oval's box starts at (120,140) and spans 240 by 320, so
        // it is centred across (120 plus half of 240 is 240, half of 480) and runs from 140 to 460
        // down.
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xDDE6EE));
        g.fillRect(0, 0, 480, 640);
        g.setColor(skin);
        g.fillOval(120, 140, 240, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These JPEG bytes are what takeAndConfirm writes to the camera's output URI.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
