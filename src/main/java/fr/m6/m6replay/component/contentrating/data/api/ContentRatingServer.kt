package fr.m6.m6replay.component.contentrating.data.api

import fr.m6.m6replay.common.api.MiddlewareServer
import fr.m6.m6replay.component.contentrating.data.parser.ContentRatingsParser
import fr.m6.m6replay.model.replay.rating.ContentRating
import io.reactivex.Single
import toothpick.Scope

/**
 * Retrieves the content ratings of the platform and keeps them once loaded.
 *
 */
class ContentRatingServer(scope: Scope) : MiddlewareServer<ContentRatingApi>(scope, ContentRatingApi::class.java) {

    /**
     * Holds the list after the first successful load. It stays null after a failed load, so the
     * next call requests it again.
     */
    private var ratings: List<ContentRating>? = null

    fun getRatingClassifications(): Single<List<ContentRating>> {
        return if (ratings != null) {
            Single.just(ratings)
        } else {
            // Calls made before the first load completes each send their own request.
            parse(api.getRatingClassifications(platformCode, customerParameter), ContentRatingsParser::class.java)
                .flatMap {
                    // Ratings are kept ordered by their sort index
                    ratings = it.sortedBy { rating ->
                        rating.index
                    }
                    Single.just(ratings)
                }
        }
    }
}
