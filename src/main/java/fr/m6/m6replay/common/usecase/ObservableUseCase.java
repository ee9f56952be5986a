/*
 * Marks a use case whose execute() returns an RxJava Observable of T.
 */
package fr.m6.m6replay.common.usecase;

import io.reactivex.Observable;

public interface ObservableUseCase<T> extends UseCase<Observable<T>> {
}
