/*
 * Carries either a result or the exception that prevented it, and is built through the static
 * factories.
 */
package io.crash.air.utils;

import javax.annotation.Nullable;

public abstract class ErrorHolder<T> {
    @Nullable
    public abstract T getValue();

    @Nullable
    public abstract Exception getError();

    public boolean hasError() {
        return getError() != null;
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    /**
     * A null error is replaced by a generic exception, so the result always reports hasError.
     */
    public static <T> ErrorHolder<T> createError(final Exception error) {
        return create(null, error == null ?
                new Exception("Unknown error.") : error);
    }

    public static <T> ErrorHolder<T> createValue(final T value) {
        return create(value, null);
    }

    public static <T> ErrorHolder<T> create(final T value, final Exception error) {
        return new AutoValue_ErrorHolder<T>(value, error);
    }

    /**
     * Keeps an existing error; otherwise it pairs the current value with newError, which may
     * itself be null.
     */
    public static <T> ErrorHolder<T> mergeWithErrorIfErrorless(
            final ErrorHolder<T> errorHolder, final Exception newError) {
        return !errorHolder.hasError() ?
                create(errorHolder.getValue(), newError) : errorHolder;
    }
}
