/*
 * Immutable bundle of the text, drawable path and two optional button actions applied to an
 * ErrorControl in a given context.
 */
package fr.m6.m6replay.media.control.configurator

import android.content.Context
import fr.m6.m6replay.media.control.ErrorControl

data class ErrorConfig(
    val context: Context,
    val control: ErrorControl,
    val message: String?,
    val button1Text: String?,
    val button2Text: String?,
    val drawablePath: String?,
    val button1Action: Runnable?,
    val button2Action: Runnable?
)
