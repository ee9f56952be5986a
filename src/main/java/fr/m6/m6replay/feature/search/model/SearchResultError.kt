/*
 * Failed search outcome holding a message string resource id, 0 by default.
 */
package fr.m6.m6replay.feature.search.model

data class SearchResultError(
    val messageResId: Int = 0
): SearchResult()
