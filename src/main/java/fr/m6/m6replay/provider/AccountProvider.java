package fr.m6.m6replay.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.authentication.GigyaAuthenticatedUserInfo;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.parser.account.InterestsParser;
import fr.m6.m6replay.parser.replay.ClipsHistoryParser;
import fr.m6.m6replay.parser.replay.ProgramsParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

/**
 * The user's data on the users API: followed programs, interests, clips history with the resume
 * points of the clips, and the playback sessions that feed them. The user is the one the session
 * authentication gives, or the Gigya account passed in. What was read is kept until clearCache.
 */
public class AccountProvider {

    public static final String ACTION_CLIPS_HISTORY_CHANGED = "fr.m6.m6replay.provider.AccountProvider.ACTION_CLIPS_HISTORY_CHANGED";

    private static final Map<Long, ClipTimecode> sClipTimecodes = new ConcurrentHashMap<>();
    private static final Set<Long> sSubscribedProgramIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    private static volatile List<Interest> sInterests;
    private static volatile boolean sPrefetched;
    private static volatile boolean sDegraded;
    private static Context sContext;

    /**
     * Reads the followed programs and the clips history of the signed-in user, so that follow
     * marks and resume points are known from the start. A failure marks the account data as
     * degraded. Returns whether it was read.
     */
    @WorkerThread
    public static boolean prefetch() {
        AuthenticatedUserInfo userInfo = getUserInfo();
        sPrefetched = userInfo == null || (getSubscribedPrograms(userInfo) != null && getClipsHistory(userInfo, 30) != null);
        return sPrefetched;
    }

    public static boolean isPrefetched() {
        return sPrefetched;
    }

    /**
     * True when the last read of the user's data failed.
     */
    public static boolean isDegraded() {
        return sDegraded;
    }

    public static void clearCache() {
        sClipTimecodes.clear();
        sSubscribedProgramIds.clear();
        sInterests = null;
        sPrefetched = false;
    }

    // Programs

    public static boolean isProgramSubscribed(Program program) {
        return program != null && sSubscribedProgramIds.contains(program.getId());
    }

    @WorkerThread
    public static boolean subscribeToProgram(Program program, M6Account account) {
        return changeProgramSubscription(program, account, true);
    }

    @WorkerThread
    public static boolean unsubscribeToProgram(Program program, M6Account account) {
        return changeProgramSubscription(program, account, false);
    }

    private static boolean changeProgramSubscription(Program program, M6Account account, boolean subscribe) {
        boolean success = isSuccessful(WebServices.subscribeToProgram(new GigyaAuthenticatedUserInfo(account.getUID()), program.getId(), subscribe));
        if (success) {
            if (subscribe) {
                sSubscribedProgramIds.add(program.getId());
            } else {
                sSubscribedProgramIds.remove(program.getId());
            }
        }
        return success;
    }

