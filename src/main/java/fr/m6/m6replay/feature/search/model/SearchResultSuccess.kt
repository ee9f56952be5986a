/*
 * Successful search outcome holding the program, long media, short media and playlist result
 * lists. Each has flag checks one list for content, and isEmpty is true only when all four lists
 * are empty.
 */
package fr.m6.m6replay.feature.search.model

import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program

data class SearchResultSuccess(
    val programs: List<Program>,
    val longMedias: List<Media>,
    val shortMedias: List<Media>,
    val playlists: List<Media>
) : SearchResult() {

    val hasPrograms: Boolean
        get() = programs.isNotEmpty()

    val hasLongMedias: Boolean
        get() = longMedias.isNotEmpty()

    val hasShortMedias: Boolean
        get() = shortMedias.isNotEmpty()

    val hasPlaylists: Boolean
        get() = playlists.isNotEmpty()

    val isEmpty: Boolean
        get() = !hasPrograms && !hasLongMedias && !hasShortMedias && !hasPlaylists
}
