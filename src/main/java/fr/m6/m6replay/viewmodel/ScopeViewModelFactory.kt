/*
 * Creates view models for ViewModelProvider. Subtypes of ScopeViewModel or AndroidScopeViewModel
 * are built by reflection with the factory's scope. Any other class is handed to the Android
 * factory.
 */
package fr.m6.m6replay.viewmodel

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import java.lang.reflect.InvocationTargetException

import toothpick.Scope
import toothpick.Toothpick

class ScopeViewModelFactory(private val scope: Scope) : ViewModelProvider.AndroidViewModelFactory(scope.getInstance(Application::class.java)) {

    lateinit var application: Application

    init {
        Toothpick.inject(this, scope)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A matched class needs a public (Scope, Boolean) constructor. false is passed for
        // autoCloseScope, so the ScopeViewModel subclasses built here leave the scope open when
        // cleared.
        if (ScopeViewModel::class.java.isAssignableFrom(modelClass) || AndroidScopeViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                // javaPrimitiveType looks up a parameter of primitive boolean, which is how a
                // non-null Kotlin Boolean parameter compiles.
                return modelClass.getConstructor(Scope::class.java, Boolean::class.javaPrimitiveType).newInstance(scope, false)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InvocationTargetException) {
                // InvocationTargetException carries the constructor's own exception as its cause,
                // and that is kept inside the RuntimeException.
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }

        }

        // The Android factory uses the Application that was resolved from the scope in the
        // superclass constructor call.
        return super.create(modelClass)
    }
}
