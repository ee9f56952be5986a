package fr.m6.m6replay.helper;

/**
 * A value that may be absent, for streams that cannot carry null.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T mValue;

    private Optional(T value) {
        mValue = value;
    }

    /**
     * A null value gives the empty Optional.
     */
    public static <T> Optional<T> of(T value) {
        return value != null ? new Optional<>(value) : Optional.<T>empty();
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /**
     * The value, null when empty.
     */
    public T get() {
        return mValue;
    }
}
