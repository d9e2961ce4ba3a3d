// Stand-in for Crashlytics: keeps the log lines, exceptions and user id handed to it.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps log lines, exceptions and the user id in memory instead of reporting them as Crashlytics
 * does; the getters return copies.
 */
public class Crashlytics {
    private static final List<String> logs = new ArrayList<>();
    private static final List<Throwable> exceptions = new ArrayList<>();
    private static String userIdentifier;

    public static synchronized void log(String message) {
        logs.add(message);
    }

    public static synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public static synchronized List<Throwable> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }
}
