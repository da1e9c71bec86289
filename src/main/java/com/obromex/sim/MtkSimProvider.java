/*
 * Lists inserted SIMs through a vendor SimInfoManager class and Telephony constants that the code
 * finds by reflection, so it works only where those framework classes exist. The factory builds an
 * instance and turns any failure, in the helper library or in a reflective lookup, into a null
 * result. That null tells the caller this source is not supported. listSims asks the framework for
 * inserted-SIM records and reads each record's slot field. It then hands the slot to the inherited
 * findSimBySlot, which fills in the details from the InfoHelper.
 */
package com.obromex.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.multisim.info.InfoHelper;
import com.multisim.info.SourceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MtkSimProvider extends SimProviderBase {
    static final SimSourceFactory factory = (context, telephonyManager) -> createMtkSource(context, telephonyManager);

    private final String smsSimIdName;

    private final String mmsSimIdName;

    /**
     * Returns the count of inserted SIM
     */
    private final Method insertedSimCountMethod;

    /**
     * List of all the inserted SIMs
     */
    private final Method insertedSimInfoListMethod;

    /**
     * SIM slot id field of a SIM info record
     */
    private final Field simSlotIdField;

    /**
     * Two separate try blocks give the same result: any Throwable, including linkage errors from a
     * missing class, yields null instead of propagating.
     */
    private static SimSource createMtkSource(Context context, TelephonyManager telephonyManager) {
        InfoHelper infoHelper;
        SourceHelper sourceHelper;
        try {
            infoHelper = new InfoHelper(context);
            sourceHelper = SourceHelper.getInstance();
        } catch (Throwable e) {
            return null;
        }
        try {
            return new MtkSimProvider(context, infoHelper, sourceHelper);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Every lookup here throws if the class, public field or public method is absent, so a
     * constructed instance always holds resolved handles. Field.get ignores its argument for the
     * static SIM_ID constants.
     */
    private MtkSimProvider(Context context, InfoHelper infoHelper, SourceHelper sourceHelper)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context, infoHelper, sourceHelper);
        Class smsClass = Class.forName("android.provider.Telephony$Sms");
        this.smsSimIdName = (String) smsClass.getField("SIM_ID").get(smsClass);
        Class mmsClass = Class.forName("android.provider.Telephony$Mms");
        this.mmsSimIdName = (String) mmsClass.getField("SIM_ID").get(mmsClass);
        Class<?> simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
        this.insertedSimCountMethod = simInfoManagerClass.getMethod("getInsertedSimCount", Context.class);
        this.insertedSimInfoListMethod = simInfoManagerClass.getMethod("getInsertedSimInfoList", Context.class);
        this.simSlotIdField = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord").getField("mSimSlotId");
    }

    @Override
    public List<SimInfo> listSims() {
        List<SimInfo> simInfos = new ArrayList<>();
        try {
            // getInsertedSimInfoList is static, so the receiver is null; a null list is treated as
            // no SIMs.
            List simInfoRecords = (List) insertedSimInfoListMethod.invoke(null, context);
            if (simInfoRecords != null) {
                for (Object simInfoRecord : simInfoRecords) {
                    // Unboxing a null slot value throws, and the catch below then ends the loop
                    // while keeping the records already collected.
                    int slotId = (Integer) simSlotIdField.get(simInfoRecord);
                    // findSimBySlot returns null when the helper reports no id for the slot, and
                    // such records are left out.
                    SimInfo simInfo = findSimBySlot(slotId);
                    if (simInfo != null) {
                        simInfos.add(simInfo);
                    }
                }
            }
        } catch (Exception e) {
            // reflection failed; keep what was collected
        }
        return simInfos;
    }
}
