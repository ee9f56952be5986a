/*
 * Unchecked exception for JSON failures, built either bare or with a message and cause.
 */
package com.sollevia.common.exception

class JSONUncheckedException : RuntimeException {
    constructor() : super()
    constructor(message: String, throwable: Throwable) : super(message, throwable)

}
