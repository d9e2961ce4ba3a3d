// Stands in for com.idagio.app.util.ExceptionParser (not served): turns a Throwable into a short
// one-line description for analytics: root cause class, message, the first stack frame from the
// app's own packages (the context's package plus any extra ones given) and the thread name.
package com.idagio.app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExceptionParser {

    private final List<String> packages = new ArrayList<>();

    public ExceptionParser(Context context, Collection<String> additionalPackages) {
        packages.add(context.getPackageName());
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
    }

    public String getDescription(String threadName, Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        if (cause.getMessage() != null) {
            description.append(": ").append(cause.getMessage());
        }
        StackTraceElement frame = findFrame(cause.getStackTrace());
        if (frame != null) {
            description.append(" (@").append(simpleName(frame.getClassName())).append(':')
                    .append(frame.getMethodName()).append(':').append(frame.getLineNumber()).append(')');
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}');
        }
        return description.toString();
    }

    private StackTraceElement findFrame(StackTraceElement[] frames) {
        for (StackTraceElement frame : frames) {
            for (String pkg : packages) {
                if (frame.getClassName().startsWith(pkg)) {
                    return frame;
                }
            }
        }
        return frames.length > 0 ? frames[0] : null;
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
