/*
 * One profile setting parsed from config; path is required, while updatePath and createPath may be
 * null.
 */
package fr.m6.m6replay.helper

data class ProfileParameters(val title: String,
                             val message: String,
                             val defaultValue: Boolean,
                             val path: String,
                             val updatePath: String?,
                             val createPath: String?,
                             val shouldShowInRegister: Boolean)
