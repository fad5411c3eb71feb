// Stand-in for the com.brplug native bridge (com.brplug.brgame.BRNative): a release build
// (debug flag off) that ignores the user host it is given.
package com.brplug.brgame;

public class BRNative {

    public static boolean ddd() {
        return false;
    }

    public static void set(String value) {
    }
}
