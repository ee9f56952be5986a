/*
 * Hosts HomeFragment and turns launch intents into navigation. onCreateInitialized first injects
 * the handler and the sync runner. It then either dispatches a deep link by its key or shows the
 * home screen. On Android O and later it also schedules recommendation syncing. Pack, video and
 * playlist links start media through PremiumContentHandler and still install the home fragment.
 * Login links open the account screen or a callback link. Results from started activities are
 * forwarded to the handler.
 */
package fr.m6.m6replay.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.app.BrowseSupportFragment;
import android.support.v4.app.Fragment;

import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.helper.link.LinkLauncher;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.feature.recommendations.RecommendationsSyncRunner;
import fr.m6.m6replay.tv.fragment.HomeFragment;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * {@link android.app.Activity} to host {@link HomeFragment}.
 */
public class HomeActivity extends BaseInitializedActivity implements PremiumContentHandler.Client {

    @Inject
    PremiumContentHandler mPremiumContentHandler;

    @Inject
    RecommendationsSyncRunner recommendationsSyncRunner;

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);

        // The injected fields must be set before handleDeeplink and the sync scheduling below use
        // them.
        Toothpick.inject(this, getScope());

        setContentView(R.layout.home_activity);

        Toothpick.inject(this, getScope());

        Intent intent = getIntent();

        // A plain launch shows the home screen with no welcome service id.
        if (DeepLinkMatcher.DeepLink.isDeepLink(intent)) {
            handleDeeplink(intent);
        } else {
            goToHome(null);
        }

        // Start the sync of recommendations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recommendationsSyncRunner.scheduleSyncing(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Propagate event to PremiumContentHandler
        mPremiumContentHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    private void handleDeeplink(Intent intent) {
        DeepLinkMatcher.DeepLink deeplink = DeepLinkMatcher.DeepLink.getDeepLink(intent);

        // When no deep link can be extracted, no fragment is set by this method.
        if (deeplink != null) {
            switch (deeplink.getKey()) {
                case "accueil":
                    // The "serviceCodeUrl" parameter becomes the welcome service id handed to
                    // HomeFragment.
                    goToHome(deeplink.getStringParam("serviceCodeUrl"));
                    break;
                case "login":
                    goToLogin(deeplink);
                    break;
                case "pack":
                    // Starts the media and then still installs the home fragment in this activity.
                    // The video and playlist cases follow the same order.
                    goToPremiumSubscription(deeplink);
                    goToHome(null);
                    break;
                case "video":
                    goToVideo(deeplink);
                    goToHome(null);
                    break;
                case "playlist":
                    goToPlaylist(deeplink);
                    goToHome(null);
                    break;
                default:
                    goToHome(null);
                    break;
            }
        }
    }

    private void goToHome(String welcomeServiceId) {
        // Show the home fragment
        setCurrentFragment(HomeFragment.newInstance(BrowseSupportFragment.createArgs(null, null, BrowseSupportFragment.HEADERS_HIDDEN), welcomeServiceId));
    }

    private void goToLogin(@Nullable DeepLinkMatcher.DeepLink deepLink) {
        // Stays null unless the original URI has a "callbackUrl" query parameter. For example,
        // "...?callbackUrl=X" makes it Uri.parse("X").
        Uri deeplinkUri = null;

        if (deepLink != null) {
            Uri uri = deepLink.getOriginalUri();
            String callbackUrl = uri.getQueryParameter("callbackUrl");
            if (callbackUrl != null) {
                deeplinkUri = Uri.parse(callbackUrl);
            }
        }

        // A signed-out user goes to AccountActivity with request code 1 and the callback. A
        // connected user with a callback has the link launched directly. Only a connected user
        // without a callback lands on the home screen.
        if (!M6GigyaManager.getInstance().isConnected()) {
            AccountActivity.startActivity(this, 1, deeplinkUri);
        } else if (deeplinkUri != null) {
            LinkLauncher.launchLink(this, deeplinkUri, false);
        } else {
            goToHome(null);
        }
    }

    private void goToPremiumSubscription(@NonNull DeepLinkMatcher.DeepLink deeplink) {
        // Pack links read "mediaId" but use the same handler call as videos and playlists.
        String id = deeplink.getStringParam("mediaId");

        mPremiumContentHandler.startMediaFromId(id, this);
    }

    private void goToVideo(@NonNull DeepLinkMatcher.DeepLink deeplink) {
        String id = deeplink.getStringParam("videoId");

        mPremiumContentHandler.startMediaFromId(id, this);
    }

    private void goToPlaylist(@NonNull DeepLinkMatcher.DeepLink deeplink) {
        String id = deeplink.getStringParam("playlistId");

        mPremiumContentHandler.startMediaFromId(id, this);
    }

    private void setCurrentFragment(@NonNull Fragment fragment) {
        // If the HomeFragment is already added, don't replace it
        if (getSupportFragmentManager().findFragmentByTag("HomeFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, "HomeFragment")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /*********************
     * PremiumContentHandler.Client
     ********************/

    @Override
    public Context getContext() {
        // The handler receives this activity as its Context.
        return this;
    }
}
