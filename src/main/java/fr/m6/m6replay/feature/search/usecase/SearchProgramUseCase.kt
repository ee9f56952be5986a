/*
 * Binds one query to the server's program search, so SearchViewModel can run that search as a
 * Single.
 */
package fr.m6.m6replay.feature.search.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.search.api.SearchServer
import fr.m6.m6replay.model.replay.Program
import io.reactivex.Single

/**
 * Use case that searches for programs.
 */
class SearchProgramUseCase(private val server: SearchServer,
                           private val query: String) : SingleUseCase<List<Program>> {

    /**
     * Each call goes back to the server; nothing is cached here.
     */
    override fun execute(): Single<List<Program>> =
            server.getProgramSearchResult(query)
}
