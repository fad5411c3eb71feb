/*
 * Receives the OAID, or the exception that stopped its lookup.
 */
package com.talnerix.pubsdk.base.oaidhelper;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
