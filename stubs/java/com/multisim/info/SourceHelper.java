// Stand-in for com.multisim.info.SourceHelper (private dual-SIM helper library, not served):
// the library's shared instance; the app only obtains and keeps it.
package com.multisim.info;

public final class SourceHelper {

    private static final SourceHelper INSTANCE = new SourceHelper();

    private SourceHelper() {
    }

    public static SourceHelper getInstance() {
        return INSTANCE;
    }
}
