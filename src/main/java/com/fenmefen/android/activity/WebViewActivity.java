/*
 * Shows a web page in a bridged web view and turns JSON messages from the page into native
 * actions. The URL and title come from intent extras set by start, and init wires the progress bar
 * and CallBack before loading. CallBack.onJsHandle picks the action by substring match on protocol
 * keywords: opening pages or native screens, reload and back, payment, logout, or saving a base64
 * proof image. Back navigation walks the page history before leaving the activity. Payment success
 * closes the page only after a payment was launched from it, and download results from the
 * listener proxy appear as toasts.
 */
package com.fenmefen.android.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.arialyy.aria.core.task.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.JsMessage;
import com.fenmefen.android.entity.PayOrderInfo;
import com.fenmefen.android.http.entity.PayOrderRequest;
import com.fenmefen.android.interfaces.CustomBridgeWebViewCallBack;
import com.fenmefen.android.utils.LogUtils;
import com.fenmefen.android.utils.PermissionUtils;
import com.fenmefen.android.widget.CustomBridgeWebView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.OutputStream;

public class WebViewActivity extends JRBaseActivity {

  /**
   * Taken from the intent; if null or empty, the first page title received replaces it.
   */
  private String title;

  private String url;

  /**
   * Set when the page starts a payment, so that onPayCallBack knows to close this screen on
   * success.
   */
  private boolean paySucsClose;

  /**
   * Only a successful share gives feedback; error, cancel and start are ignored.
   */
  private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

  ContentLoadingProgressBar mLoadingProgressBar;
  CustomBridgeWebView mWebView;
  TextView mTvNavBarCloseLeft;
  TextView mTvNavBarActionRight;

  @Override protected int getLayoutResId() {
    return R.layout.activity_webview;
  }

