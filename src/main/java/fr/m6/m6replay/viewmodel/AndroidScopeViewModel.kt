package fr.m6.m6replay.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import toothpick.Scope
import toothpick.Toothpick

/**
 * An implementation of AndroidViewModel holding a Toothpick scope which is closed
 * when the view model is cleared if auto close is enabled.
 */
// no Application is handed to the base class
open class AndroidScopeViewModel protected constructor() : AndroidViewModel(Application::class.java.cast(null)) {

    private val autoCloseScope: Boolean = false

    private val scope: Scope? = null

    /**
     * Closes the scope by name only when autoCloseScope is set, and only after the base class has
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (autoCloseScope) {
            // Throws if auto close is set while scope is null.
            Toothpick.closeScope(scope!!.name)
        }
    }
}
