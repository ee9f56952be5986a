/*
 * Sealed parent of search outcomes such as SearchResultSuccess and SearchResultError.
 */
package fr.m6.m6replay.feature.search.model

sealed class SearchResult
