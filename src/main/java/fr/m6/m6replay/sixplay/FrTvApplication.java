/*
 * Application base that runs after the parent's creation steps and wires up shared features. It
 * sets the session strategy returned by the subclass and registers deep-link rewrites, plus the
 * FreeWheel ad handler, parser and player component. It also registers tagging plans and the
 * streaming and ad reporters. A single Krux tagging plan serves both as a tagging plan and as the
 * user segment source. Subclasses supply only getStrategy.
 */
package fr.m6.m6replay.sixplay;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.analytics.estat.EstatUtils;
import fr.m6.m6replay.analytics.krux.KruxTaggingPlan;
import fr.m6.m6replay.analytics.evdevio.EvdevioTaggingPlan;
import fr.m6.m6replay.common.locator.ExtraDataParserLocator;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationStrategy;
import fr.m6.m6replay.media.ad.AdHandlerFactoryLocator;
import fr.m6.m6replay.media.ad.freewheel.FreeWheelAdHandlerFactory;
import fr.m6.m6replay.media.ad.freewheel.FreeWheelAdParser;
import fr.m6.m6replay.media.component.FreeWheelPlayerComponent;
import fr.m6.m6replay.media.component.PlayerComponentLocator;
import fr.m6.m6replay.media.reporter.AdHandlerReporterLocator;
import fr.m6.m6replay.media.reporter.ReplayReporterLocator;
import fr.m6.m6replay.media.reporter.estat.ReplayEstatStreamingReporterFactory;
import fr.m6.m6replay.media.reporter.freewheel.FreeWheelAdHandlerReporterFactory;
import fr.m6.m6replay.segmentation.UserSegmentationManagerImpl;
import fr.m6.m6replay.tv.TvApplication;
import fr.m6.m6replay.tv.receiver.DeepLinkReceiver;

public abstract class FrTvApplication extends TvApplication
{
    @Override
    protected void onApplicationCreated()
    {
        super.onApplicationCreated();

        // getStrategy is an abstract hook called here during creation, so a subclass must be able
        // to build its strategy at this point; the result goes to the static provider.
        SessionAuthenticationProvider.setStrategy(getStrategy());

        // Redirect the channel shortcuts to their home pages
        DeepLinkReceiver.init(this, "sixplay", deepLinkMatcher -> {
            deepLinkMatcher.addTransformer("sixplay://sixter/*", "sixplay://service/6ter/rubrique/accueil")
                    .addTransformer("sixplay://wneuf/*", "sixplay://service/w9/rubrique/accueil");
            // The configuration lambda returns null; its only effect is the transformers added
            // above.
            return null;
        });

        // The handler factory and the extra-data parser on the next line are registered under the
        // same key, "freewheel".
        AdHandlerFactoryLocator.addFactory("freewheel", new FreeWheelAdHandlerFactory(), true);
        ExtraDataParserLocator.addParser("freewheel", new FreeWheelAdParser());

        PlayerComponentLocator.addPlayerComponent(FreeWheelPlayerComponent.getName(), FreeWheelPlayerComponent.class, false);

        // Init tagging plans
        EstatUtils.init(this);

        TaggingPlanImpl.getInstance().addTaggingPlan(new EvdevioTaggingPlan(getScope()));

        // The plan is kept in a local variable so that one object both receives tagging events and
        // answers segment queries through UserSegmentationManagerImpl.
        KruxTaggingPlan kruxTaggingPlan = new KruxTaggingPlan(this, getScope());
        TaggingPlanImpl.getInstance().addTaggingPlan(kruxTaggingPlan);
        UserSegmentationManagerImpl.getInstance().setUserSegmentationSolution(kruxTaggingPlan);

        // The reporter factories are added to the shared locators only after the tagging plans are
        // in place.
        ReplayReporterLocator.getInstance().addFactory(new ReplayEstatStreamingReporterFactory());
        AdHandlerReporterLocator.getInstance().addFactory(new FreeWheelAdHandlerReporterFactory());
    }

    protected abstract SessionAuthenticationStrategy getStrategy();
}
