package fr.m6.m6replay.feature.search.model

import java.net.URLEncoder

/**
 * An Algolia search query: the text, the number of hits and the filters, sent as the
 * URL-encoded "params" of a query request.
 */
class Query(val query: String) {
    var hitsPerPage: Int = 0
    var facetFilters: String? = null
    var numericFilters: String? = null

    /**
     * For example "query=les%20amis&hitsPerPage=50&facetFilters=...": unset values are left out.
     */
    val queryString: String
        get() {
            val params = ArrayList<String>()
            params.add("query=${encode(query)}")
            if (hitsPerPage > 0) params.add("hitsPerPage=$hitsPerPage")
            facetFilters?.let { params.add("facetFilters=${encode(it)}") }
            numericFilters?.let { params.add("numericFilters=${encode(it)}") }
            return params.joinToString("&")
        }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
