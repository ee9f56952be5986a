/*
 * Toothpick factory that builds a new RecommendationsRepository on each call, with no member
 * injection, keeping the caller's scope and marking no scope or singleton.
 */
package fr.m6.m6replay.tv.feature.recommendations

import toothpick.Factory
import toothpick.Scope

class `RecommendationsRepository$$Factory` : Factory<RecommendationsRepository> {
    override fun createInstance(scope: Scope?): RecommendationsRepository = RecommendationsRepository()
    override fun hasScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope?): Scope? = scope
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
