/*
 * Exposes the platform's content ratings as a use case. The constructor injects a
 * ContentRatingServer from the given Toothpick scope, and execute returns that server's Single,
 * which reuses the server's sorted list once it has loaded.
 */
package fr.m6.m6replay.component.contentrating.domain.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.component.contentrating.data.api.ContentRatingServer
import fr.m6.m6replay.model.replay.rating.ContentRating
import io.reactivex.Single
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

/**
 * Retrieves the content ratings available for the platform.
 *
 */
class GetContentRatingUseCase(scope: Scope) : SingleUseCase<List<ContentRating>> {
    @Inject
    lateinit var server: ContentRatingServer

    init {
        Toothpick.inject(this, scope)
    }

    override fun execute(): Single<List<ContentRating>> {
        return server.getRatingClassifications()
    }
}
