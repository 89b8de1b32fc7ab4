package com.fenmefen.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.fenmefen.android.entity.PayOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.*;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayScratchZzTest {
    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { System.out.println("PROXYSEL " + uri); new Throwable().printStackTrace(System.out); return Collections.singletonList(Proxy.NO_PROXY);}
            public void connectFailed(URI u, SocketAddress s, IOException e) {}
        });
        Parcel p = Parcel.obtain();
        p.writeInt(1); p.writeString("app_id=2021000000000000&biz_content=%7B%7D&method=alipay.trade.app.pay&sign=abc");
        for (int i = 0; i < 7; i++) p.writeString(null);
        p.setDataPosition(0);
        PayOrderInfo info = PayOrderInfo.CREATOR.createFromParcel(p);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("PAY_INFO_BEAN", info);
        intent.putExtra("PAY_REQUEST_CODE", 10001);
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("FINISHING " + a.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast() + " next " + shadowOf(a).getNextStartedActivity());
    }
}
