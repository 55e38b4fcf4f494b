/*
 * Static crash-reporting entry points whose bodies are empty, so every log, warning and error call
 * returns at once with no effect.
 */
package com.torrevan.joycampus.common;

/**
 * 崩溃日志上报库的占位: 不上报任何内容
 */
public final class FakeCrashLibrary {

    private FakeCrashLibrary() {
        throw new AssertionError("No instances.");
    }

    public static void log(int priority, String tag, String message) {
        // 不记录
    }

    public static void logWarning(Throwable t) {
        // 不上报
    }

    public static void logError(Throwable t) {
        // 不上报
    }
}
