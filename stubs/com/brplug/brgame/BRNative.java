// Stand-in for the com.brplug native bridge (com.brplug.brgame.BRNative): a release build
// (debug flag off) that keeps the user host it is given.
package com.brplug.brgame;

public class BRNative {

    private static String url;

    public static boolean ddd() {
        return false;
    }

    public static void set(String value) {
        url = value;
    }
}
