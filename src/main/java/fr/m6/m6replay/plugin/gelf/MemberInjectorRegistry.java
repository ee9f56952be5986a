/*
 * Resolves the Toothpick member injector for a requested class. The exact name of GelfTaggingPlan
 * yields its injector, and every other name is passed on to the child registry added in the
 * constructor.
 */
package fr.m6.m6replay.plugin.gelf;

import fr.m6.m6replay.analytics.gelf.GelfTaggingPlan$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

/**
 * Registry for Smart MemberInjectorImpl
 */
public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {
    /**
     * Names not matched here are looked up in this child registry from the lib package.
     */
    public MemberInjectorRegistry() {
        // Add the MemberInjectorRegistry of each Scope
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    @Override
    public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
        String className = clazz.getName();
        MemberInjector<T> memberInjector;

        // Any hash ANDed with 0 is 0, so case 0 is always taken and the bucket method does the
        // real matching.
        switch (className.hashCode() & 0) {
            case 0:
                memberInjector = getMemberInjectorBucket0(clazz, className);
                break;
            default:
                // Fallback if the requested class doesn't exist in this Scope
                memberInjector = getMemberInjectorInChildrenRegistries(clazz);
        }

        return memberInjector;
    }

    private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> clazz, String className) {
        MemberInjector<T> memberInjector;

        switch (className) {
            case "fr.m6.m6replay.analytics.gelf.GelfTaggingPlan": //1388274611
                // The cast is unchecked; it holds because this injector is returned only when the
                // requested class is GelfTaggingPlan.
                memberInjector = (MemberInjector<T>) new GelfTaggingPlan$$MemberInjector();
                break;
            default:
                // Fallback if the requested class doesn't exist in this Scope
                memberInjector = getMemberInjectorInChildrenRegistries(clazz);
        }

        return memberInjector;
    }
}
