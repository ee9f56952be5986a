/*
 * Plays one replay media item. onCreateInitialized creates and activates a media session,
 * publishing its token statically, and attaches the tagged MediaPlayerFragment or reuses an
 * existing one. onStart begins loading only while no load has been started. The media id and
 * program id come either from a "video" or "playlist" deep link or from the extras written by
 * makeMediaIdIntent. The Media is fetched on a background thread and passed to the player. A
 * missing id or a null result finishes the activity. onDestroy releases the session, clears the
 * static token and cancels the load.
 */
package fr.m6.m6replay.tv.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy;
import fr.m6.m6replay.feature.premium.PremiumUserLocator;
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.media.fragment.MediaPlayerFragment;
import fr.m6.m6replay.media.item.ReplayMediaItem;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.receiver.MediaButtonReceiver;

public class PlayerActivity extends BaseInitializedActivity {

    /**
     * Set in createMediaSession and reset to null in onDestroy when this activity's session is
     * released.
     */
    public static MediaSessionCompat.Token sMediaSessionToken;
    private MediaSessionCompat mSession;

    private ComponentName mEventReceiver;
    private MediaControllerCompat mMediaController;

    private MediaPlayerFragment mMediaPlayer;

    /**
     * Stays non-null after the first onStart, so later onStart calls do not reload the media until
     * onDestroy clears it.
     */
    private AsyncTask<String, Void, Media> mMediaAsyncTask;

    public void setMediaControllerCompat(MediaControllerCompat mediaController) {
        mMediaController = mediaController;
    }

    public MediaControllerCompat getMediaControllerCompat() {
        return mMediaController;
    }

    /**
     * These extras are read back in startQueue only when the intent is not a deep link.
     */
    public static Intent makeMediaIdIntent(Context context, String mediaId, long programId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("EXTRA_MEDIA_ID", mediaId);
        intent.putExtra("EXTRA_PROGRAM_ID", programId);
        return intent;
    }

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.player_activity);

        createMediaSession();

        // After recreation the fragment manager has already restored the player under this tag, so
        // it is reused rather than duplicated.
        mMediaPlayer = (MediaPlayerFragment) getSupportFragmentManager().findFragmentByTag("TAG_PLAYER_FRAGMENT");

        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayerFragment.newInstance(R.id.player_frame, false);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_frame, mMediaPlayer, "TAG_PLAYER_FRAGMENT")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }


        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMediaAsyncTask == null) {
            startQueue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventReceiver = null;

        if (mSession != null) {
            mSession.release();
            mSession = null;
            sMediaSessionToken = null;
        }

        if (mMediaAsyncTask != null) {
            mMediaAsyncTask.cancel(true);
            mMediaAsyncTask = null;
        }
    }

    private void startQueue() {
        String mediaId = null;
        // Zero is the fallback when no program id is supplied.
        long programId = 0;

        Intent intent = getIntent();
        if (DeepLinkMatcher.DeepLink.isDeepLink(intent)) {

            DeepLinkMatcher.DeepLink deeplink = DeepLinkMatcher.DeepLink.getDeepLink(intent);
            // A deep link that cannot be parsed, or that has another key, leaves mediaId null, and
            // the activity then finishes below.
            String key = deeplink != null ? deeplink.getKey() : null;
            if (key != null) {
                switch (key){
                    case "video":
                        programId = deeplink.getLongParam("programId", 0);
                        mediaId = deeplink.getStringParam("videoId");
                        break;
                    case "playlist":
                        programId = deeplink.getLongParam("programId", 0);
                        mediaId = deeplink.getStringParam("playlistId");
                        break;
                    default:
                        break;
                }
            }

        } else {
            programId = intent.getLongExtra("EXTRA_PROGRAM_ID", 0);
            if (intent.hasExtra("EXTRA_MEDIA_ID")) {
                mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");
            }
        }

        // Both a null id and an empty id finish the activity without starting a load.
        if (!TextUtils.isEmpty(mediaId)) {
            mMediaAsyncTask = new AsyncTask<String, Void, Media>() {

                @Override
                protected Media doInBackground(String... strings) {
                    // strings[0] is the media id and strings[1] is the program id as text. Because
                    // strings[1] is built as "" + programId, it is never empty. For example,
                    // programId 0 becomes "0", so getProgram is called with 0.
                    Program program = !TextUtils.isEmpty(strings[1]) ? ReplayProvider.getProgram(Service.getCode(Service.getDefaultService()), Long.parseLong(strings[1])) : null;
                    AuthenticationInfo authenticationInfo = null;
                    PremiumAuthenticationStrategy premiumStrategy = PremiumUserLocator.getStrategy();
                    // With no premium strategy, the lookup runs with null authentication info.
                    if (premiumStrategy != null) {
                        authenticationInfo = premiumStrategy.getAuthenticationInfo();
                    }

                    return ReplayProvider.getMediaFromId(Service.getCode(Service.getDefaultService()), strings[0], program, false, authenticationInfo);
                }

                @Override
                protected void onPostExecute(Media media) {
                    super.onPostExecute(media);

                    // Runs on the main thread. A null result, from a failed lookup or an unknown
                    // id, closes the player.
                    if (media != null) {
                        mMediaPlayer.play(new ReplayMediaItem(media));
                    } else {
                        finish();
                    }
                }
            };
            // The thread pool executor runs this load in parallel instead of queueing it on the
            // serial default executor.
            mMediaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaId, "" + programId);
        } else {
            finish();
        }

    }

    public MediaSessionCompat getMediaSession() {
        return mSession;
    }

    private void createMediaSession() {
        // The guard keeps repeated calls from creating and activating a second session.
        if (mSession == null) {
            mEventReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
            // Media button events are routed to MediaButtonReceiver in this package. No
            // PendingIntent is supplied.
            mSession = new MediaSessionCompat(this, "6play", mEventReceiver, null);

            sMediaSessionToken = mSession.getSessionToken();

            // Without these flags the session would not receive media button presses or transport
            // control commands.
            mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            mSession.setActive(true);

            // The controller stays available through getMediaControllerCompat for as long as the
            // activity lives.
            setMediaControllerCompat(mSession.getController());
        }
    }
}
