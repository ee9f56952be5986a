/*
 * Marks a use case whose execute() returns an RxJava Completable.
 */
package fr.m6.m6replay.common.usecase;

import io.reactivex.Completable;

public interface CompletableUseCase extends UseCase<Completable> {
}
