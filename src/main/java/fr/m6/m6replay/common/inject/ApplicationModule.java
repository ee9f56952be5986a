/*
 * Registers the application-wide bindings of a Toothpick scope: shared singletons, a config built
 * on the account state stream, and one reporter creator per media reporter type. Several objects
 * are also published through static locators or providers, so code that reads those statics and
 * code that is injected get the same instance.
 */
package fr.m6.m6replay.common.inject;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.component.config.ConfigImpl;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerProducer;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.media.reporter.AdHandlerReporterCreator;
import fr.m6.m6replay.media.reporter.AdHandlerReporterLocator;
import fr.m6.m6replay.media.reporter.BarkerReporterCreator;
import fr.m6.m6replay.media.reporter.BarkerReporterLocator;
import fr.m6.m6replay.media.reporter.LiveReporterCreator;
import fr.m6.m6replay.media.reporter.LiveReporterLocator;
import fr.m6.m6replay.media.reporter.ReplayReporterCreator;
import fr.m6.m6replay.media.reporter.ReplayReporterLocator;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.viewmodel.ScopeViewModelFactory;

import okhttp3.OkHttpClient;

import toothpick.Scope;
import toothpick.config.Module;

public class ApplicationModule extends Module {

    public ApplicationModule(Scope scope) {
        super();

        // The provider injects Context, customer name and version name from this scope as soon as
        // it is built, so those must already be bound there. The client itself is built once per
        // scope, on first request.
        bind(OkHttpClient.class).toProviderInstance(new OkHttpClientProvider(scope)).providesSingletonInScope();

        M6GigyaManager m6GigyaManager = M6GigyaManager.getInstance();
        bind(M6GigyaManager.class).toInstance(m6GigyaManager);

        bind(AppManager.class).toInstance(AppManager.getInstance());
        bind(TaggingPlanImpl.class).toInstance(TaggingPlanImpl.getInstance());

        // Uses the same account manager instance bound above, so the config follows that manager's
        // account state.
        ConfigImpl config = new ConfigImpl(scope, m6GigyaManager.accountStateObservable());
        ConfigProvider.setConfig(config);
        bind(Config.class).toInstance(config);

        // Each creator is set in its locator before binding, so static lookups and injection
        // return this very object.
        ReplayReporterCreator replayReporterCreator = new ReplayReporterCreator();
        ReplayReporterLocator.setInstance(replayReporterCreator);
        bind(ReplayReporterCreator.class).toInstance(replayReporterCreator);

        LiveReporterCreator liveReporterCreator = new LiveReporterCreator();
        LiveReporterLocator.setInstance(liveReporterCreator);
        bind(LiveReporterCreator.class).toInstance(liveReporterCreator);

        BarkerReporterCreator barkerReporterCreator = new BarkerReporterCreator();
        BarkerReporterLocator.setInstance(barkerReporterCreator);
        bind(BarkerReporterCreator.class).toInstance(barkerReporterCreator);

        AdHandlerReporterCreator adHandlerReporterCreator = new AdHandlerReporterCreator();
        AdHandlerReporterLocator.setInstance(adHandlerReporterCreator);
        bind(AdHandlerReporterCreator.class).toInstance(adHandlerReporterCreator);

        // One consent object is bound under both interfaces, so the consumer and producer sides
        // share its state.
        bind(ConsentManager.class)
                .toInstance(ConsentManagerImpl.INSTANCE);
        bind(ConsentManagerProducer.class)
                .toInstance(ConsentManagerImpl.INSTANCE);

        bind(ScopeViewModelFactory.class).toInstance(new ScopeViewModelFactory(scope));
    }

}
