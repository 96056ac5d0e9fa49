/*
 * Stand-in for the runtime class that Android's desugar tool adds to an APK. Outside that build it
 * does what the app calls: prints the stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
