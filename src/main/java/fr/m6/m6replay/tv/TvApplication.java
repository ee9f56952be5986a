/*
 * Sets up the TV edition of the application on top of CommonApplication's startup. It registers
 * process-wide singletons: the Picasso image loader, TV widget classes for each abstract player
 * control, the available player components, and a list of analytics tagging plans. It also starts
 * Crashlytics, adds a reporter factory and sets a header logo factory. The dependency scope comes
 * from the base class. This class adds the TV module to that scope, reports the TV device type,
 * and supplies a platform read from configuration.
 */
package fr.m6.m6replay.tv;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.sollevia.plugin.apteligent.ApteligentTaggingPlan;

import fr.m6.m6replay.CommonApplication;
import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.analytics.firebase.FATaggingPlan;
import fr.m6.m6replay.analytics.gelf.GelfTaggingPlan;
import fr.m6.m6replay.analytics.googleanalytics.GoogleAnalyticsTaggingPlan;
import fr.m6.m6replay.analytics.googleanalytics.GoogleAnalyticsTrackerImpl;
import fr.m6.m6replay.analytics.graphite.GraphiteTaggingPlan;
import fr.m6.m6replay.drawable.HeaderLogoHandler;
import fr.m6.m6replay.drawable.TwoImagesHeaderFactory;
import fr.m6.m6replay.media.component.ExoPlayerComponent;
import fr.m6.m6replay.media.component.PlayerComponentLocator;
import fr.m6.m6replay.media.component.PrimeTimePlayerComponent;
import fr.m6.m6replay.media.component.VideoViewPlayerComponent;
import fr.m6.m6replay.media.control.AdControl;
import fr.m6.m6replay.media.control.ClipControl;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.reporter.ReplayAnalyticsReporterFactory;
import fr.m6.m6replay.media.reporter.ReplayReporterLocator;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.Platform;
import fr.m6.m6replay.model.PlatformFromConfig;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.tv.common.inject.TvApplicationModule;
import fr.m6.m6replay.tv.feature.recommendations.ClipsHistoryChangedReceiver;
import fr.m6.m6replay.tv.media.control.widget.TvAdControl;
import fr.m6.m6replay.tv.media.control.widget.TvClipControl;
import fr.m6.m6replay.tv.media.control.widget.TvErrorControl;
import fr.m6.m6replay.util.PicassoUtils;

import io.fabric.sdk.android.Fabric;

import toothpick.Scope;

/**
 * Abstract, so a concrete subclass has to be the application class that runs this setup.
 */
public abstract class TvApplication extends CommonApplication {

  @Override
  protected void onApplicationCreated() {
    // The base setup runs first, so the registrations below add to whatever it has already
    // configured.
    super.onApplicationCreated();

    // Picasso accepts a singleton only before its default instance is first used, so this has to
    // come early in startup. LruCache takes its size in bytes, so the memory cache here is limited
    // to 1,000,000 bytes.
    Picasso.setSingletonInstance(
        PicassoUtils.createPicassoBuilder(this)
            .memoryCache(new LruCache(1000 * 1000))
            .build()
    );

    // Each pair maps an abstract control type to its TV widget class, so the player builds the TV
    // variant whenever it asks the locator for that control.
    ControlLocator.addControlClass(AdControl.class, TvAdControl.class);
    ControlLocator.addControlClass(ClipControl.class, TvClipControl.class);
    ControlLocator.addControlClass(ErrorControl.class, TvErrorControl.class);

    // Of the three components, only ExoPlayer is registered with true; the other two pass false.
    PlayerComponentLocator.addPlayerComponent(
        ExoPlayerComponent.getName(), ExoPlayerComponent.class, true
    );
    PlayerComponentLocator.addPlayerComponent(
        VideoViewPlayerComponent.getName(), VideoViewPlayerComponent.class, false
    );
    PlayerComponentLocator.addPlayerComponent(
        PrimeTimePlayerComponent.getName(), PrimeTimePlayerComponent.class, false
    );

    // Init analytics
    TaggingPlanImpl.getInstance().addTaggingPlan(
        new FATaggingPlan(this, getScope())
    );
    TaggingPlanImpl.getInstance().addTaggingPlan(
        new GelfTaggingPlan(this, getScope())
    );
    TaggingPlanImpl.getInstance().addTaggingPlan(
        new GoogleAnalyticsTaggingPlan(
            new GoogleAnalyticsTrackerImpl(this, getScope())
        )
    );
    TaggingPlanImpl.getInstance().addTaggingPlan(
        new GraphiteTaggingPlan(this, getScope())
    );
    TaggingPlanImpl.getInstance().addTaggingPlan(
        new ApteligentTaggingPlan(this)
    );

    // Init Fabric
    CrashlyticsCore core = new CrashlyticsCore.Builder().build();
    // Fabric.with starts Crashlytics with a core built from default settings, so crash reporting
    // begins only from this point of startup onward.
    Fabric.with(this, new Crashlytics.Builder().core(core).build());

    ReplayReporterLocator.getInstance().addFactory(new ReplayAnalyticsReporterFactory());

    HeaderLogoHandler.INSTANCE.setFactory(new TwoImagesHeaderFactory());

    // The clips history receiver is registered only on Android 8.0 (API 26) and later, so older
    // devices never create it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      AccountProvider.registerClipsHistoryChangesBroadcastReceiver(getApplicationContext(),
          new ClipsHistoryChangedReceiver(getScope()));
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    // MultiDex.install must run right after the base context is attached. It has to come before
    // code from secondary dex files is loaded on devices that lack native multidex support.
    super.attachBaseContext(base);

    MultiDex.install(this);
  }

  @Override
  protected void installModules(Scope scope) {
    // The base modules are installed first, and then the TV module, which is built with the same
    // scope, is added on top.
    super.installModules(scope);

    scope.installModules(new TvApplicationModule(scope));
  }

  @Override
  protected final Platform getPlatform() {
    // Declared final, so subclasses cannot change where the platform comes from; each call builds
    // a new PlatformFromConfig.
    return new PlatformFromConfig(this);
  }

  @Override
  protected DeviceType getDeviceType() {
    return DeviceType.TV;
  }
}
