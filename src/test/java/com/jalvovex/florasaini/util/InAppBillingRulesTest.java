/*
 * Pins the billing rules that need no store connection. It covers which response codes IabResult
 * treats as success and how it builds messages, how PurchaseInventory indexes product details and
 * purchases, and how Security.verifyPurchase checks a purchase signature against a Base64 licence
 * key.
 */
package com.jalvovex.florasaini.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingRulesTest {

    @Test
    public void onlyResponseOkIsSuccess() {
        // Code 0 is the only success; a positive code and the negative -1003 both count as
        // failures.
        assertTrue(new IabResult(0, "Setup successful.").isSuccess());
        IabResult unavailable = new IabResult(3, "Billing service unavailable on device.");
        assertTrue(unavailable.isFailure());
        assertTrue(new IabResult(-1003, "Signature verification failed.").isFailure());

        // The message is the given text followed by the code and its description in parentheses.
        // With empty text only the code:description part remains, as the next line shows.
        assertEquals("Billing service unavailable on device. (response: 3:Billing Unavailable)",
                unavailable.getMessage());
        assertEquals("3:Billing Unavailable", new IabResult(3, "").getMessage());
        // IabException carries the result and its message
        IabException e = new IabException(3, "Billing service unavailable on device.");
        assertEquals(unavailable.getMessage(), e.getMessage());
        assertEquals(3, e.getResult().getResponse());
    }

    @Test
    public void inventoryLooksUpDetailsByTypeAndPurchasesBySku() throws Exception {
        PurchaseInventory inventory = new PurchaseInventory();
        // getSkusByType reads the type from the JSON "type" field, not from the first constructor
        // argument: vip is built with "inapp" but is found under "subs".
        inventory.addSkuDetails(new SkuDetails("inapp", "{\"productId\":\"coins_100\",\"type\":\"inapp\"}"));
        inventory.addSkuDetails(new SkuDetails("inapp", "{\"productId\":\"vip\",\"type\":\"subs\"}"));
        inventory.addPurchase(new Purchase("inapp",
                "{\"productId\":\"coins_100\",\"orderId\":\"A1\",\"purchaseToken\":\"t1\"}", "s1"));
        inventory.addPurchase(new Purchase("inapp",
                "{\"productId\":\"coins_100\",\"orderId\":\"A2\",\"purchaseToken\":\"t2\"}", "s2"));

        assertEquals(Collections.singletonList("coins_100"), inventory.getSkusByType("inapp"));
        assertEquals(Collections.singletonList("vip"), inventory.getSkusByType("subs"));
        assertTrue(inventory.getSkusByType("other").isEmpty());
        assertTrue(inventory.hasSku("vip"));
        assertFalse(inventory.hasSku("coins_500"));
        assertEquals("subs", inventory.getSkuDetails("vip").getType());
        // a later purchase of the same SKU replaces the earlier one
        assertEquals("A2", inventory.getPurchase("coins_100").getOrderId());
        assertEquals("t2", inventory.getPurchase("coins_100").getPurchaseToken());
        assertNull(inventory.getPurchase("vip"));
    }

    @Test
    public void purchaseCountsOnlyWithStoreSignatureForTheLicenceKey() throws Exception {
        // A fresh RSA key pair signs the purchase. Its public key, X.509-encoded and Base64'd
        // without line breaks, becomes the licence key, and its private key signs the UTF-8 bytes
        // of the purchase JSON with SHA1withRSA.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair store = generator.generateKeyPair();
        String licenceKey = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(licenceKey, data, signature));
        // Changing one character of the data, using a different key string, or passing no
        // signature each makes verification return false rather than throw.
        assertFalse(Security.verifyPurchase(licenceKey, data.replace("100", "500"), signature));
        assertFalse(Security.verifyPurchase("YOUR_BASE64_LICENSE_KEY", data, signature));
        assertFalse(Security.verifyPurchase(licenceKey, data, null));
    }
}
