package fr.m6.m6replay.sixplay;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.analytics.TaggingPlan;
import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent;
import fr.m6.m6replay.lifecycle.ActivityLifecycleManagerImpl;
import fr.m6.m6replay.lifecycle.ActivityLifecycleObserverFactory;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, which takes this class (by its name) in place of the manifest's
 * Application and runs the real start through it. A device starts each run in a new process;
 * Robolectric starts every test in the same JVM, so what the previous start left in process-wide
 * singletons (the Picasso instance, the local broadcast manager and its receivers, the registered
 * tagging plans and activity observer factories, the app manager's initialized flag, the box's account,
 * the subscribed packs, the push token, the player parameters read from the config, the device's
 * consents) is dropped first, as a new process would have none. As a device does, the host refuses to
 * start an activity that the manifest does not declare.
 */
public class TestApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field plans = TaggingPlanImpl.class.getDeclaredField("mTaggingPlansList");
            plans.setAccessible(true);
            plans.set(TaggingPlanImpl.getInstance(), new ArrayList<TaggingPlan>());
            Field factories = ActivityLifecycleManagerImpl.class.getDeclaredField("mObserverFactories");
            factories.setAccessible(true);
            factories.set(ActivityLifecycleManagerImpl.getInstance(), new ArrayList<ActivityLifecycleObserverFactory>());
            Field gigya = Class.forName(M6GigyaManager.class.getName() + "$SingletonHolder").getDeclaredField("sInstance");
            Constructor<M6GigyaManager> newGigya = M6GigyaManager.class.getDeclaredConstructor();
            gigya.setAccessible(true);
            newGigya.setAccessible(true);
            gigya.set(null, newGigya.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppManager.getInstance().setInitialized(false);
        BytelAccountProvider.INSTANCE.setAccount(null);
        ReflectionHelpers.setStaticField(PremiumProvider.class, "sSubscribedPacks", Collections.emptyList());
        ReflectionHelpers.setField(PushManagerImpl.getInstance(), "mToken", null);
        ReflectionHelpers.setStaticField(ReplayProvider.class, "sAssetConfigs", null);
        ConsentManagerImpl.INSTANCE.setDeviceConsent(DeviceConsent.Companion.createDefaultDeviceConsent());
        super.attachBaseContext(base);
        shadowOf(this).checkActivities(true);
    }
}
