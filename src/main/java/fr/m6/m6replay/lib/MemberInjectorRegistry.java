/*
 * Maps a requested class to its toothpick member injector by its fully qualified name, for 34
 * listed classes. getMemberInjector computes the name and a bucket, and getMemberInjectorBucket0
 * switches on the exact name and returns a new injector instance per call. Names without a label
 * are delegated to getMemberInjectorInChildrenRegistries. Adding a class means adding both its
 * import and a label that spells its full name.
 */
package fr.m6.m6replay.lib;

import fr.m6.m6replay.common.api.AbstractServer$$MemberInjector;
import fr.m6.m6replay.common.api.MiddlewareServer$$MemberInjector;
import fr.m6.m6replay.common.api.UserServer$$MemberInjector;
import fr.m6.m6replay.common.inject.ContentRatingManagerProvider$$MemberInjector;
import fr.m6.m6replay.common.inject.OkHttpClientProvider$$MemberInjector;
import fr.m6.m6replay.common.usecase.GetAccountUseCase$$MemberInjector;
import fr.m6.m6replay.component.config.data.api.AppLaunchServer$$MemberInjector;
import fr.m6.m6replay.component.config.data.api.CustomizerServer$$MemberInjector;
import fr.m6.m6replay.component.config.domain.usecase.GetConfigVersionUseCase$$MemberInjector;
import fr.m6.m6replay.component.config.domain.usecase.GetCustomizerUseCase$$MemberInjector;
import fr.m6.m6replay.component.config.domain.usecase.GetLocalAppLaunchUseCase$$MemberInjector;
import fr.m6.m6replay.component.config.domain.usecase.GetRemoteAppLaunchUseCase$$MemberInjector;
import fr.m6.m6replay.component.config.domain.util.FilterConfigFunction$$MemberInjector;
import fr.m6.m6replay.component.contentrating.domain.usecase.GetContentRatingUseCase$$MemberInjector;
import fr.m6.m6replay.feature.authentication.strategy.DeviceAuthHeadersStrategy$$MemberInjector;
import fr.m6.m6replay.feature.authentication.strategy.GigyaAuthHeadersStrategy$$MemberInjector;
import fr.m6.m6replay.feature.drm.usecase.GetLiveUpfrontTokenUseCase$$MemberInjector;
import fr.m6.m6replay.feature.drm.usecase.GetVideoUpfrontTokenUseCase$$MemberInjector;
import fr.m6.m6replay.feature.gdpr.usecase.GetAccountConsentUseCase$$MemberInjector;
import fr.m6.m6replay.feature.gdpr.usecase.GetDeviceConsentUseCase$$MemberInjector;
import fr.m6.m6replay.feature.gdpr.usecase.UpdateAccountConsentUseCase$$MemberInjector;
import fr.m6.m6replay.feature.gdpr.usecase.UpdateDeviceConsentUseCase$$MemberInjector;
import fr.m6.m6replay.feature.heartbeat.DeviceSessionStrategy$$MemberInjector;
import fr.m6.m6replay.feature.heartbeat.GigyaSessionStrategy$$MemberInjector;
import fr.m6.m6replay.feature.operator.OperatorResolutionErrorFragment$$MemberInjector;
import fr.m6.m6replay.feature.premium.GigyaPremiumAuthenticationStrategy$$MemberInjector;
import fr.m6.m6replay.feature.premium.domain.usecase.CheckReceiptUseCase$$MemberInjector;
import fr.m6.m6replay.feature.premium.domain.usecase.GetSubscribedPacksUseCase$$MemberInjector;
import fr.m6.m6replay.feature.search.api.SearchServer$$MemberInjector;
import fr.m6.m6replay.feature.search.viewmodel.SearchViewModel$$MemberInjector;
import fr.m6.m6replay.media.component.VideoViewPlayerComponent$$MemberInjector;
import fr.m6.m6replay.provider.replay.usecase.GetProgramFromIdUseCase$$MemberInjector;
import fr.m6.m6replay.viewmodel.DeviceConsentViewModel$$MemberInjector;
import fr.m6.m6replay.viewmodel.ScopeViewModelFactory$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {
    public MemberInjectorRegistry() {
    }

    /**
     * The result depends only on scope's name string, not on the Class object itself. Two calls
     * for the same class return distinct injector instances, because nothing is cached here.
     */
    public <T> MemberInjector<T> getMemberInjector(Class<T> scope) {
        String fqcn = scope.getName();
        // Single bucket: every class name maps to bucket 0
        switch(fqcn.hashCode() & 0) {
            case 0:
                // fqcn is passed along so the bucket method switches on the same string without
                // calling getName again.
                return this.getMemberInjectorBucket0(scope, fqcn);
            default:
                return this.getMemberInjectorInChildrenRegistries(scope);
        }
    }

    /**
     * Each cast to MemberInjector<T> is unchecked under erasure. It is correct only because each
     * label equals the name of the class whose injector it builds, so T is that class.
     */
    private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> scope, String fqcn) {
        // Label order has no effect on which case runs, and duplicate labels would not compile. A
        // class can therefore appear at most once, anywhere in the list.
        switch(fqcn) {
            // Traced example: GetContentRatingUseCase.class yields this exact string, so this
            // label matches and a new GetContentRatingUseCase$$MemberInjector is returned.
            case "fr.m6.m6replay.component.contentrating.domain.usecase.GetContentRatingUseCase":
                return (MemberInjector<T>) new GetContentRatingUseCase$$MemberInjector();
            case "fr.m6.m6replay.viewmodel.DeviceConsentViewModel":
                return (MemberInjector<T>) new DeviceConsentViewModel$$MemberInjector();
            case "fr.m6.m6replay.feature.premium.domain.usecase.CheckReceiptUseCase":
                return (MemberInjector<T>) new CheckReceiptUseCase$$MemberInjector();
            case "fr.m6.m6replay.component.config.data.api.CustomizerServer":
                return (MemberInjector<T>) new CustomizerServer$$MemberInjector();
            // MiddlewareServer, UserServer and AbstractServer in common.api each have their own
            // label. A request for one of them never returns another's injector, whatever the
            // relation between the classes.
            case "fr.m6.m6replay.common.api.MiddlewareServer":
                return (MemberInjector<T>) new MiddlewareServer$$MemberInjector();
            case "fr.m6.m6replay.feature.premium.domain.usecase.GetSubscribedPacksUseCase":
                return (MemberInjector<T>) new GetSubscribedPacksUseCase$$MemberInjector();
            case "fr.m6.m6replay.feature.authentication.strategy.GigyaAuthHeadersStrategy":
                return (MemberInjector<T>) new GigyaAuthHeadersStrategy$$MemberInjector();
            case "fr.m6.m6replay.feature.heartbeat.DeviceSessionStrategy":
                return (MemberInjector<T>) new DeviceSessionStrategy$$MemberInjector();
            case "fr.m6.m6replay.component.config.domain.util.FilterConfigFunction":
                return (MemberInjector<T>) new FilterConfigFunction$$MemberInjector();
            case "fr.m6.m6replay.feature.drm.usecase.GetVideoUpfrontTokenUseCase":
                return (MemberInjector<T>) new GetVideoUpfrontTokenUseCase$$MemberInjector();
            // Provider classes are keyed like any other class: only the provider's own name is
            // compared, never the type it provides.
            case "fr.m6.m6replay.common.inject.OkHttpClientProvider":
                return (MemberInjector<T>) new OkHttpClientProvider$$MemberInjector();
            case "fr.m6.m6replay.feature.search.api.SearchServer":
                return (MemberInjector<T>) new SearchServer$$MemberInjector();
            case "fr.m6.m6replay.common.inject.ContentRatingManagerProvider":
                return (MemberInjector<T>) new ContentRatingManagerProvider$$MemberInjector();
            // The consent use cases are four separate keys (Get and Update, for device and for
            // account), and each is resolved only by its own exact name.
            case "fr.m6.m6replay.feature.gdpr.usecase.GetDeviceConsentUseCase":
                return (MemberInjector<T>) new GetDeviceConsentUseCase$$MemberInjector();
            case "fr.m6.m6replay.component.config.domain.usecase.GetConfigVersionUseCase":
                return (MemberInjector<T>) new GetConfigVersionUseCase$$MemberInjector();
            case "fr.m6.m6replay.component.config.domain.usecase.GetLocalAppLaunchUseCase":
                return (MemberInjector<T>) new GetLocalAppLaunchUseCase$$MemberInjector();
            case "fr.m6.m6replay.provider.replay.usecase.GetProgramFromIdUseCase":
                return (MemberInjector<T>) new GetProgramFromIdUseCase$$MemberInjector();
            case "fr.m6.m6replay.feature.search.viewmodel.SearchViewModel":
                return (MemberInjector<T>) new SearchViewModel$$MemberInjector();
            case "fr.m6.m6replay.common.api.AbstractServer":
                return (MemberInjector<T>) new AbstractServer$$MemberInjector();
            // OperatorResolutionErrorFragment also has an entry in FactoryRegistry. In toothpick
            // the factory builds the instance, while this injector fills the injected members of
            // an existing one.
            case "fr.m6.m6replay.feature.operator.OperatorResolutionErrorFragment":
                return (MemberInjector<T>) new OperatorResolutionErrorFragment$$MemberInjector();
            case "fr.m6.m6replay.common.api.UserServer":
                return (MemberInjector<T>) new UserServer$$MemberInjector();
            case "fr.m6.m6replay.feature.drm.usecase.GetLiveUpfrontTokenUseCase":
                return (MemberInjector<T>) new GetLiveUpfrontTokenUseCase$$MemberInjector();
            case "fr.m6.m6replay.viewmodel.ScopeViewModelFactory":
                return (MemberInjector<T>) new ScopeViewModelFactory$$MemberInjector();
            case "fr.m6.m6replay.feature.heartbeat.GigyaSessionStrategy":
                return (MemberInjector<T>) new GigyaSessionStrategy$$MemberInjector();
            case "fr.m6.m6replay.feature.gdpr.usecase.UpdateAccountConsentUseCase":
                return (MemberInjector<T>) new UpdateAccountConsentUseCase$$MemberInjector();
            // VideoViewPlayerComponent likewise has both a factory and a member injector, each
            // looked up in its own registry.
            case "fr.m6.m6replay.media.component.VideoViewPlayerComponent":
                return (MemberInjector<T>) new VideoViewPlayerComponent$$MemberInjector();
            case "fr.m6.m6replay.feature.gdpr.usecase.GetAccountConsentUseCase":
                return (MemberInjector<T>) new GetAccountConsentUseCase$$MemberInjector();
            case "fr.m6.m6replay.component.config.domain.usecase.GetCustomizerUseCase":
                return (MemberInjector<T>) new GetCustomizerUseCase$$MemberInjector();
            // GetRemoteAppLaunchUseCase and GetLocalAppLaunchUseCase differ by one word, yet the
            // switch needs a full exact match, so neither can be returned for the other.
            case "fr.m6.m6replay.component.config.domain.usecase.GetRemoteAppLaunchUseCase":
                return (MemberInjector<T>) new GetRemoteAppLaunchUseCase$$MemberInjector();
            case "fr.m6.m6replay.feature.premium.GigyaPremiumAuthenticationStrategy":
                return (MemberInjector<T>) new GigyaPremiumAuthenticationStrategy$$MemberInjector();
            // The key includes the package path common.usecase, so moving or renaming the class
            // changes its name and leaves this label unmatched until it is updated.
            case "fr.m6.m6replay.common.usecase.GetAccountUseCase":
                return (MemberInjector<T>) new GetAccountUseCase$$MemberInjector();
            case "fr.m6.m6replay.component.config.data.api.AppLaunchServer":
                return (MemberInjector<T>) new AppLaunchServer$$MemberInjector();
            case "fr.m6.m6replay.feature.authentication.strategy.DeviceAuthHeadersStrategy":
                return (MemberInjector<T>) new DeviceAuthHeadersStrategy$$MemberInjector();
            case "fr.m6.m6replay.feature.gdpr.usecase.UpdateDeviceConsentUseCase":
                return (MemberInjector<T>) new UpdateDeviceConsentUseCase$$MemberInjector();
            // Any other name, for example a subclass of a listed class, is delegated to the child
            // registries, which decide what is returned.
            default:
                return this.getMemberInjectorInChildrenRegistries(scope);
        }
    }
}
