package fr.m6.m6replay.common.usecase;

import io.reactivex.Single;

/**
 * A use case whose execute() returns a Single of a T value.
 */
public interface SingleUseCase<T> extends UseCase<Single<T>> {
}