  /**
   * The extra keys must match the ones read back in init.
   */
  public static void start(Context context, String title, String url) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("PARAM_WEB_TITLE", title);
    intent.putExtra("PARAM_WEB_URL", url);
    context.startActivity(intent);
  }

  public static void start(Context context, String title, String url, int downloadType) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("PARAM_WEB_TITLE", title);
    intent.putExtra("PARAM_WEB_URL", url);
    intent.putExtra("PARAM_DOWNLOAD_TYPE", downloadType);
    context.startActivity(intent);
  }

  @Override protected void initViews() {
    super.initViews();
    mLoadingProgressBar = (ContentLoadingProgressBar) findViewById(R.id.loadingprogressbar);
    mWebView = (CustomBridgeWebView) findViewById(R.id.webview);
    mTvNavBarCloseLeft = (TextView) findViewById(R.id.tv_navbar_close_left);
    mTvNavBarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);
    // The close button finishes the activity at once, skipping any page history that the back
    // paths would walk first.
    findViewById(R.id.tv_navbar_close_left).setOnClickListener(v -> finish());
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    title = getIntent().getStringExtra("PARAM_WEB_TITLE");
    url = getIntent().getStringExtra("PARAM_WEB_URL");
    // A null or empty URL shows an error toast and finishes; the early return keeps the web view
    // from being set up or loaded.
    if (TextUtils.isEmpty(url)) {
        toast("链接错误");
        finish();
        return;
    }
    setTitle(title);
    // Progress bar and callback are attached before loadUrl so the first load already reports
    // progress, title and messages.
    mWebView.setLoadingProgressBar(mLoadingProgressBar);
    mWebView.setCallBack(new CallBack());
    mWebView.loadUrl(url);
    // The page can call submitFromWeb: its data is shown as a toast and a fixed reply string is
    // sent back through the bridge callback.
    mWebView.registerHandler("submitFromWeb", (data, function) -> {
      Log.i("WebViewActivity", "handler = submitFromWeb, data from web = " + data);
      toast(data);
      function.onCallBack("submitFromWeb被执行, 这是响应数据");
    });
  }

  private class CallBack extends CustomBridgeWebViewCallBack {

    @Override
    public void onReceivedTitle(WebView view, String text) {
      super.onReceivedTitle(view, text);
      // Once adopted, title is non-empty, so later pages keep it; e.g. with no title extra, page
      // "A" sets the title to "A" and a later page "B" leaves it at "A".
      if (TextUtils.isEmpty(title)) {
        title = text;
        setTitle(title);
      }
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
      super.shouldOverrideUrlLoading(view, url);
      if (mWebView != null) {
        // The close button appears once there is history to go back to, giving a way out without
        // stepping back page by page.
        if (mWebView.canGoBack() && mTvNavBarCloseLeft != null) {
          mTvNavBarCloseLeft.setVisibility(View.VISIBLE);
        }
      }
    }

    /**
     * Checks run in a fixed order and the first keyword found anywhere in the JSON wins, even
     * inside data values; a JrWebOpen message whose url contains "JrNativeBack" still opens a
     * page.
     */
    @Override
    public void onJsHandle(String json) {
      super.onJsHandle(json);
      if (TextUtils.isEmpty(json)) {
        return;
      }
      if (json.contains("JrWebOpen")) {
        JsMessage<String> message = new Gson().fromJson(json, new TypeToken<JsMessage<String>>() {
        }.getType());
        // Opens another instance of this activity on top, so each page opened this way needs its
        // own back step.
        WebViewActivity.start(WebViewActivity.this, message.getTitle(), message.getUrl());
        return;
      }

      if (json.contains("JrNativeOpen")) {
        JsMessage<String> message = new Gson().fromJson(json, new TypeToken<JsMessage<String>>() {
        }.getType());
        // Only these three URL prefixes are handled; any other prefix returns without doing
        // anything.
        if (message.getUrl().startsWith("intent://jr/main")) {
          MainTabActivity.startToMy(WebViewActivity.this);
        } else if (message.getUrl().startsWith("intent://jr/projects")) {
          MyProjectActivity.start(WebViewActivity.this, false);
        } else if (message.getUrl().startsWith("intent://jr/bindproj")) {//cardnumb cardpwd
          // Uri.getQueryParameter yields null for a missing parameter, and that null is passed on
          // to BindCardActivity.
          Uri uri = Uri.parse(message.getUrl());
          String cardnumb = uri.getQueryParameter("cardnumb");
          String cardpwd = uri.getQueryParameter("cardpwd");
          BindCardActivity.start(WebViewActivity.this, cardnumb, cardpwd, false);
        }
        return;
      }

      if (json.contains("JrWebRefresh")) {
        mWebView.reload();
        return;
      }

      if (json.contains("JrNativeBack")) {
        onBackPressed();
        return;
      }

      if (json.contains("JrWebBack")) {
        mWebView.goBack();
        return;
      }

      if (json.contains("JrNativeShare")) {
        // 分享协议不做处理
        return;
      }

      if (json.contains("JrNativePayOrder")) {
        JsMessage<PayOrderRequest> message = new Gson().fromJson(json, new TypeToken<JsMessage<PayOrderRequest>>() {
        }.getType());
        PayOrderRequest data = message.getData();
        if (data == null) {
          toast("缺少支付参数");
          return;
        }
        // The flag is set before the request so the later success callback closes this page.
        paySucsClose = true;
        payOrderRequest(data.getPaytype(), data.getOrderid());
        return;
      }

      if (json.contains("JrNativePayOnly")) {
        JsMessage<PayOrderInfo> message = new Gson().fromJson(json, new TypeToken<JsMessage<PayOrderInfo>>() {
        }.getType());
        PayOrderInfo data = message.getData();
        if (data == null) {
          toast("缺少支付参数");
          return;
        }
        // The result of request code 10001 reaches onActivityResult, which only defers to the base
        // class.
        paySucsClose = true;
        PaymentActivity.start(WebViewActivity.this, data, 10001);
        return;
      }

      if (json.contains("JrNativeLogout")) {
        JsMessage<String> message = new Gson().fromJson(json, new TypeToken<JsMessage<String>>() {
        }.getType());
        // The title field carries an optional message shown before logging out.
        if (message != null && !TextUtils.isEmpty(message.getTitle())) {
          toast(message.getTitle());
        }
        onUserLogout(true);
        return;
      }

      if (json.contains("JrNativeTrainProveImage")) {
        JsMessage<String> message = new Gson().fromJson(json, new TypeToken<JsMessage<String>>() {
        }.getType());
        // The data field holds the proof image as base64; it is decoded only when the save button
        // is tapped, not when the message arrives.
        String data = message.getData();
        if (!TextUtils.isEmpty(data)) {
          if (mTvNavBarActionRight != null) {
            mTvNavBarActionRight.setVisibility(View.VISIBLE);
            mTvNavBarActionRight.setText("保存证明");
            // Each tap decodes a fresh bitmap, because every save or denial path recycles the one
            // it used.
            mTvNavBarActionRight.setOnClickListener(v -> {
              try {
                // 从base64解码图片数据并保存到相册
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                  // 检查是否需要权限
                  String[] permissions = PermissionUtils.getMediaWritePermissions();
                  // An empty array is taken to mean the save needs no runtime permission.
                  if (permissions.length == 0) {
                    // 不需要权限，直接保存
                    saveBitmapToGallery(bitmap);
                  } else {
                    // 需要权限，请求权限
                    RxPermissions rxPermissions = new RxPermissions(WebViewActivity.this);
                rxPermissions.request(permissions)
                    .subscribe(granted -> {
                      if (granted) {
                        saveBitmapToGallery(bitmap);
                      } else {
                        toast("需要存储权限才能保存图片");
                        // Without this the decoded bitmap would be kept until collected, since the
                        // save path is skipped.
                        bitmap.recycle();
                      }
                    });
                  }
                } else {
                  toast("未获取到培训证明图片");
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            });
          }
        }
        return;
      }

      // Reached only by a non-empty message that matches no keyword.
      toast("未知协议");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }
  }

  @Override
  public void onBackPressedAction(View v) {
    // Steps back through page history first, then falls back to the base action; the close button
    // is shown because a web step was just taken.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      mTvNavBarCloseLeft.setVisibility(View.VISIBLE);
    } else {
      super.onBackPressedAction(v);
    }
  }

  @Override
  public void onBackPressed() {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      mTvNavBarCloseLeft.setVisibility(View.VISIBLE);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public void onPayCallBack(boolean isSuccess) {
    super.onPayCallBack(isSuccess);
    // Both conditions are required, so a successful payment not started from this page leaves it
    // open.
    if (paySucsClose && isSuccess) {
      finish();
    }
  }

  /**
   * Called by the download listener proxy when a task completes; the saved file path is only
   * logged.
   */
  void taskComplete(DownloadTask task) {
    LogUtils.d("下载成功：" + task.getFilePath());
    toast("下载成功");
  }

  void onTaskFail(DownloadTask task) {
    toast("下载失败");
  }

  /**
   * 保存Bitmap到相册
   */
  private void saveBitmapToGallery(Bitmap bitmap) {
    try {
      // The millisecond timestamp gives each save its own name, e.g.
      // train_prove_1700000000000.jpg.
      String fileName = "train_prove_" + System.currentTimeMillis() + ".jpg";
      
      // 使用MediaStore保存到相册的Pictures目录
      ContentResolver resolver = getContentResolver();
      ContentValues contentValues = new ContentValues();
      contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
      contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      
      // From Android 10, the entry goes into Pictures and is marked pending so other apps do not
      // see it while it is half written.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10+ 使用 RELATIVE_PATH 和 IS_PENDING 字段
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
      }
      
      // A null URI means the media entry could not be created, and the user is told the save
      // failed.
      Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
      if (uri != null) {
        OutputStream outputStream = resolver.openOutputStream(uri);
        if (outputStream != null) {
          // JPEG at quality 100; if no stream could be opened, the entry is kept but nothing is
          // written to it.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
          outputStream.flush();
          outputStream.close();
        }
        
        // Clearing IS_PENDING publishes the finished image; without it, the picture stays hidden
        // on Android 10 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          contentValues.clear();
          contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
          resolver.update(uri, contentValues, null, null);
        }
        
        Logger.d("培训证明图片已保存到相册：" + fileName);
        toast("已保存到相册");
      } else {
        toast("保存失败");
      }
    } catch (Exception e) {
      e.printStackTrace();
      toast("保存失败");
    } finally {
      // Runs on success and on failure, so the bitmap passed in must not be used after this call.
      bitmap.recycle();
    }
  }
}