    /**
     * The user's latest watched media (at most mediaCount) and the programs of the selection: the
     * followed ones, then, with suggestions, the programs of the watched media not followed.
     * Null when the user is not known or the data cannot be read.
     */
    @WorkerThread
    public static Pair<List<Media>, List<Program>> getSelection(int mediaCount, boolean withSuggestions) {
        AuthenticatedUserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return null;
        }
        List<Program> programs = getSubscribedPrograms(userInfo);
        List<Media> medias = getClipsHistory(userInfo, mediaCount);
        if (programs == null || medias == null) {
            return null;
        }
        List<Program> selection = new ArrayList<>(programs);
        if (withSuggestions) {
            for (Media media : medias) {
                Program program = media.getProgram();
                if (program != null && !isProgramSubscribed(program) && !selection.contains(program)) {
                    selection.add(program);
                }
            }
        }
        return Pair.create(medias, selection);
    }

    private static List<Program> getSubscribedPrograms(AuthenticatedUserInfo userInfo) {
        List<Program> programs = read(WebServices.getSubscribedPrograms(userInfo), new ProgramsParser());
        if (programs != null) {
            sSubscribedProgramIds.clear();
            for (Program program : programs) {
                sSubscribedProgramIds.add(program.getId());
            }
        }
        return programs;
    }

    // Clips history

    /**
     * The resume point of a clip, null when the user never watched it.
     */
    public static ClipTimecode getClipTimecode(long clipId) {
        return sClipTimecodes.get(clipId);
    }

    /**
     * The media of the clips the user watched, latest first (at most limit); with
     * updateTimecodes, the resume points they carry replace the known ones.
     */
    @WorkerThread
    public static List<Media> getClipsHistory(int limit, boolean updateTimecodes) {
        AuthenticatedUserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return null;
        }
        Pair<? extends List<Media>, ? extends List<ClipTimecode>> history = read(WebServices.getClipsHistory(userInfo, limit), new ClipsHistoryParser());
        if (history == null) {
            return null;
        }
        if (updateTimecodes) {
            putClipTimecodes(history.second);
        }
        return history.first;
    }

    private static List<Media> getClipsHistory(AuthenticatedUserInfo userInfo, int limit) {
        Pair<? extends List<Media>, ? extends List<ClipTimecode>> history = read(WebServices.getClipsHistory(userInfo, limit), new ClipsHistoryParser());
        if (history == null) {
            return null;
        }
        putClipTimecodes(history.second);
        return history.first;
    }

    private static void putClipTimecodes(List<? extends ClipTimecode> clipTimecodes) {
        for (ClipTimecode clipTimecode : clipTimecodes) {
            sClipTimecodes.put(clipTimecode.getId(), clipTimecode);
        }
    }

    /**
     * Receivers hear when a playback report changed the user's history.
     */
    public static void registerClipsHistoryChangesBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        sContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_CLIPS_HISTORY_CHANGED));
    }

    // Playback sessions

    /**
     * Opens a playback session of the unit's clip; the data is the session id.
     */
    @WorkerThread
    public static DataProvider.Response<String> getMediaSessionId(AuthenticatedUserInfo userInfo, MediaUnit mediaUnit) throws Exception {
        return DataProvider.downloadAndParseResponse(WebServices.createMediaSession(userInfo, mediaUnit.getClip().getId()), new SessionIdParser());
    }

    /**
     * Reports the position in an open session; once accepted it is the clip's resume point.
     */
    @WorkerThread
    public static DataProvider.Response<Boolean> reportVideoSession(String sessionId, AuthenticatedUserInfo userInfo, long clipId, long tc, long tcRelative,
                                                                    long duration, int sequenceNumber, String file, long bitRate, long bufferSize) throws Exception {
        DataProvider.Response<Boolean> response = DataProvider.downloadAndParseResponse(
                WebServices.reportMediaSession(sessionId, userInfo, clipId, tc, tcRelative, duration, sequenceNumber, file, bitRate, bufferSize),
                new SuccessParser());
        if (Boolean.TRUE.equals(response.data)) {
            ClipTimecode clipTimecode = new ClipTimecode(clipId, duration);
            clipTimecode.setTimecode(tc);
            sClipTimecodes.put(clipId, clipTimecode);
            if (sContext != null) {
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(ACTION_CLIPS_HISTORY_CHANGED));
            }
        }
        return response;
    }

    // Interests

    /**
     * The interests grouped by type (types in the order of their first interest), each group
     * sorted and completed with nulls to a multiple of padding (a full grid row).
     */
    @WorkerThread
    public static Collection<List<Interest>> getSortedInterests(int padding) {
        List<Interest> interests = sInterests;
        if (interests == null) {
            interests = read(WebServices.getInterests(), new InterestsParser());
            if (interests == null) {
                return null;
            }
            sInterests = interests;
        }

        Map<Interest.Type, List<Interest>> groups = new LinkedHashMap<>();
        List<Interest> sorted = new ArrayList<>(interests);
        Collections.sort(sorted);
        for (Interest interest : sorted) {
            List<Interest> group = groups.get(interest.getType());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(interest.getType(), group);
            }
            group.add(interest);
        }
        for (List<Interest> group : groups.values()) {
            while (padding > 0 && group.size() % padding != 0) {
                group.add(null);
            }
        }
        return groups.values();
    }

    /**
     * The ids of the interests the Gigya user subscribed to, null when they cannot be read.
     */
    @WorkerThread
    public static List<Long> getSubscribedInterestIds(String uid) {
        List<Interest> interests = read(WebServices.getSubscribedInterests(new GigyaAuthenticatedUserInfo(uid)), new InterestsParser());
        if (interests == null) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (Interest interest : interests) {
            ids.add(interest.getId());
        }
        return ids;
    }

    @WorkerThread
    public static boolean subscribeToInterest(long interestId, M6Account account) {
        return isSuccessful(WebServices.subscribeToInterest(new GigyaAuthenticatedUserInfo(account.getUID()), interestId, true));
    }

    @WorkerThread
    public static boolean unsubscribeToInterest(long interestId, M6Account account) {
        return isSuccessful(WebServices.subscribeToInterest(new GigyaAuthenticatedUserInfo(account.getUID()), interestId, false));
    }

    // Helpers

    private static AuthenticatedUserInfo getUserInfo() {
        AuthenticationInfo authenticationInfo = SessionAuthenticationProvider.getAuthenticationInfo();
        return authenticationInfo instanceof AuthenticatedUserInfo ? (AuthenticatedUserInfo) authenticationInfo : null;
    }

    /**
     * The parsed answer, null (and the account data degraded) when the call fails.
     */
    private static <T> T read(Request request, AbstractJsonPullParser<T> parser) {
        try {
            DataProvider.Response<T> response = DataProvider.downloadAndParseResponse(request, parser);
            if (response.code >= 200 && response.code < 300 && response.data != null) {
                sDegraded = false;
                return response.data;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        sDegraded = true;
        return null;
    }

    private static boolean isSuccessful(Request request) {
        try {
            return Boolean.TRUE.equals(DataProvider.downloadAndParseResponse(request, new SuccessParser()).data);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * Whether the answer is a success (2xx); the body is not read.
     */
    private static class SuccessParser implements fr.m6.m6replay.parser.Parser<Boolean> {
        @Override
        public Boolean parse(java.io.Reader in, HttpResponse response) {
            return response != null && response.code() >= 200 && response.code() < 300;
        }
    }

    /**
     * The "id" of {"id": "..."}; null for another answer.
     */
    private static class SessionIdParser extends AbstractJsonPullParser<String> {
        @Override
        public String parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
            String id = null;
            if (reader.optBeginObject()) {
                while (reader.hasNext()) {
                    if ("id".equals(reader.nextName())) {
                        id = reader.optString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            return id;
        }
    }
}
