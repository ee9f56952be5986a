/*
 * Boolean test on a value. or() builds a short-circuit combination that runs the second test only
 * when the first fails, and it rejects null at once.
 */
package fr.m6.m6replay.helper;

public abstract class Predicate<T> {

    public abstract boolean test(T t);

    public Predicate<T> or(final Predicate<? super T> other) {
        if (other == null) {
            throw new NullPointerException();
        }
        return new Predicate<T>() {
            @Override
            public boolean test(T t) {
                return Predicate.this.test(t) || other.test(t);
            }
        };
    }
}
