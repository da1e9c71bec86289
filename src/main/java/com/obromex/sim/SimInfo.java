/*
 * An immutable record of one SIM: every field is public and final and is set once by the
 * constructor, which takes the values in declaration order. Strings can be null: TelecomSourceBase
 * always passes a null deviceId, and passes null for the line number, serial and subscriber id
 * when reading them throws SecurityException.
 */
package com.obromex.sim;

/**
 * One SIM as a SimSource reports it. simId is the source's id for the SIM ("-1" when it has
 * none).
 */
public class SimInfo {

    public final int slot;
    public final String simId;
    public final String line1Number;
    public final String operatorName;
    public final String simOperator;
    public final String countryIso;
    public final String serialNumber;
    public final String subscriberId;
    public final String deviceId;
    public final boolean roaming;

    public SimInfo(int slot, String simId, String line1Number, String operatorName,
            String simOperator, String countryIso, String serialNumber, String subscriberId,
            String deviceId, boolean roaming) {
        this.slot = slot;
        this.simId = simId;
        this.line1Number = line1Number;
        this.operatorName = operatorName;
        this.simOperator = simOperator;
        this.countryIso = countryIso;
        this.serialNumber = serialNumber;
        this.subscriberId = subscriberId;
        this.deviceId = deviceId;
        this.roaming = roaming;
    }
}
