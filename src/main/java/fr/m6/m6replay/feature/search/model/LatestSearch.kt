/*
 * Record of a searched program holding its id, title and optional main image key, which the
 * secondary constructor copies from a Program.
 */
package fr.m6.m6replay.feature.search.model

import android.support.annotation.Keep

import fr.m6.m6replay.model.replay.Program

@Keep
data class LatestSearch(
    val id: Long,
    val title: String,
    val imageKey: String?
) {

    public constructor(program: Program) : this(
        id = program.id,
        title = program.title,
        imageKey = program.mainImage?.key
    )

}
