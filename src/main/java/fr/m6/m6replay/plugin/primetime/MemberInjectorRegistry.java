/*
 * Resolves the Toothpick member injector for a class from its name. It returns a new
 * PrimeTimePlayerComponent injector on each matching call and leaves every other name to the child
 * registry added in the constructor.
 */
package fr.m6.m6replay.plugin.primetime;

import fr.m6.m6replay.media.component.PrimeTimePlayerComponent$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

/**
 * Registry of member injectors created by Toothpick.
 */
public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

    public MemberInjectorRegistry () {
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    @Override
    public <T> MemberInjector<T> getMemberInjector(Class<T> klass) {
        // The bitmask of 0 sends every name to bucket 0, whatever its hash code.
        switch(klass.getName().hashCode() & 0) {
            case 0:
                return getMemberInjectorBucket0(klass);
        }
        return getMemberInjectorInChildrenRegistries(klass);
    }

    private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> klass) {
        // Matches the exact, case-sensitive, fully qualified class name.
        switch (klass.getName()) {
            case "fr.m6.m6replay.media.component.PrimeTimePlayerComponent":
                return (MemberInjector<T>) new PrimeTimePlayerComponent$$MemberInjector();
        }
        return getMemberInjectorInChildrenRegistries(klass);
    }
}
