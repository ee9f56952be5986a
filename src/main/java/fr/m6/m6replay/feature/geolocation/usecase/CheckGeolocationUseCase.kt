/*
 * Checks whether geolocation grants access to the given areas, completing if it does and failing
 * with an error otherwise.
 */
package fr.m6.m6replay.feature.geolocation.usecase

import android.content.Context

import fr.m6.m6replay.common.usecase.CompletableUseCase
import fr.m6.m6replay.provider.GeolocProvider
import fr.m6.m6replay.provider.TimeProvider

import io.reactivex.Completable

import java.util.TimeZone

class CheckGeolocationUseCase(private val context: Context, private val areas: IntArray?) : CompletableUseCase {
    /**
     * The checks run when execute is called, not when the Completable is subscribed.
     */
    override fun execute(): Completable {
        if (!GeolocProvider.canAccessAreas(areas))
        {
            GeolocProvider.fetch() // Start load preference geoloc
            TimeProvider.synchronise(context, TimeZone.getTimeZone("Europe/Paris"), GeolocProvider.getTimeZone())
        }

        // Rechecks after the fetch and clock sync; this result alone decides the outcome.
        return if (GeolocProvider.canAccessAreas(areas)) {
            Completable.complete()
        }
        else {
            Completable.error(Throwable("Geoloc can't access areas"))
        }
    }
}
