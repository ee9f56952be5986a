/*
 * Looks up a Toothpick MemberInjector, the object that fills the injectable members of an instance
 * that already exists, for a requested class in the TV module. getMemberInjector routes the
 * class's fully qualified name to a single bucket, whose string switch builds a new injector for
 * each TV class it lists. Any other name goes to the child registries that the constructor
 * attaches for the library and plugin modules. Its set of names differs from the factory
 * registry's. RecommendationsRepository has a factory but no injector here. BaseConsentFragment,
 * BaseRecommendationsService and LockedContentWithRelogingOptionFragment have injectors here but
 * no factory.
 */
package fr.m6.m6replay.tv;

import fr.m6.m6replay.tv.activity.AccountActivity$$MemberInjector;
import fr.m6.m6replay.tv.activity.HomeActivity$$MemberInjector;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingCongratulationsFragment$$MemberInjector;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingFlowControlFragment$$MemberInjector;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingWelcomeFragment$$MemberInjector;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentWithRelogingOptionFragment$$MemberInjector;
import fr.m6.m6replay.tv.feature.recommendations.BaseRecommendationsService$$MemberInjector;
import fr.m6.m6replay.tv.feature.recommendations.DefaultChannelJobService$$MemberInjector;
import fr.m6.m6replay.tv.feature.recommendations.WatchNextSyncJobService$$MemberInjector;
import fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.HistoryDetailsGridFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.HomeFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.ProgramDetailsFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.SearchFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.account.AccountSubscriptionsFragment$$MemberInjector;
import fr.m6.m6replay.tv.fragment.account.legal.BaseConsentFragment$$MemberInjector;
import fr.m6.m6replay.tv.media.control.widget.TvClipControl$$MemberInjector;
import fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

/**
 * Declared final, so lookups change only by editing the switch below or by attaching another child
 * registry.
 */
public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

  /**
   * The children are the same modules, in the same order, as in the factory registry. A class from
   * a module missing from this list has no injector reachable through this registry.
   */
  public MemberInjectorRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.gelf.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.graphite.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.firebase.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.googleanalytics.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.exoplayer.MemberInjectorRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.primetime.MemberInjectorRegistry());
  }

  /**
   * A null class fails on getName with NullPointerException before any bucket or child is asked.
   */
  @Override public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
    String name = clazz.getName();
    if ((name.hashCode() & 0) != 0) {
      return getMemberInjectorInChildrenRegistries(clazz);
    }
    // Masking the hash code with 0 gives 0 for every name, so each lookup continues to bucket 0
    // with the name it already holds.
    return getMemberInjectorBucket0(clazz, name);
  }

  /**
   * Matching is on the exact fully qualified name. After a class is renamed or moved, its entry no
   * longer matches, and the lookup goes to the children instead. Every hit creates a new injector
   * instance. The cast is sound because each case string names the class that its injector fills.
   */
  private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> clazz, String name) {
    switch (name) {
      case "fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new ClipPlaybackOverlayFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.fragment.ProgramDetailsFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new ProgramDetailsFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingWelcomeFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new LockedContentOnBoardingWelcomeFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.activity.HomeActivity":
        //noinspection unchecked
        return (MemberInjector<T>) new HomeActivity$$MemberInjector();
      // This class is listed only here and not in the factory registry, so this registry serves it
      // an injector, but its instance is not built through the factory registry.
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentWithRelogingOptionFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new LockedContentWithRelogingOptionFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.fragment.HomeFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new HomeFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.fragment.HistoryDetailsGridFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new HistoryDetailsGridFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider":
        //noinspection unchecked
        return (MemberInjector<T>) new AlgoliaSuggestionContentProvider$$MemberInjector();
      case "fr.m6.m6replay.tv.feature.recommendations.WatchNextSyncJobService":
        //noinspection unchecked
        return (MemberInjector<T>) new WatchNextSyncJobService$$MemberInjector();
      case "fr.m6.m6replay.tv.media.control.widget.TvClipControl":
        //noinspection unchecked
        return (MemberInjector<T>) new TvClipControl$$MemberInjector();
      case "fr.m6.m6replay.tv.fragment.SearchFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new SearchFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.feature.recommendations.DefaultChannelJobService":
        //noinspection unchecked
        return (MemberInjector<T>) new DefaultChannelJobService$$MemberInjector();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingFlowControlFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new LockedContentOnBoardingFlowControlFragment$$MemberInjector();
      // Like LockedContentWithRelogingOptionFragment and BaseRecommendationsService, this entry
      // has an injector but no matching factory entry.
      case "fr.m6.m6replay.tv.fragment.account.legal.BaseConsentFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new BaseConsentFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.fragment.account.AccountSubscriptionsFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new AccountSubscriptionsFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingCongratulationsFragment":
        //noinspection unchecked
        return (MemberInjector<T>) new LockedContentOnBoardingCongratulationsFragment$$MemberInjector();
      case "fr.m6.m6replay.tv.activity.AccountActivity":
        //noinspection unchecked
        return (MemberInjector<T>) new AccountActivity$$MemberInjector();
      // The factory registry has no entry for this service, only for the DefaultChannelJobService
      // and WatchNextSyncJobService it sits beside in the same package.
      case "fr.m6.m6replay.tv.feature.recommendations.BaseRecommendationsService":
        //noinspection unchecked
        return (MemberInjector<T>) new BaseRecommendationsService$$MemberInjector();
      // The default branch hands names unknown to the TV module, such as library or plugin
      // classes, to the children and returns their answer as is.
      default:
        return getMemberInjectorInChildrenRegistries(clazz);
    }
  }
}
