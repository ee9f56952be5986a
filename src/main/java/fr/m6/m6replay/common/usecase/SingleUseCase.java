package fr.m6.m6replay.common.usecase;

import io.reactivex.Single;

/**
 * A use case whose execute() returns a Single with an unspecified value type.
 */
public interface SingleUseCase<T> extends UseCase<Single<T>>{
}
