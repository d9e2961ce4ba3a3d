/*
 * Carries the outcome of a selection as an optional value: successful() stores the value and
 * failed() stores null, and isSuccessful() only tests for null, so successful(null) also reports
 * failure.
 */
package tech.drarivo.travelbudget.transaction;

import androidx.annotation.Nullable;

public class SelectionResult<T> {

    @Nullable
    private final T result;

    private SelectionResult(@Nullable T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public static <T> SelectionResult<T> successful(T result) {
        return new SelectionResult<>(result);
    }

    public static <T> SelectionResult<T> failed() {
        return new SelectionResult<>(null);
    }
}
