/*
 * Turns query changes into search results. setQuery pushes trimmed, changed queries into a
 * subject, which is debounced. Short queries are answered with a help message, and longer ones
 * with four server searches zipped into one SearchResultSuccess. Results and a loading flag are
 * posted to LiveData, and each result is reported to the tagging plan. The server is injected in
 * init before the pipeline is built, and the subscription is disposed in onCleared.
 */
package fr.m6.m6replay.feature.search.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import fr.m6.m6replay.analytics.TaggingPlanImpl
import fr.m6.m6replay.feature.search.api.SearchServer
import fr.m6.m6replay.feature.search.model.SearchResult
import fr.m6.m6replay.feature.search.model.SearchResultError
import fr.m6.m6replay.feature.search.model.SearchResultSuccess
import fr.m6.m6replay.feature.search.usecase.SearchLongMediaUseCase
import fr.m6.m6replay.feature.search.usecase.SearchPlaylistUseCase
import fr.m6.m6replay.feature.search.usecase.SearchProgramUseCase
import fr.m6.m6replay.feature.search.usecase.SearchShortMediaUseCase
import fr.m6.m6replay.lib.R
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.viewmodel.ScopeViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import toothpick.Scope
import toothpick.Toothpick

/**
 * View model which holds search result data.
 */
class SearchViewModel(scope: Scope, resetScopeOnClear: Boolean)
    : ScopeViewModel(scope, resetScopeOnClear) {

    /**
     * Server API.
     */
    lateinit var server: SearchServer

    /**
     * Loading backing property.
     */
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Search results backing property.
     */
    private val _searchResults = MutableLiveData<SearchResult>()

    /**
     * Use to publish query changes.
     */
    private val querySubject: Subject<String> = PublishSubject.create()

    /**
     * Search results subscription.
     */
    private val disposable: Disposable

    /**
     * Returns the search results data.
     */
    val searchResults: LiveData<SearchResult>
        get() = _searchResults

    /**
     * Query associated to search results.
     */
    var query: String = ""
        /**
         * Only setQuery changes it, and always to a trimmed value.
         */
        private set

    init {
        // Fills server, which every search helper reads, so this must run before any query is
        // handled.
        Toothpick.inject(this, scope)
        // Debounce waits for 500 ms with no new query: typing "abc" then "abcd" within that window
        // searches only "abcd". Its timer runs on RxJava's computation scheduler, so later steps
        // run off the main thread, hence postValue.
        disposable = querySubject
                .subscribeOn(Schedulers.io())
                .debounce(500, TimeUnit.MILLISECONDS)
                .switchMap {
                    // Queries arrive trimmed, so "  ab " counts as two characters and gets the
                    // help message. switchMap drops an earlier query's search still in flight when
                    // a newer query arrives.
                    if (it.length < 3) {
                        _isLoading.postValue(false)

                        // We do not search for short queries
                        Observable.just(SearchResultError(R.string.search_help_message))
                    } else {
                        // zip waits for all four searches. Each one falls back to an empty list on
                        // error, so a single failing request still yields a result and does not
                        // end the subscription.
                        _isLoading.postValue(true)

                        // We make 4 requests for searching :
                        // - programs,
                        // - long medias,
                        // - short medias,
                        // - playlist.
                        Single.zip(
                                this.searchProgram(it).onErrorReturn { emptyList() },
                                this.searchLongMedia(it).onErrorReturn { emptyList() },
                                this.searchShortMedia(it).onErrorReturn { emptyList() },
                                this.searchPlaylist(it).onErrorReturn { emptyList() },
                                Function4 { programs: List<Program>,
                                            longMedias:List<Media>,
                                            shortMedias:List<Media>,
                                            playlist: List<Media> ->
                                    SearchResultSuccess(programs, longMedias, shortMedias,
                                            playlist)
                                })
                                .toObservable()
                    }

                }
                .subscribe {
                    // Clears loading for both outcomes. The tagging event reports the query field,
                    // which setQuery has already updated.
                    _isLoading.postValue(false)
                    _searchResults.postValue(it)

                    TaggingPlanImpl.getInstance().reportSearchResultEvent(query)
                }
    }

    /**
     * Returns false and emits nothing when the trimmed value equals the current query; with query
     * "foo", "  foo " returns false. Since query starts empty, a blank value never starts a
     * search.
     */
    fun setQuery(value: String): Boolean {
        val trimmedQuery = value.trim()
        return if (trimmedQuery != this.query) {
            this.query = trimmedQuery
            querySubject.onNext(trimmedQuery)
            true
        } else {
            false
        }
    }

    /**
     * Each helper builds a new use case bound to the given query and returns its Single.
     */
    private fun searchProgram(query: String): Single<List<Program>> =
            SearchProgramUseCase(server, query).execute()

    private fun searchLongMedia(query: String): Single<List<Media>> =
            SearchLongMediaUseCase(server, query).execute()

    private fun searchShortMedia(query: String): Single<List<Media>> =
            SearchShortMediaUseCase(server, query).execute()

    private fun searchPlaylist(query: String): Single<List<Media>> =
            SearchPlaylistUseCase(server, query).execute()

    /**
     * Disposing ends the debounce and switchMap chain, dropping any pending query or in-flight
     * search.
     */
    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }
}
