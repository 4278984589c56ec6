/*
 * Stand-in for the game's native (C++) side under Robolectric: the shadows of the native classes
 * in com.ly.core.nativ record each call here, as "method(arg1,arg2,...)", for the example and
 * the tests to read.
 */
package com.ly.core.nativ;

import java.util.ArrayList;
import java.util.List;

public class NativeCalls {
    private static final List<String> calls = new ArrayList<>();

    public static synchronized void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    public static synchronized List<String> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
