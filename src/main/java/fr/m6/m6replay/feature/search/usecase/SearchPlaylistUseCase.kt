/*
 * Binds one query to the server's playlist search, so SearchViewModel can run that search as a
 * Single.
 */
package fr.m6.m6replay.feature.search.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.search.api.SearchServer
import fr.m6.m6replay.model.replay.Media
import io.reactivex.Single

/**
 * Use case that searches for playlist.
 */
class SearchPlaylistUseCase(private val server: SearchServer,
                            private val query: String) : SingleUseCase<List<Media>> {

    /**
     * Each call goes back to the server; nothing is cached here.
     */
    override fun execute(): Single<List<Media>> =
            server.getPlaylistSearchResult(query)
}
