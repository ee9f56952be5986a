/*
 * Resolves Toothpick member injectors by class. StoreServer and GetBytelReceiptUseCase get their
 * generated injectors directly. Any other class is looked up in the child registries added by the
 * constructor, which come from the TV module and the bachat, evdevio, krux and freewheel plugins.
 */
package fr.m6.m6replay.sixplay;

import fr.m6.m6replay.sixplay.feature.premium.data.api.StoreServer$$MemberInjector;
import fr.m6.m6replay.sixplay.feature.premium.domain.usecase.GetBytelReceiptUseCase$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {
    public MemberInjectorRegistry() {
        addChildRegistry(new fr.m6.m6replay.tv.MemberInjectorRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.bachat.MemberInjectorRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.evdevio.MemberInjectorRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.krux.MemberInjectorRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.freewheel.MemberInjectorRegistry());
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "varargs"
    })
    public <T> MemberInjector<T> getMemberInjector(final Class<T> clazz){
        String className = clazz.getName();
        // The hash switch narrows the match to the two known names. A matching hash still needs
        // the equals check, because another class name could share the hash, and such a collision
        // falls back to the children just like an unknown class.
        switch(className.hashCode()){
            case 572972524: // fr.m6.m6replay.sixplay.feature.premium.domain.usecase.GetBytelReceiptUseCase
                if (className.equals("fr.m6.m6replay.sixplay.feature.premium.domain.usecase.GetBytelReceiptUseCase")) {
                    return (MemberInjector<T>) new GetBytelReceiptUseCase$$MemberInjector();
                }
                return getMemberInjectorInChildrenRegistries(clazz);
            case 508718350: // fr.m6.m6replay.sixplay.feature.premium.data.api.StoreServer
                if (className.equals("fr.m6.m6replay.sixplay.feature.premium.data.api.StoreServer")) {
                    return (MemberInjector<T>) new StoreServer$$MemberInjector();
                }
                return getMemberInjectorInChildrenRegistries(clazz);
            default:
                // Classes unknown here, including those needing no injector, go to the children;
                // what comes back when no child knows the class depends on those registries.
                return getMemberInjectorInChildrenRegistries(clazz);
        }
    }
}
