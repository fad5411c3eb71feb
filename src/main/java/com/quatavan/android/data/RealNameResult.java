/*
 * Two private booleans, both false by default, with no accessors declared here.
 */
package com.quatavan.android.data;

public class RealNameResult {
    private boolean verified;
    private boolean adult;
}
