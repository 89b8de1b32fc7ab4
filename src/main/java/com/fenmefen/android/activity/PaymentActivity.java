/*
 * Runs one payment for a PayOrderInfo and has no layout of its own: pay type 1 goes through Alipay
 * and pay type 2 through WeChat. The Alipay path waits for the SDK result on a worker thread, then
 * shows a toast and posts a boolean PAY_RESULT_ACTION before finishing. The WeChat path sends a
 * PayReq and finishes at once.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.fenmefen.android.App;
import com.fenmefen.android.entity.AliPayResult;
import com.fenmefen.android.entity.PayOrderInfo;
import com.fenmefen.core.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 支付页面
 */
public class PaymentActivity extends AppCompatActivity {

    private IWXAPI wxApi;

    /**
     * Pay type 2 requires the WeChat client, which is checked through UMShareAPI, so the context
     * must be an Activity for that cast. When the client is missing, a toast is shown and nothing
     * is launched.
     */
    public static void start(Context context, PayOrderInfo payOrderInfo, int requestCode) {
        if (payOrderInfo.getPayType() == 2) {
            boolean isInstall = UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
            if (!isInstall) {
                ToastUtil.show(context, "未安装微信客户端");
                return;
            }
        }
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("PAY_INFO_BEAN", payOrderInfo);
        intent.putExtra("PAY_REQUEST_CODE", requestCode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayOrderInfo payOrderInfo = getIntent().getParcelableExtra("PAY_INFO_BEAN");
        if (payOrderInfo == null) {
            ToastUtil.show(this, "缺少支付对象");
            finish();
            return;
        }
        // Any pay type other than 1 or 2 closes the screen before an SDK is touched.
        if (payOrderInfo.getPayType() != 1 && payOrderInfo.getPayType() != 2) {
            ToastUtil.show(this, "请指定支付平台");
            finish();
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // -1 marks an absent extra, in which case the existing App.PAY_REQUEST_CODE is left
        // unchanged.
        int requestCode = getIntent().getIntExtra("PAY_REQUEST_CODE", -1);
        if (requestCode != -1) {
            App.PAY_REQUEST_CODE = requestCode;
        }

        if (payOrderInfo.getPayType() == 1) {
            handlerAlipayAction(payOrderInfo.getPay_url());
        } else {
            handlerWechatAction(payOrderInfo);
        }
    }


    private void handlerAlipayAction(String paramter) {
        if (TextUtils.isEmpty(paramter)) {
            ToastUtil.show(this, "缺少支付参数");
            finish();
            return;
        }

        // payV2 blocks until the Alipay flow ends, so it runs off the main thread. Its result is
        // handed back with runOnUiThread before any toast is shown or the screen finishes.
        new Thread(() -> {
            PayTask alipay = new PayTask(PaymentActivity.this);
            Map<String, String> ret = alipay.payV2(paramter, true);

            AliPayResult aliPayResult = new AliPayResult(ret);

            runOnUiThread(() -> {
                String resultStatus = aliPayResult.getResultStatus();
                // Status 9000 posts true. Status 6001 and every other status post false; they
                // differ only in the toast text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.show(this, "支付成功");
                    EventBus.getDefault().post(true, "PAY_RESULT_ACTION");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.show(this, "支付取消");
                    EventBus.getDefault().post(false, "PAY_RESULT_ACTION");
                } else {
                    ToastUtil.show(this, "支付失败");
                    EventBus.getDefault().post(false, "PAY_RESULT_ACTION");
                }
                finish();
            });
        }).start();
    }


    private void handlerWechatAction(PayOrderInfo payOrderInfo) {
        PayReq req = new PayReq();
        req.appId = payOrderInfo.getAppId();
        req.partnerId = payOrderInfo.getPartnerId();
        req.prepayId = payOrderInfo.getPrepayId();
        // The package value is fixed. The remaining fields are copied from the order.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payOrderInfo.getNonceStr();
        req.timeStamp = payOrderInfo.getTimeStamp();
        req.sign = payOrderInfo.getSign();
        wxApi.sendReq(req);
        // Finishes right after sending, without waiting for a WeChat result here.
        finish();
    }


}
