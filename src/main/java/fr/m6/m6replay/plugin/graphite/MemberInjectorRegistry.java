/*
 * Toothpick member-injector registry that builds the injector for one tagging-plan class itself
 * and delegates any other class to the child registry added in the constructor. getMemberInjector
 * sends every class name to one bucket method, which compares the hash and then the full name
 * before creating a new injector.
 */
package fr.m6.m6replay.plugin.graphite;

import fr.m6.m6replay.analytics.graphite.GraphiteTaggingPlan$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry
{

    public MemberInjectorRegistry()
    {
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    private <T> MemberInjector<T> getMemberInjectorBucket0(final Class<T> clazz, final String className) {
        // The hash check skips most names early; equals still guards against a different name that
        // has the same hash.
        int id = className.hashCode() != -203972301 || !className.equals("fr.m6.m6replay.analytics.graphite.GraphiteTaggingPlan") ? -1 : 0;

        if (id != 0) {
            return getMemberInjectorInChildrenRegistries(clazz);
        }
        return (MemberInjector<T>)new GraphiteTaggingPlan$$MemberInjector();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> MemberInjector<T> getMemberInjector(final Class<T> clazz)
    {
        final String className = clazz.getName();
        // Any hash masked with zero is 0, so the bucket method handles every lookup.
        final int hash = className.hashCode() & 0;
        switch (hash) {
            case 0: return getMemberInjectorBucket0(clazz, className);
            default: return getMemberInjectorInChildrenRegistries(clazz);
        }
    }
}
