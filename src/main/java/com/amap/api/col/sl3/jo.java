package com.amap.api.col.sl3;

import android.util.Log;

/**
 * Error reports of the record builder {@link ll}.
 */
public final class jo {

    /**
     * Logs an error caught in the given class and method.
     */
    public static void c(Throwable throwable, String className, String methodName) {
        Log.e("sl3", className + "." + methodName, throwable);
    }
}
