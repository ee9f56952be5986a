/*
 * Toothpick factory that builds Application through its no-argument constructor. It declares no
 * scope or singleton annotation and targets the scope it is given, so each call creates a new
 * instance.
 */
package fr.m6.m6replay.sixplay;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})


public final class Application$$Factory implements Factory<Application> {

  @Override
  public Application createInstance(Scope scope) {
    return new Application();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
