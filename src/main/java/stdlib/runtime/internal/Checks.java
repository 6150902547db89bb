/*
 * Static null and equality checks whose NullPointerExceptions have their stack traces trimmed to
 * start at the code that called into Checks. checkNotNull, throwNpe and checkNotNullParameter all
 * throw through sanitizeStackTrace with this class's name, and the parameter variant adds a
 * message naming the calling method.
 */
package stdlib.runtime.internal;

import java.util.Arrays;

public class Checks {
    private Checks() {
    }

    /**
     * Null-safe equality: two nulls are equal, null and non-null are not, and otherwise
     * first.equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throwNpe();
        }
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw sanitizeStackTrace(new NullPointerException(message + " must not be null"));
        }
    }

    public static void checkNotNullParameter(Object value, String parameterName) {
        if (value == null) {
            throwParameterNpe(parameterName);
        }
    }

    private static String getParameterMessage(String parameterName) {
        // Index 4 skips getStackTrace, getParameterMessage, throwParameterNpe and
        // checkNotNullParameter to reach the caller, so it holds only while this method is reached
        // through that exact chain; one more frame would name the wrong method.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + parameterName;
    }

    private static <T extends Throwable> T sanitizeStackTrace(T e) {
        return sanitizeStackTrace(e, Checks.class.getName());
    }

    // Drops every stack frame up to and including the last one from the given class.
    static <T extends Throwable> T sanitizeStackTrace(T throwable, String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;
        int lastIndex = -1;
        for (int index = 0; index < size; index++) {
            if (classNameToDrop.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
        }
        // With frames [Checks, Checks, Caller, Main], lastIndex is 1 and the trace becomes
        // [Caller, Main]; with no match, lastIndex stays -1, start is 0 and the whole trace is
        // kept.
        int start = lastIndex + 1;
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, start, size));
        return throwable;
    }

    public static void throwNpe() {
        throw sanitizeStackTrace(new NullPointerException());
    }

    private static void throwParameterNpe(String parameterName) {
        throw sanitizeStackTrace(new NullPointerException(getParameterMessage(parameterName)));
    }

    public static int compare(int a, int b) {
        // For example, compare(2, 5) is -1, compare(5, 5) is 0 and compare(7, 5) is 1.
        return a < b ? -1 : a == b ? 0 : 1;
    }
}
