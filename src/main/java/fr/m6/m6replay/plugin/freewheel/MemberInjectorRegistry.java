/*
 * Resolves the Toothpick member injector for a requested class. The class name is matched exactly
 * against the one class this scope knows, FreeWheelPlayerComponent. Any other name is handed to
 * the child registry added in the constructor.
 */
package fr.m6.m6replay.plugin.freewheel;

import fr.m6.m6replay.media.component.FreeWheelPlayerComponent$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

/**
 * Registry for Smart MemberInjectorImpl
 */
public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {
    /**
     * Registers the lib registry as a child, so names not matched here can still be resolved
     * there.
     */
    public MemberInjectorRegistry() {
        // Add the MemberInjectorRegistry of each Scope
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    @Override
    public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
        String className = clazz.getName();
        MemberInjector<T> memberInjector;

        // Masking with 0 makes every hash land in bucket 0, so every lookup goes through the
        // bucket method.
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
            // Matching is on the exact fully qualified name, and a fresh injector is built on each
            // call.
            case "fr.m6.m6replay.media.component.FreeWheelPlayerComponent": //477305155
                memberInjector = (MemberInjector<T>) new FreeWheelPlayerComponent$$MemberInjector();
                break;
            default:
                // Fallback if the requested class doesn't exist in this Scope
                memberInjector = getMemberInjectorInChildrenRegistries(clazz);
        }

        return memberInjector;
    }
}
