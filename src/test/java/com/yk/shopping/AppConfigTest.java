/*
 * Checks that a uid stored through SpUtil under its UID key is what AppConfig.getUid returns, and
 * that a list saved with saveBean2Sp comes back equal from getBeanFromSp.
 */
package com.yk.shopping;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.yk.shopping.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The shop reads the signed-in user's uid and saved beans back from SpUtil's preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void uidAndBeanSavedInPreferencesAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtil sp = SpUtil.getInstance(context);
        sp.setStringValue(SpUtil.UID, "100042");
        assertEquals("100042", AppConfig.getUid(context));

        ArrayList<String> cart = new ArrayList<>();
        cart.add("goods-7");
        // Saving and reading under the same key, so equality shows the one-element list survives
        // the round trip.
        sp.saveBean2Sp(cart, "cart");
        Object back = sp.getBeanFromSp("cart");
        assertEquals(cart, back);
    }
}
