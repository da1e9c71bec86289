/*
 * Checks the two SIM sources against Robolectric's telephony shadows. SingleSimProvider reads one
 * SIM from the TelephonyManager values set on its shadow. The SimSource made by
 * TelecomSimProvider.factory lists active subscriptions from SubscriptionManager and returns none
 * until READ_PHONE_STATE is granted.
 */
package com.obromex.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephonyManager =
            (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Test
    public void singleSimSourceReportsTheDeviceSimAtSlotZero() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf(telephonyManager);
        tm.setLine1Number("+919800000000");
        tm.setSimOperatorName("Jio");
        tm.setSimSerialNumber("8991");
        tm.setSubscriberId("40486");
        tm.setDeviceId("3569");

        // SingleSimProvider is given the application and the shadowed TelephonyManager, and
        // returns one SimInfo built from the values set above.
        List<SimInfo> sims = new SingleSimProvider(app, telephonyManager).listSims();

        assertEquals(1, sims.size());
        SimInfo sim = sims.get(0);
        assertEquals(0, sim.slot);
        // For this source, slot is 0 and simId is "-1", even though no subscription was set up in
        // this test.
        assertEquals("-1", sim.simId);
        assertEquals("+919800000000", sim.line1Number);
        assertEquals("Jio", sim.operatorName);
        assertEquals("8991", sim.serialNumber);
        assertEquals("40486", sim.subscriberId);
        assertEquals("3569", sim.deviceId);
    }

    @Test
    public void telecomSourceListsActiveSubscriptionsOnlyWithPhoneStatePermission() {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1)
                        .setCarrierName("Airtel").buildSubscriptionInfo());
        // Maps subscription 7 to the same TelephonyManager, so a per-subscription lookup for that
        // id answers from this one shadow.
        shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(7, telephonyManager);
        SimSource source = TelecomSimProvider.factory.create(app, telephonyManager);

        // The same source is asked again after the grant, so the permission is checked on each
        // listSims call, not when the factory creates the source.
        assertTrue(source.listSims().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        List<SimInfo> sims = source.listSims();
        assertEquals(1, sims.size());
        assertEquals("7", sims.get(0).simId);
        assertEquals(1, sims.get(0).slot);
        assertEquals("Airtel", sims.get(0).operatorName);
        assertEquals(1, source.findSimBySlot(1).slot);
        // Only id 7 exists, so id 8 gives null rather than an error.
        assertNull(source.findSimById("8"));
    }
}
