package fr.m6.m6replay.viewmodel

import android.arch.lifecycle.ViewModel

import toothpick.Scope
import toothpick.Toothpick

/**
 * An implementation of ViewModel which supports a Toothpick scope as its first
 * parameter.
 *
 * @param scope         the scope of dependencies
 * @param autoCloseScope true if the scope must auto close when view model is cleared
 */
open class ScopeViewModel(protected val scope: Scope, private val autoCloseScope: Boolean) : ViewModel() {

    /**
     * Closes only when asked to; models built by ScopeViewModelFactory get false, so the shared
     * scope stays open.
     */
    override fun onCleared() {
        super.onCleared()
        if (autoCloseScope) {
            Toothpick.closeScope(scope.name)
        }
    }
}
