/*
 * Wraps the Umeng social SDK. Both openShareWithWeb overloads build a web link card with a title,
 * description and thumbnail. They then open the share panel listing Sina, QQ, WeChat and WeChat
 * Moments, and report results to the given listener. They differ only in where the thumbnail comes
 * from: a drawable resource id or an image URL. The hosting activity forwards its results through
 * onActivityResult and frees the SDK with release.
 */
package com.fenmefen.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenmefen.android.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 *
 */
public class UMengShareUtil {

    private UMengShareUtil() {

    }

    /**
     * The thumbnail is loaded from the local resource id given in iconSrc.
     */
    public static void openShareWithWeb(Context context, String title, String description, String url,
                                        int iconSrc, UMShareListener listener) {
        UMImage image = new UMImage(context, iconSrc);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .withMedia(web).open();
    }

    public static void openShareWithWeb(Context context, String title, String description, String url,
                                        String iconUrl, UMShareListener listener) {
        // The thumbnail comes from iconUrl, or from the launcher icon resource when iconUrl is empty.
        UMImage image = TextUtils.isEmpty(iconUrl) ? new UMImage(context, R.mipmap.ic_launcher) : new UMImage(context, iconUrl);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);
        // Same panel and callback setup as the resource-id overload, so both share paths offer the
        // same four platforms.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .withMedia(web).open();
    }

    /**
     * 回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Passes the result to the SDK instance that UMShareAPI.get returns for this context.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 全部销毁
     */
    public static void release(Context context) {
        // Frees what the SDK instance for this context holds, so it belongs at the end of the
        // activity's use of sharing.
        UMShareAPI.get(context).release();
    }
}
