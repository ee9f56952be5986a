/*
 * Pairs the parsed receipt string, possibly null, with the HTTP status code.
 */
package fr.m6.m6replay.sixplay.feature.premium.data.model

data class ReceiptResponse(val receipt: String?, val httpCode: Int?)
