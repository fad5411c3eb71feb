/*
 * Stand-in server, BR channel part (not part of the SDK): the BR channel server under /br.
 * See StandInServer.
 */
package com.talnerix.standin;

public class BrStandIn {
    static void register(StandInServer server) {
    }
}
