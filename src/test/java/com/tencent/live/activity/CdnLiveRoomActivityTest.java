/*
 * Drives CdnLiveRoomActivity under Robolectric against JrBackend, whose state and recorded
 * requests the tests read back. enter starts the room the way a course list would and returns once
 * the first heartbeat has arrived. The tests then check requests, view layout, dialogs, and the
 * text the danmaku view draws. Group messages from other users go through GroupMember, so they
 * reach the room on the main looper. The @Before hook puts RxJava's computation work on the main
 * thread, so the minute timers fire only when a test idles the main looper that long; @After
 * undoes this for later tests.
 */
package com.tencent.live.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.anbetter.danmuku.DanMuView;
import com.fenmefen.android.App;
import com.fenmefen.android.Keys;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.tencent.imsdk.GroupMember;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRequest;
import backend.JrBackend;
import backend.LiveState;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room: user sig, IM login and group, play URL, heartbeat every minute (with the
 * Shenzhen check), sign-in, danmaku, quit. The minute timers run on the main looper's clock here.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnLiveRoomActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * The signed-in account: the watermark must show it, and its own danmaku must not trigger a
     * user-info lookup.
     */
    static final String PHONE = "13800000001";

    @Before
    public void minuteTimersOnLooperClock() {
        // Every computation scheduler is replaced by the main-thread one, so interval timers run
        // on Robolectric's looper clock.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // A null hook restores RxJava's default computation scheduler.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** The room as the course lists start it, once the play stream has begun. */
    private ActivityController<CdnLiveRoomActivity> enter(JrBackend backend, int clsId, boolean isPublic) {
        // The bean's id, course id and title are taken from the backend's seeded course and class,
        // so the room's requests match what the backend knows.
        LiveState.Course course = backend.state().live.courseOf(clsId);
        LiveCourseSubBean bean = new LiveCourseSubBean();
        bean.setId(clsId);
        bean.setCourseId(course.id);
        bean.setTitle(backend.state().live.cls(clsId).title);
        Activity caller = screens.start(Activity.class, null);
        CdnLiveRoomActivity.start(caller, bean, isPublic, "");
        // start only launches from the caller; the intent it sent is taken back and used to create
        // the room through the Screens rule.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<CdnLiveRoomActivity> room = screens.controller(CdnLiveRoomActivity.class, intent);
        // 进入直播间成功后开始心跳
        TestBackend.await(() -> heats(backend, clsId, isPublic).size() == 1);
        return room;
    }

    static List<BackendRequest> heats(JrBackend backend, int clsId, boolean isPublic) {
        // Public rooms post heartbeats to one shared endpoint and private rooms to a path with the
        // class id, so the request count for a room is its heartbeat count.
        return isPublic ? backend.requests("POST", "liveapi/live/course/publicLiveHeat")
                : backend.requests("POST", "liveapi/live/30000/course/21/cls/" + clsId + "/heat");
    }

    /** The texts the danmaku view draws. */
    static List<String> danMuTexts(CdnLiveRoomActivity activity) {
        DanMuView view = activity.findViewById(R.id.dan_mu_view);
        // Drawing into a 720x1280 bitmap makes the shadow canvas record each drawText call, which
        // is read back in drawing order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** A group message from another member (the teacher's console, a classmate) through the IM stand-in. */
    static void sendFromMember(String user, String groupId, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        GroupMember.send(user, groupId, msg);
    }

    /** Where the view with this id lies in the room's window. */
    static Rect bounds(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner; the width and height are added for the
        // right and bottom edges.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger's tap at this point of the window, handed to whichever view lies on top there. */
    static void tapAt(Activity activity, int x, int y) {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a tap; sending them through the
        // decor view lets whichever view is on top handle them, and idling runs the handlers they
        // posted.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchesPrivateRoomWithChecksSignInAndQuit() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, true);
        // Turns on the flag under which the second heartbeat is expected to request the extra
        // check.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putBoolean(Keys.SP_KEY.IS_SHEN_ZHENG, true).apply();
        ActivityController<CdnLiveRoomActivity> room = enter(backend, 201, false);
        CdnLiveRoomActivity activity = room.get();

        // Entering must already have fetched the user sig and the play URL and posted the v3 start
        // call for class 201.
        assertNotNull(backend.lastRequest("GET", "liveapi/live/getUserSig"));
        assertNotNull(backend.lastRequest("GET", "liveapi/live/getAppPlayUrl/201"));
        assertNotNull(backend.lastRequest("POST", "liveapi/live/30000/course/21/cls/201/start/v3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_top_right_bar).getVisibility());
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_watermark_account)).getText().toString());
        // 顶栏：返回、标题与右侧按钮互不遮挡
        Rect title = bounds(activity, R.id.tv_navbar_title);
        // Each of the three right-bar controls must overlap neither the back button nor the title.
        for (int id : new int[]{R.id.tb_dan_mu, R.id.iv_comments, R.id.iv_landspace}) {
            assertFalse(Rect.intersects(bounds(activity, R.id.ib_navbar_back_left), bounds(activity, id)));
            assertFalse(Rect.intersects(title, bounds(activity, id)));
        }

        // 一分钟后的第二次心跳要求深圳监管校验：暂停并打卡
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Idling one minute fires the heartbeat timer; the second heartbeat must carry isSzJg=1,
        // and confirming the dialog records one clock-in with ruleType 1.
        TestBackend.await(() -> heats(backend, 201, false).size() == 2);
        assertEquals("1", heats(backend, 201, false).get(1).header("isSzJg"));
        awaitDialog("您需要通过校验才能继续学习，请点击完成验证。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> backend.state().live.clocks.size() == 1);
        assertEquals(1, backend.state().live.clocks.get(0).ruleType);
        awaitToast("签到成功");

        // 老师开启签到并发出 openSign
        assertTrue(backend.state().live.signIns.isEmpty());
        // Sign-in is opened on the backend before the message is sent, so the request the dialog
        // triggers can succeed; the custom element carries the UTF-8 bytes of openSign to the
        // class's group.
        backend.state().live.cls(201).signOpen = true;
        TIMCustomElem openSign = new TIMCustomElem();
        openSign.setData("openSign".getBytes(StandardCharsets.UTF_8));
        sendFromMember("teacher", "@TZZX#201", openSign);
        awaitDialog("立即签到").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> backend.state().live.signedIn(10001, 201));

        // 顶栏已隐藏：点画面调出，再点返回就退出直播间
        tapAt(activity, 160, 300);
        Rect back = bounds(activity, R.id.ib_navbar_back_left);
        tapAt(activity, back.centerX(), back.centerY());
        assertTrue(activity.isFinishing());
        // Robolectric 的 onBackPressed 只标记结束，不经过页面的 finish：由测试补上
        activity.finish();
        // The finish sends the quit request, after which the backend shows no one left in the
        // room.
        TestBackend.await(() -> backend.state().live.quits.contains("10001/201"));
        assertTrue(backend.state().live.inRoom.isEmpty());
        room.destroy();
    }

    @Test
    public void danmakuSentAndShown() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        // Class 101 is entered as a public room.
        CdnLiveRoomActivity activity = enter(backend, 101, true).get();

        // The comments icon shows the bottom input bar; sending draws the text locally with the
        // "我: " prefix and posts one chat log tied to class 101.
        activity.findViewById(R.id.iv_comments).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_bar).getVisibility());
        ((TextView) activity.findViewById(R.id.et_input_msg)).setText("老师好");
        activity.findViewById(R.id.btn_send_msg).performClick();

        assertTrue(danMuTexts(activity).contains("我: 老师好"));
        TestBackend.await(() -> backend.state().live.chatLogs.size() == 1);
        assertEquals("老师好", backend.state().live.chatLogs.get(0).msg);
        assertEquals(101, backend.state().live.chatLogs.get(0).clsId);
        // 同学发来的弹幕按发送者的名字显示；自己发的不会从群里再回来一次
        TIMTextElem text = new TIMTextElem();
        text.setText("老师也好");
        sendFromMember("13800000003", "@TZZX#101", text);
        TestBackend.await(() -> danMuTexts(activity).contains("赵六: 老师也好"));
        // The classmate's name is fetched once by phone number, the own account is not looked up,
        // and the own message is drawn only once.
        assertEquals(1, backend.requests("GET", "liveapi/live/course/dynamic/userInfo/13800000003").size());
        assertTrue(backend.requests("GET", "liveapi/live/course/dynamic/userInfo/" + PHONE).isEmpty());
        assertEquals(1, danMuTexts(activity).stream().filter(t -> t.endsWith(": 老师好")).count());
    }
}
