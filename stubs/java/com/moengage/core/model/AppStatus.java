// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.model.AppStatus.
package com.moengage.core.model;

public enum AppStatus {
    INSTALL,
    UPDATE
}
