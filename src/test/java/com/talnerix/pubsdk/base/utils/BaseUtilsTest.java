/*
 * Checks that InvokeExtraMethod.inputInstanceMethod, given a class name, a method name and
 * arguments, gets the singleton from getInstance() and calls the public method of that name whose
 * parameter count matches. It also checks that the call returns that method's result. Target
 * records each call in last, so every assertion reads back which overload ran.
 */
package com.talnerix.pubsdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    /** A reflective target shaped like LoginManager / OneKeyLogin: a singleton with overloads by arity. */
    public static class Target {
        /**
         * One shared instance: getInstance hands it out and the test reads last from it directly,
         * so the reflective calls must reach this very object.
         */
        static final Target instance = new Target();
        String last;

        public static Target getInstance() {
            return instance;
        }

        public void setInit(Boolean ok) {
            last = "init " + ok;
        }

        public void login(Activity activity, String data) {
            last = "login2 " + data;
        }

        public String login(Activity activity, String user, String privacy) {
            last = "login3 " + user + " " + privacy;
            return "done";
        }
    }

    @Test
    public void invokeDispatchesByNameAndArgumentCount() {
        String name = Target.class.getName();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The true is boxed to Boolean, matching setInit's parameter; setInit returns void, so
        // only last is checked.
        InvokeExtraMethod.inputInstanceMethod(name, "setInit", true);
        assertEquals("init true", Target.instance.last);
        InvokeExtraMethod.inputInstanceMethod(name, "login", activity, "d");
        assertEquals("login2 d", Target.instance.last);
        // Three arguments pick the three-parameter login over the two-parameter one, and its
        // return value comes back through the call.
        assertEquals("done", InvokeExtraMethod.inputInstanceMethod(name, "login", activity, "u", "p"));
        assertEquals("login3 u p", Target.instance.last);
        // One argument matches no login overload, and an unknown class name likewise gives null
        // rather than an exception.
        assertNull(InvokeExtraMethod.inputInstanceMethod(name, "login", activity));
        assertNull(InvokeExtraMethod.inputInstanceMethod("no.such.Class", "login", activity));
    }
}
