package com.evvinex.playparksdk.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Shared test helpers: a fresh SDK state per test. */
final class TestSupport {

    private TestSupport() {
    }

    /** PlayparkSDKInternal is a process-wide enum: give each test the state a new process has. */
    static void resetSdk() throws Exception {
        for (Field field : PlayparkSDKInternal.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(PlayparkSDKInternal.INSTANCE, field.getType() == boolean.class ? false : null);
            }
        }
    }
}
