/*
 * Supplies Toothpick member injectors. The FATaggingPlan class gets a new
 * FATaggingPlan$$MemberInjector, and every other class is looked up in the child registry from the
 * lib package.
 */
package fr.m6.m6replay.firebase;

import fr.m6.m6replay.analytics.firebase.FATaggingPlan$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {
    public MemberInjectorRegistry() {
        addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    }

    @Override
    public <T> MemberInjector<T> getMemberInjector(Class<T> key) {
        String keyName = key.getName();
        // Masking with 0 always yields 0, so every key goes to getMemberInjectorBucket0.
        switch (keyName.hashCode() & 0) {
            case 0:
                return getMemberInjectorBucket0(key, keyName);
        }
        return getMemberInjectorInChildrenRegistries(key);
    }

    private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> key, String keyName) {
        // The hash comparison is a quick pre-check, and equals confirms the name before case 0 is
        // chosen; any other name gives -1 and falls through to the children.
        switch (keyName.hashCode() == 1488601279 && keyName.equals("fr.m6.m6replay.analytics.firebase.FATaggingPlan") ? 0 : -1) {
            case 0: return (MemberInjector<T>)new FATaggingPlan$$MemberInjector();
        }
        return getMemberInjectorInChildrenRegistries(key);
    }
}
