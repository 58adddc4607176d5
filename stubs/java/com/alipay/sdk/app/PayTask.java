// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Payments are not rebuilt: no Alipay
// client or server is reached, and every payment answers unpaid (never resultStatus "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's status for an order whose payment did not go through. */
    private static final String STATUS_PAY_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers the order as unpaid, in the map shape the caller reads (resultStatus, result, memo).
     * May be called on any thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_PAY_FAILED);
        result.put("result", "");
        result.put("memo", "Alipay is not available on this device");
        return result;
    }
}
