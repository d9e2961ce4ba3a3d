/*
 * Sends Timber error logs to Crashlytics and drops the info and warning calls that go through the
 * overloads overridden here.
 */
package tech.drarivo.travelbudget.common;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.DebugTree {

    @Override public void i(String message, Object... args) {
        // don't send
    }

    @Override public void i(Throwable t, String message, Object... args) {
        // same as above
    }

    @Override public void e(String message, Object... args) {
        // The message is formatted with String.format before it is logged, so a message with a
        // format specifier that the args cannot fill throws here.
        Crashlytics.log(String.format(message, args));
    }

    @Override public void e(Throwable t, String message, Object... args) {
        Crashlytics.log(String.format(message, args));
        // Runs after the message is logged and goes through this class's own e(Throwable), so the
        // exception is reported through Crashlytics.logException.
        e(t);
    }

    @Override public void e(Throwable t) {
        Crashlytics.logException(t);
    }

    @Override public void w(String message, Object... args) {
        // don't send
    }

    @Override public void w(Throwable t, String message, Object... args) {
        // same as above
    }
}
