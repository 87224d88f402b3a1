/*
 * Checks the grouping and decimals of PayManager.formatPrice and the pay sign built by
 * SdkController.
 */
package com.evranor.sdk;

import static org.junit.Assert.assertEquals;

import com.evranor.sdk.internal.PayManager;
import com.evranor.sdk.internal.SdkController;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends SdkTestBase {

    @Test
    public void pricesAreGroupedByThousandsWithTheirCents() {
        // The first argument is the number of decimals: 2 turns "1234567.5" into a value ending in
        // .50, and 0 leaves "123456" without decimals.
        assertEquals("1,234,567.50", PayManager.formatPrice(2, "1234567.5"));
        assertEquals("123,456", PayManager.formatPrice(0, "123456"));
        assertEquals("0.50", PayManager.formatPrice(2, "0.5"));
    }

    @Test
    public void thePaySignCoversTheOrderAndTheSdkCode() {
        // initSdk must come first so that SdkController.getInstance() returns a controller to
        // build the sign.
        initSdk();
        HashMap<String, String> order = new HashMap<>();
        order.put("appCode", "A0001");
        order.put("payCode", "P001");
        order.put("orderNo", "O1");
        // The order uses the caller's key names, and the sign must match an exact lowercase hex
        // string.
        order.put("payType", "1");
        // md5(appCode=A0001&channelCode=CHA000003&chargePointCode=P001&gameOrderNo=O1&payType=1&md5(domesdk))
        assertEquals("b786f7c2bf98220bbf161649994c3068", SdkController.getInstance().buildPaySign(order));
    }
}
