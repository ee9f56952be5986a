/*
 * Toothpick module that binds each server type, plus the recommendations sync runner, to one
 * instance built when the module is constructed. Most servers receive the parent scope. The
 * consent server also gets the shared ConsentManagerImpl instance, and the sync runner takes no
 * arguments. Because the bindings use toInstance, lookups of these types return these same
 * objects.
 */
package fr.m6.m6replay.tv.common.inject;

import fr.m6.m6replay.component.config.data.api.AppLaunchServer;
import fr.m6.m6replay.component.config.data.api.CustomizerServer;
import fr.m6.m6replay.component.contentrating.data.api.ContentRatingServer;
import fr.m6.m6replay.feature.drm.api.DrmServer;
import fr.m6.m6replay.feature.gdpr.api.ConsentServer;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl;
import fr.m6.m6replay.feature.premium.data.api.ReceiptServer;
import fr.m6.m6replay.feature.premium.data.api.SubscriptionServer;
import fr.m6.m6replay.feature.search.api.SearchServer;
import fr.m6.m6replay.provider.replay.api.ReplayServer;
import fr.m6.m6replay.tv.feature.recommendations.RecommendationsSyncRunner;

import toothpick.Scope;
import toothpick.config.Module;

public class TvApplicationModule extends Module{

    public TvApplicationModule(Scope parentScope) {
        // Instances are created eagerly here, so their constructors run when the module is built
        // rather than on first injection.
        bind(AppLaunchServer.class).toInstance(new AppLaunchServer(parentScope));
        bind(CustomizerServer.class).toInstance(new CustomizerServer(parentScope));
        bind(ReceiptServer.class).toInstance(new ReceiptServer(parentScope));
        bind(SubscriptionServer.class).toInstance(new SubscriptionServer(parentScope));
        bind(ConsentServer.class).toInstance(new ConsentServer(parentScope, ConsentManagerImpl.INSTANCE));
        bind(ContentRatingServer.class).toInstance(new ContentRatingServer(parentScope));
        bind(DrmServer.class).toInstance(new DrmServer(parentScope));
        bind(ReplayServer.class).toInstance(new ReplayServer(parentScope));
        bind(SearchServer.class).toInstance(new SearchServer(parentScope));
        bind(RecommendationsSyncRunner.class).toInstance(new RecommendationsSyncRunner());
    }

}
