/*
 * Looks up a Toothpick Factory for a requested class in the TV module. getFactory takes the
 * class's fully qualified name, sends it to a single name bucket, and that bucket's string switch
 * builds a new factory for each TV class it lists. Any other name goes on to the child registries
 * that the constructor attaches, one for the shared library and one for each plugin module. The
 * registry keeps no state beyond that list of children, so lookups can run in any order.
 */
package fr.m6.m6replay.tv;

import fr.m6.m6replay.tv.activity.AccountActivity$$Factory;
import fr.m6.m6replay.tv.activity.HomeActivity$$Factory;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingCongratulationsFragment$$Factory;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingFlowControlFragment$$Factory;
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingWelcomeFragment$$Factory;
import fr.m6.m6replay.tv.feature.recommendations.DefaultChannelJobService$$Factory;
import fr.m6.m6replay.tv.feature.recommendations.RecommendationsRepository$$Factory;
import fr.m6.m6replay.tv.feature.recommendations.WatchNextSyncJobService$$Factory;
import fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment$$Factory;
import fr.m6.m6replay.tv.fragment.HistoryDetailsGridFragment$$Factory;
import fr.m6.m6replay.tv.fragment.HomeFragment$$Factory;
import fr.m6.m6replay.tv.fragment.ProgramDetailsFragment$$Factory;
import fr.m6.m6replay.tv.fragment.SearchFragment$$Factory;
import fr.m6.m6replay.tv.fragment.account.AccountSubscriptionsFragment$$Factory;
import fr.m6.m6replay.tv.media.control.widget.TvClipControl$$Factory;
import fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider$$Factory;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/**
 * Declared final, so the set of classes it answers for changes only by editing the switch below or
 * by adding a child registry in the constructor.
 */
public final class FactoryRegistry extends AbstractFactoryRegistry {

  /**
   * Each child answers for the classes of one other module. A module left out of this list has
   * none of its factories reachable through this registry, because the switch only knows TV
   * classes.
   */
  public FactoryRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.gelf.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.graphite.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.firebase.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.googleanalytics.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.exoplayer.FactoryRegistry());
    addChildRegistry(new fr.m6.m6replay.plugin.primetime.FactoryRegistry());
  }

  /**
   * clazz.getName() runs first, so a null class throws NullPointerException before any bucket or
   * child is consulted.
   */
  @Override public <T> Factory<T> getFactory(Class<T> clazz) {
    String name = clazz.getName();
    if ((name.hashCode() & 0) != 0) {
      return getFactoryInChildrenRegistries(clazz);
    }
    // A mask of 0 turns every hash code into 0, so every name is handed to bucket 0 together with
    // the name already computed.
    return getFactoryBucket0(clazz, name);
  }

  /**
   * The switch matches the exact fully qualified name, so a class that is renamed or moved to
   * another package stops matching and drops to the default branch. Each hit constructs a fresh
   * factory object. The unchecked cast holds because each case string is the name of the very
   * class its factory builds.
   */
  private <T> Factory<T> getFactoryBucket0(Class<T> clazz, String name) {
    switch (name) {
      // Each string appears only once and the switch hashes it, so the order of the cases has no
      // effect on which factory is returned.
      case "fr.m6.m6replay.tv.feature.recommendations.RecommendationsRepository":
        //noinspection unchecked
        return (Factory<T>) new RecommendationsRepository$$Factory();
      case "fr.m6.m6replay.tv.activity.HomeActivity":
        //noinspection unchecked
        return (Factory<T>) new HomeActivity$$Factory();
      case "fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment":
        //noinspection unchecked
        return (Factory<T>) new ClipPlaybackOverlayFragment$$Factory();
      case "fr.m6.m6replay.tv.fragment.HistoryDetailsGridFragment":
        //noinspection unchecked
        return (Factory<T>) new HistoryDetailsGridFragment$$Factory();
      case "fr.m6.m6replay.tv.fragment.HomeFragment":
        //noinspection unchecked
        return (Factory<T>) new HomeFragment$$Factory();
      case "fr.m6.m6replay.tv.fragment.ProgramDetailsFragment":
        //noinspection unchecked
        return (Factory<T>) new ProgramDetailsFragment$$Factory();
      case "fr.m6.m6replay.tv.fragment.SearchFragment":
        //noinspection unchecked
        return (Factory<T>) new SearchFragment$$Factory();
      case "fr.m6.m6replay.tv.media.control.widget.TvClipControl":
        //noinspection unchecked
        return (Factory<T>) new TvClipControl$$Factory();
      case "fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider":
        //noinspection unchecked
        return (Factory<T>) new AlgoliaSuggestionContentProvider$$Factory();
      case "fr.m6.m6replay.tv.activity.AccountActivity":
        //noinspection unchecked
        return (Factory<T>) new AccountActivity$$Factory();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingCongratulationsFragment":
        //noinspection unchecked
        return (Factory<T>) new LockedContentOnBoardingCongratulationsFragment$$Factory();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingFlowControlFragment":
        //noinspection unchecked
        return (Factory<T>) new LockedContentOnBoardingFlowControlFragment$$Factory();
      case "fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingWelcomeFragment":
        //noinspection unchecked
        return (Factory<T>) new LockedContentOnBoardingWelcomeFragment$$Factory();
      case "fr.m6.m6replay.tv.feature.recommendations.DefaultChannelJobService":
        //noinspection unchecked
        return (Factory<T>) new DefaultChannelJobService$$Factory();
      case "fr.m6.m6replay.tv.feature.recommendations.WatchNextSyncJobService":
        //noinspection unchecked
        return (Factory<T>) new WatchNextSyncJobService$$Factory();
      case "fr.m6.m6replay.tv.fragment.account.AccountSubscriptionsFragment":
        //noinspection unchecked
        return (Factory<T>) new AccountSubscriptionsFragment$$Factory();
      // Names not listed here, including those of classes from the library and plugin modules, are
      // resolved by the children, and their answer is returned unchanged.
      default:
        return getFactoryInChildrenRegistries(clazz);
    }
  }
}
