// Stand-in for the com.brplug wrapper of the MSA OAID SDK (com.brplug.oaid.MdidSdkCore): this
// device does not support OAID, so the listener always gets isSupported=false and an empty OAID.
package com.brplug.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkCore {

    public interface Listener {
        void onSupport(boolean isSupported, IdSupplier idSupplier);
    }

    public static void InitSdk25(Context context, boolean logOn, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(false, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return "";
                    }
                });
            }
        });
    }
}
