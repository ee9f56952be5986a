/*
 * Sets ScopeViewModelFactory's lateinit application from the scope, when its init block calls
 * Toothpick.inject.
 */
package fr.m6.m6replay.viewmodel

import android.app.Application

import toothpick.MemberInjector
import toothpick.Scope

class `ScopeViewModelFactory$$MemberInjector` : MemberInjector<ScopeViewModelFactory> {

    override fun inject(factory: ScopeViewModelFactory, scope: Scope) {
        factory.application = scope.getInstance(Application::class.java)
    }

}
