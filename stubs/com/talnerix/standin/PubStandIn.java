/*
 * Stand-in server, PUB part (not part of the SDK): the PUB server, its /user web pages and their
 * JSON calls, the glog collector and the demo's mock game server. See StandInServer.
 */
package com.talnerix.standin;

public class PubStandIn {
    static void register(StandInServer server) {
    }
}
