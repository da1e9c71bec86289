// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.model.InAppResult (type only).
package com.moengage.core.model;

public class InAppResult {
}
