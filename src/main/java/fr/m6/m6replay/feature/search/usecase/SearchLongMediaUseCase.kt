/*
 * Binds one query to the server's long-media search, so SearchViewModel can run that search as a
 * Single.
 */
package fr.m6.m6replay.feature.search.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.search.api.SearchServer
import fr.m6.m6replay.model.replay.Media
import io.reactivex.Single

/**
 * Use case that searches for long medias.
 */
class SearchLongMediaUseCase(private val server: SearchServer,
                             private val query: String) : SingleUseCase<List<Media>> {

    /**
     * Each call goes back to the server; nothing is cached here.
     */
    override fun execute(): Single<List<Media>> =
            server.getLongMediaSearchResult(query)
}
