/*
 * Checks how IabHelper behaves under Robolectric when no billing service is reachable: setup
 * reports failure through its listener, and later billing calls refuse to run.
 */
package com.jalvovex.florasaini.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperNoStoreTest {

    @Test
    public void withoutStoreSetupFailsAndNoPurchaseIsReported() {
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "YOUR_BASE64_LICENSE_KEY");
        // A one-slot array lets the lambda store the result. It is read right after startSetup
        // returns, so the listener must already have been called synchronously.
        IabResult[] result = new IabResult[1];
        helper.startSetup(r -> result[0] = r);

        assertTrue(result[0].isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result[0].getResponse());
        assertFalse(helper.handleActivityResult(10001, android.app.Activity.RESULT_OK, new android.content.Intent()));
        try {
            helper.queryInventoryAsync((r, inventory) -> { });
            throw new AssertionError("inventory query ran without billing");
        } catch (IllegalStateException | IabHelper.IabAsyncInProgressException expected) {
            // not set up
        }
    }
}
