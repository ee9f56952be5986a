/*
 * Reads the bundled applaunch.json asset into a key-value map, parsed lazily on subscription on
 * the io scheduler; injection in the constructor supplies the Context used to open it.
 */
package fr.m6.m6replay.component.config.domain.usecase

import android.content.Context

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.component.config.data.parser.ConfigParser

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.InputStreamReader
import java.util.Collections

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

class GetLocalAppLaunchUseCase(scope: Scope) : SingleUseCase<Map<String, String>> {

    companion object {
        private const val APPLAUNCH_FILENAME = "applaunch.json"
    }

    @Inject
    lateinit var context: Context

    init {
        Toothpick.inject(this, scope)
    }

    override fun execute(): Single<Map<String, String>> {
        return Single
                .fromCallable {
                    val parser = ConfigParser()
                    val inputStream = context.assets.open(APPLAUNCH_FILENAME)
                    // A null parse result becomes an empty map, while an IOException from opening
                    // the asset reaches subscribers as an error instead.
                    parser.parse(InputStreamReader(inputStream, "UTF-8"), null)
                            ?: Collections.emptyMap()
                }
                .subscribeOn(Schedulers.io())
    }

}
