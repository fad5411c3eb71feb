/*
 * Hands out increasing ids for dispatcher callbacks and looks them up later. Both methods lock the
 * class, and no entry is ever removed.
 */
package com.talnerix.pubsdk.base;

import android.util.SparseArray;

import com.talnerix.pubsdk.base.callback.XDispatcherCallback;

/**
 * Keeps dispatcher callbacks by id, so only the id has to travel in an Intent ("callbackId").
 */
public class XCallbackManager {
    private static final SparseArray<XDispatcherCallback> callbacks = new SparseArray<>();
    private static int lastId = 0;

    public static synchronized int registCallback(XDispatcherCallback callback) {
        // The id is incremented before use, so the first id is 1 and id 0 never names a callback.
        lastId++;
        callbacks.put(lastId, callback);
        return lastId;
    }

    public static synchronized XDispatcherCallback getCallback(int id) {
        return callbacks.get(id);
    }
}
