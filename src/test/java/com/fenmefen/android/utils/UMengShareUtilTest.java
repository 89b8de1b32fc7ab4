/*
 * Robolectric test that opens the web-page share board from a bare Activity. It checks that the
 * board lists four targets in a fixed order, and that choosing the third makes the listener
 * receive start and then error for WEIXIN rather than a result.
 */
package com.fenmefen.android.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenmefen.android.Screens;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C3: sharing a web page through Umeng's share board. */
@RunWith(RobolectricTestRunner.class)
public class UMengShareUtilTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void shareBoardOffersFourTargetsAndReportsWeChatMissing() {
        Activity activity = screens.start(Activity.class, null);
        List<String> events = new ArrayList<>();
        // Each callback is recorded as "kind PLATFORM" so the whole sequence of calls can be
        // compared as one list.
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                events.add("start " + platform);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                events.add("result " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                events.add("error " + platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                events.add("cancel " + platform);
            }
        };

        UMengShareUtil.openShareWithWeb(activity, "安全生产月活动启动", "人人讲安全",
                "https://files.example/webfile/news/1.html", "", listener);

        // The share board is read as the most recent AlertDialog, and its item labels come from
        // the shadow.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("新浪微博", "QQ", "微信", "微信朋友圈"),
                Arrays.asList(Arrays.stream(shadowOf(board).getItems()).map(CharSequence::toString).toArray()));
        // Index 2 is the WEIXIN entry; both callbacks are already recorded when the click returns,
        // so no looper idling is needed before the check.
        shadowOf(board).clickOnItem(2);
        assertEquals(Arrays.asList("start WEIXIN", "error WEIXIN"), events);
    }
}
