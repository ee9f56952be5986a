/*
 * Resolves the Toothpick member injector for a class by its name. One class gets a fresh injector
 * from this registry, and any other name falls back to the child registry set up in the
 * constructor.
 */
package fr.m6.m6replay.plugin.evdevio;

import fr.m6.m6replay.analytics.evdevio.EvdevioTaggingPlan$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

    public MemberInjectorRegistry () {
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    @Override
    public <T> MemberInjector<T> getMemberInjector(Class<T> klass) {
        // Masking with zero makes every hash 0, so all lookups land in bucket 0.
        switch(klass.getName().hashCode() & 0) {
            case 0:
                return getMemberInjectorBucket0(klass);
        }
        return getMemberInjectorInChildrenRegistries(klass);
    }

    private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> klass) {
        switch (klass.getName()) {
            case "fr.m6.m6replay.analytics.evdevio.EvdevioTaggingPlan":
                return (MemberInjector<T>) new EvdevioTaggingPlan$$MemberInjector();
        }
        return getMemberInjectorInChildrenRegistries(klass);
    }
}
