// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. isInstall
// answers from the PackageManager: whether the share target's app (WEIXIN / WEIXIN_CIRCLE
// com.tencent.mm, QQ com.tencent.mobileqq, SINA com.sina.weibo) is installed. No share is ever
// in flight here, so onActivityResult and release have nothing to hand on or free.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    /** The package of the app that shares to the platform. */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "com.sina.weibo";
            case QQ:
                return "com.tencent.mobileqq";
            default:
                return "com.tencent.mm"; // WEIXIN, WEIXIN_CIRCLE
        }
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No share activity was started by this stand-in, so there is no result to deliver.
    }

    public void release() {
        // Nothing is held between shares.
    }
}
