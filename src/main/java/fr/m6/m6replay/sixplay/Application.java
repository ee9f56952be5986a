/*
 * Concrete application that plugs the generated Toothpick registries of this package into
 * FrTvApplication. It adds the Bytel module after the parent's modules and supplies the session
 * authentication strategy used during creation.
 */
package fr.m6.m6replay.sixplay;

import fr.m6.m6replay.feature.heartbeat.DeviceSessionStrategy;
import fr.m6.m6replay.feature.heartbeat.GigyaSessionStrategy;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationStrategy;
import fr.m6.m6replay.sixplay.common.inject.BytelApplicationModule;
import fr.m6.m6replay.sixplay.feature.heartbeat.BytelSessionStrategy;

import toothpick.Scope;

public class Application extends FrTvApplication {

    @Override
    protected toothpick.registries.MemberInjectorRegistry getMemberInjectorRegistry() {
        return new MemberInjectorRegistry();
    }

    @Override
    protected toothpick.registries.FactoryRegistry getFactoryRegistry() {
        return new FactoryRegistry();
    }

    @Override
    protected void installModules(Scope scope) {
        super.installModules(scope);
        // The module receives the same scope it is installed into.
        scope.installModules(new BytelApplicationModule(scope));
    }

    @Override
    protected SessionAuthenticationStrategy getStrategy() {
        // The strategies are nested: the Gigya strategy wraps the Bytel strategy, which wraps the
        // device strategy, and all three share the application scope.
        return new GigyaSessionStrategy(getScope(), new BytelSessionStrategy(getScope(), new DeviceSessionStrategy(getScope())));
    }
}
