// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. open() shows
// the share board (a list dialog of the display list). Choosing a target reports onStart, then
// onError when the target's app is not installed; when it is installed nothing can be shared by
// this stand-in and onCancel is reported. onResult (shared) is never reported.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] targets = displayList;
        CharSequence[] labels = new CharSequence[targets.length];
        for (int i = 0; i < targets.length; i++) {
            labels[i] = label(targets[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> share(targets[which]))
                .setNegativeButton("取消", null)
                .show();
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return "微信朋友圈";
        }
    }

    private void share(SHARE_MEDIA platform) {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (!UMShareAPI.isInstalled(activity, platform)) {
            callback.onError(platform, new Throwable("没有安装应用: " + UMShareAPI.packageOf(platform)));
        } else {
            callback.onCancel(platform);
        }
    }
}
