/*
 * Runs Algolia searches over a program index and three media indexes, then turns each raw response
 * into a list of items. Each public method chooses a Config key naming the index, whether to
 * filter by service and by content rating, and a hits parser. getSearchResult then sets 50 hits
 * per page, applies the filters and hands the SearchApi call to the parse method inherited from
 * AbstractServer. config and appManager must be injected before any search.
 */
package fr.m6.m6replay.feature.search.api

import fr.m6.m6replay.common.api.AbstractServer
import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.feature.search.model.Query
import fr.m6.m6replay.feature.search.model.RequestQuery
import fr.m6.m6replay.feature.search.parser.MediaAlgoliaHitsParser
import fr.m6.m6replay.feature.search.parser.ProgramAlgoliaHitsParser
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.model.Item
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.parser.Parser

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope

class SearchServer(scope: Scope) : AbstractServer<SearchApi>(scope, SearchApi::class.java) {

    companion object {
        /**
         * Suffixes appended to the application id to form a host. The first one gives the default
         * base URL, and AlgoliaInterceptor falls back to the others in this order.
         */
        val HOST_ARRAY = arrayOf("-dsn.algolia.net", "-1.algolianet.com", "-2.algolianet.com", "-3.algolianet.com")
    }

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var appManager: AppManager

    private val appId: String
        get() = config["algoliaApplicationId"]

    private val apiKey: String
        get() = config["algoliaApiKey"]

    override fun getBaseUrl(): String = System.getProperty("backend.url") ?: "https://${appId}${HOST_ARRAY[0]}"

    fun getProgramSearchResult(stringQuery: String) =
        getSearchResult<Program>(stringQuery, false, false, "algoliaProgramIndexName", ProgramAlgoliaHitsParser())

    fun getLongMediaSearchResult(stringQuery: String) =
        getSearchResult<Media>(stringQuery, true, true, "algoliaVideoLongIndexName", MediaAlgoliaHitsParser())

    fun getShortMediaSearchResult(stringQuery: String) =
        getSearchResult<Media>(stringQuery, true, true, "algoliaVideoShortIndexName", MediaAlgoliaHitsParser())

    fun getPlaylistSearchResult(stringQuery: String) =
        getSearchResult<Media>(stringQuery, true, false, "algoliaVideoPlaylistIndexName", MediaAlgoliaHitsParser())

    private fun <T : Item> getSearchResult(stringQuery: String, filterService: Boolean, filterContentRating: Boolean, indexNameKey: String, parser: Parser<List<T>>) =
        Query(stringQuery)
            .apply {
                hitsPerPage = 50
                applyFilter(appManager, filterService, filterContentRating)
            }
            .let {
                parse(api.search(appId, apiKey, config[indexNameKey], RequestQuery(it.queryString)), parser)
            }
}
