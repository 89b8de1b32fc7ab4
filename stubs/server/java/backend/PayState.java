package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the pay and web-page jobs (the seed's "pay"): the merchant settings the pay
 * requests are made with, the orders the H5 pages hand to the app, and the training certificates.
 * Nothing here is ever marked paid by the stand-in: an order changes only by the pay request that
 * is prepared for it.
 */
public class PayState {

    /** An order an H5 page made (upgrade, recharge...), kept by its number. */
    public static class Order {
        public String orderId = "";
        public long accountid;
        public int apid;
        public String subject = "";
        /** Yuan, two decimals. */
        public String amount = "";
        /** "unpaid" or "paid". */
        public String state = "unpaid";
        /** The pay type of the last pay request prepared (0 none, 1 Alipay, 2 WeChat). */
        public int payType;
        /** The Alipay order string or WeChat prepay id of the last pay request. */
        public String payRequest = "";
    }

    public static class Alipay {
        public String appId = "";
    }

    public static class Wechat {
        public String appId = "";
        public String partnerId = "";
        /** The merchant key WeChat's APP pay sign is made with. */
        public String key = "";
    }

    public Alipay alipay = new Alipay();
    public Wechat wechat = new Wechat();
    public List<Order> orders = new ArrayList<>();
    /** apid → "1" once the training certificate is extracted, "0" while a record waits for it. */
    public Map<String, String> trainCertify = new LinkedHashMap<>();

    public synchronized Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }
}
