/*
 * JSON request body for an Algolia query, carrying the query string as params.
 */
package fr.m6.m6replay.feature.search.model

import android.support.annotation.Keep

@Keep
class RequestQuery(
    val params: String
)
