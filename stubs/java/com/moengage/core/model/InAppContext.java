// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.model.InAppContext (type only).
package com.moengage.core.model;

public class InAppContext {
}
