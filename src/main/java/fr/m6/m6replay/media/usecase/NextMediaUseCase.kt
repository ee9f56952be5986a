/*
 * Wraps the replay provider's next-media lookup as a single-value use case run on a background
 * thread.
 */
package fr.m6.m6replay.media.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.model.replay.NextMedia
import fr.m6.m6replay.provider.ReplayProvider

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NextMediaUseCase(val mediaId: String) : SingleUseCase<NextMedia> {

    /**
     * The lookup is deferred until subscription and runs on the IO scheduler; an exception thrown
     * by getNextMedias reaches the subscriber as an error.
     */
    override fun execute(): Single<NextMedia> =
            Single
                .fromCallable { ReplayProvider.getNextMedias(mediaId) }
                .subscribeOn(Schedulers.io())
}
