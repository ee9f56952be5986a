/*
 * Keeps up to five recent searches in a private shared-preferences file and posts the current list
 * to a LiveData. Additions and removals arrive through subjects and are handled on io threads.
 * Under one lock, each handler reads the saved list, changes it, writes it back and posts a fresh
 * read. Entries are stored as Gson JSON under keys "0", "1" and so on, with the newest at "0", so
 * reading depends on those keys staying contiguous. The three subscriptions start in init and are
 * disposed in onCleared.
 */
package fr.m6.m6replay.feature.search.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import fr.m6.m6replay.feature.search.model.LatestSearch
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlin.math.min

/**
 * Holds the latest saved searches.
 */
class LatestSearchViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        /**
         * Also serves as the name of the preferences file.
         */
        private const val LATEST_SEARCHES_KEY = "latest_searches"
        /**
         * Cap on saved entries; setLatestSearchesSaved never writes anything past index 4.
         */
        private const val LATEST_SEARCHES_COUNT = 5
    }

    /**
     * Use to add latest searches.
     */
    private val newLatestSearchSubject: Subject<LatestSearch> = PublishSubject.create()

    /**
     * Use to remove one latest search.
     */
    private val removeLatestSearchSubject: Subject<LatestSearch> = PublishSubject.create()

    /**
     * Use to update live latest searches.
     */
    private val _latestSearches: MutableLiveData<List<LatestSearch>> = MutableLiveData()

    /**
     * Use for synchronization on shared preferences.
     */
    private val sharedPreferencesLock = Any()

    /**
     * Use for save or create json of object.
     */
    private val gson = Gson()

    /**
     * Latest searches observable reading the saved latest searches.
     */
    private val latestSearchesObservable: Observable<List<LatestSearch>>

    /**
     * Latest searches subscription.
     */
    private val latestSearchesDisposable: Disposable

    /**
     * Add latest searches subscription.
     */
    private val newSearchDisposable: Disposable

    /**
     * Remove one latest searches subscription.
     */
    private val removeSearchDisposable: Disposable

    init {
        // Emits the saved list once on subscription and never completes. With no subscribeOn, the
        // read happens on the thread that runs init.
        latestSearchesObservable = Observable.create { emitter ->
            synchronized(sharedPreferencesLock) {
                emitter.onNext(latestSearchesSaved)
            }
        }

        // postValue is used because values arrive on an io thread, not the main thread.
        latestSearchesDisposable = latestSearchesObservable
                .observeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribe {
                    _latestSearches.postValue(it)
                }

        newSearchDisposable = newLatestSearchSubject
                .observeOn(Schedulers.io())
                .subscribe {
                    // The lock keeps each read-modify-write whole, so an add and a remove on two
                    // io threads cannot both read the old list and overwrite each other.
                    synchronized(sharedPreferencesLock) {
                        _latestSearches.postValue(addLatestSearch(it))
                    }
                }

        removeSearchDisposable = removeLatestSearchSubject
                .observeOn(Schedulers.io())
                .subscribe {
                    synchronized(sharedPreferencesLock) {
                        _latestSearches.postValue(removeLatestSearch(it))
                    }
                }
    }

    private val context
        get() = getApplication<Application>()

    private val latestSearchPreferences: SharedPreferences
        get() = context.getSharedPreferences(LATEST_SEARCHES_KEY, Context.MODE_PRIVATE)

    /**
     * Saved searches, read in index order from keys "0", "1", ...
     */
    private val latestSearchesSaved: List<LatestSearch>
        get() {
            // size is the number of stored entries, and the loop relies on setLatestSearchesSaved
            // having written keys 0 to size-1 with no gaps. Values that are not strings are
            // skipped.
            val all = latestSearchPreferences.all ?: emptyMap<String, Any?>()
            val size = all.size
            val latestSearches = ArrayList<LatestSearch>(size)
            for (i in 0 until size) {
                (all.getValue(i.toString()) as? String)?.let {
                    val latestSearch: LatestSearch = gson.fromJson(it, LatestSearch::class.java)
                    latestSearches.add(latestSearch)
                }
            }
            return latestSearches
        }

    private fun setLatestSearchesSaved(latestSearches: List<LatestSearch>) {
        latestSearchPreferences.edit()
                .let {
                    // Clearing first drops keys beyond the new size; for example, going from three
                    // entries to two removes key "2".
                    it.clear()
                    // Example: six entries after an add keep indices 0 to 4, and the oldest, at
                    // index 5, is not written.
                    for (i in 0 until min(latestSearches.size, LATEST_SEARCHES_COUNT)) {
                        it.putString(i.toString(), gson.toJson(latestSearches[i]))
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the reread right after this sees the new list.
                    it.apply()
                }
    }

    /**
     * Removes the first equal entry; if none matches, the unchanged list is written back.
     */
    private fun removeLatestSearch(latestSearch: LatestSearch): List<LatestSearch> {
        latestSearchesSaved.toMutableList().apply {
            remove(latestSearch)
            setLatestSearchesSaved(this)
        }
        // Returns a fresh read rather than the edited copy, so the posted list is capped and
        // matches what is stored.
        return latestSearchesSaved
    }

    private fun addLatestSearch(latestSearch: LatestSearch): List<LatestSearch> {
        latestSearchesSaved.toMutableList().apply {
            // Removing an equal entry first moves a repeated search to the front instead of
            // duplicating it: [a, b, c] plus b gives [b, a, c].
            remove(latestSearch)
            add(0, latestSearch)
            setLatestSearchesSaved(this)
        }
        return latestSearchesSaved
    }

    /**
     * Stops all three subscriptions, so no further additions or removals are handled.
     */
    override fun onCleared() {
        super.onCleared()
        newSearchDisposable.dispose()
        latestSearchesDisposable.dispose()
        removeSearchDisposable.dispose()
    }
}
