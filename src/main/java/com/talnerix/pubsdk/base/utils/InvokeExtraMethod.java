/*
 * Reflective call helper that logs and returns null on any failure, so a caller cannot tell a
 * missing class from a method that returns null.
 */
package com.talnerix.pubsdk.base.utils;

import com.talnerix.pubsdk.base.log.Logger;

import java.lang.reflect.Method;

/**
 * Calls a method of a singleton known only by name (so optional modules can be left out): the
 * class's static getInstance(), then the public method of that name taking args.length arguments.
 */
public class InvokeExtraMethod {

    public static Object inputInstanceMethod(String className, String methodName, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Object target = clazz.getMethod("getInstance").invoke(null);
            for (Method method : clazz.getMethods()) {
                // Matching is by name and argument count only. Among overloads with the same
                // count, the first one getMethods lists wins, and that order is unspecified.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(target, args);
                }
            }
            Logger.e("no method " + className + "." + methodName + " with " + args.length + " args");
        } catch (Exception e) {
            Logger.e("invoke " + className + "." + methodName + " failed: " + e);
        }
        return null;
    }
}
