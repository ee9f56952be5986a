@file:JvmName("SearchServerKt")

package fr.m6.m6replay.feature.search.api

import fr.m6.m6replay.feature.search.model.Query
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.manager.M6ContentRatingManager
import fr.m6.m6replay.model.Service

/**
 * Apply a set of filters to a [Query].
 * Filters are based on the app, and can be platform services, content advisory, ...
 */
internal fun Query.applyFilter(appManager: AppManager, filterService: Boolean, filterContentRating: Boolean) {
    if (filterService) addServiceFilter(appManager)
    if (filterContentRating) addContentRatingFilter()
}

/**
 * Apply a platform service filter to a [Query].
 * Each service gets a value of the form platformCode;serviceCode for the algolia.platform_service field.
 */
private fun Query.addServiceFilter(appManager: AppManager) {
    val platformName = appManager.platform.code
    // Builds one OR group. For example, platform "p" with services a and b gives
    // "(algolia.platform_service:p;a,algolia.platform_service:p;b)". This replaces any earlier
    // facetFilters.
    facetFilters = Service.values().joinToString(",", "(", ")") { service ->
        val serviceCode = Service.getCode(service)
        // Add filter for each service
        "algolia.platform_service:$platformName;$serviceCode"
    }
}

/**
 * Apply the selected CSA content rating filter to a [Query].
 */
private fun Query.addContentRatingFilter() {
    // Get the CSA content rating
    val rating = M6ContentRatingManager.getInstance().rating.index
    // Keeps only hits whose sort index is at or below the selected rating's index. This replaces
    // any earlier numericFilters.
    numericFilters = "csa.sort_index<=$rating"
}
