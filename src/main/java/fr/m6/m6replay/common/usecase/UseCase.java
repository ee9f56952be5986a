package fr.m6.m6replay.common.usecase;

/**
 * Use cases (also known as interactors) represent all the possible actions and operations that
 * client app can request to execute on a given data set.
 */
public interface UseCase<T> {
    /**
     * Call this to execute this use case.
     *
     * @return Result of use case.
     */
    T execute();
}
