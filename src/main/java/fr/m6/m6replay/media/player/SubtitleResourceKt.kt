/*
 * Maps an asset's type suffix to a subtitle type, checking "sm" before "vo".
 */
@file:JvmName("SubtitleResourceKt")

package fr.m6.m6replay.media.player

import fr.m6.m6replay.model.replay.Asset

fun Asset.getSubtitleType(): SubtitleType? {
    return when {
        type.endsWith("sm") -> SubtitleType.SDH
        type.endsWith("vo") -> SubtitleType.VO
        else -> null
    }
}
