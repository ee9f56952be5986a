/*
 * Builds OkHttp Request objects for the catalogue, premium, interest, history and playback-session
 * calls, and sends none of them. Each public method starts from a chain of private URL builders.
 * url reads a base URL from the static sConfig. middleware, platform, service and program then add
 * path segments in turn, user switches to the users base URL, and paged appends offset and limit.
 * User-specific requests go through authenticated, which adds only marker headers and no
 * credentials. The platform code and default service code are looked up again for every request.
 */
package fr.m6.m6replay.helper;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.text.TextUtils;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.util.ApplicationUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import toothpick.Scope;

/**
 * Builds the requests of the catalogue calls. Paths are relative to the configured base URLs:
 * "middlewareBaseUrl" for the catalogue (platforms/{platform}/services/{service}/...), the geoloc
 * and the time, "usersBaseUrl" for the users API (platforms/{platform}/users/{uid}/...).
 * init must run (with a Config in the scope) before any request is built.
 */
public class WebServices {

    /**
     * Bits of makePgmWithValue: the optional parts of a program answer.
     */
    public static final int PGM_WITH_SUBCATS = 1;
    public static final int PGM_WITH_LINKS = 2;
    public static final int PGM_WITH_INTERESTS = 4;
    public static final int PGM_WITH_NEXT_DIFFUSIONS = 8;

    /**
     * Indexed by bit position: the name at index i belongs to the bit 1 << i. This order must
     * follow the PGM_WITH_* values (LINKS is 2 = 1 << 1, hence "links" at index 1).
     */
    private static final String[] PGM_WITH_NAMES = {"subcats", "links", "interests", "nextdiffusions"};

    /**
     * Values of the "type" query parameter sent by getProgramMedias for the uncategorized media
     * lists.
     */
    private static final String TYPE_LONG = "vi";
    private static final String TYPE_SHORT = "vc";
    private static final String TYPE_PLAYLIST = "playlist";

    /**
     * Assigned only by init; url() dereferences it for every request, so building a request before
     * init throws a NullPointerException.
     */
    private static Config sConfig;

    public static void init(Scope scope) {
        // Calling init again replaces the Config read by all later requests.
        sConfig = scope.getInstance(Config.class);
    }

    /**
     * For example "replaytv/5.0.0 (Linux; Android 9; SHIELD Android TV; androidtv)".
     */
    public static String getUserAgent(Context context, String platformCode) {
        return String.format(Locale.US, "%s/%s (Linux; Android %s; %s; %s)",
                ApplicationUtils.getCustomerName(context), ApplicationUtils.getCurrentVersionName(context),
                Build.VERSION.RELEASE, Build.MODEL, platformCode);
    }

    public static String getUsersBaseUrl() {
        return sConfig.get("usersBaseUrl");
    }

    /**
     * The "with" value of a program request: the names of the PGM_WITH_* bits set, comma
     * separated (15 gives "subcats,links,interests,nextdiffusions").
     */
    public static String makePgmWithValue(int flags) {
        // Trace for flags 5 (binary 101): bit 1 adds "subcats", bit 2 is clear, bit 4 adds
        // "interests", bit 8 is clear, giving "subcats,interests".
        List<String> names = new ArrayList<>();
        // The loop stops after the four names, so bits above 8 are ignored; flags 0 gives an empty
        // string.
        for (int i = 0; i < PGM_WITH_NAMES.length; i++) {
            if ((flags & (1 << i)) != 0) {
                names.add(PGM_WITH_NAMES[i]);
            }
        }
        return TextUtils.join(",", names);
    }

    // Configuration of the device

    public static Request getGeoloc() {
        // Geoloc and time sit directly under the middleware base, outside platforms/{platform}.
        return get(middleware().addPathSegment("geoloc"));
    }

    public static Request getTime() {
        return get(middleware().addPathSegment("time"));
    }

    // Services and folders

    public static Request getServices() {
        // platform() reads the platform code from AppManager on each call, so the URL follows the
        // platform current at build time.
        return get(platform().addPathSegment("services"));
    }

    /**
     * The root service, under the code of the default service.
     */
    public static Request getDefaultService() {
        return get(service(defaultServiceCode()));
    }

    public static Request getFolders(String serviceCode, int offset, int limit) {
        // For example offset 20 and limit 10 end the URL with ?offset=20&limit=10.
        return get(paged(service(serviceCode).addPathSegment("folders"), offset, limit));
    }

    public static Request getFolderPrograms(String serviceCode, long folderId, int offset, int limit) {
        return get(paged(service(serviceCode)
                .addPathSegment("folders").addPathSegment(String.valueOf(folderId))
                .addPathSegment("programs"), offset, limit));
    }

    public static Request getSubFolderPrograms(String serviceCode, long folderId, long subfolderId, int offset, int limit) {
        return get(paged(service(serviceCode)
                .addPathSegment("folders").addPathSegment(String.valueOf(folderId))
                .addPathSegment("subfolders").addPathSegment(String.valueOf(subfolderId))
                .addPathSegment("programs"), offset, limit));
    }

    public static Request getTags(String serviceCode, int offset, int limit, boolean onlyMenu) {
        HttpUrl.Builder url = paged(service(serviceCode).addPathSegment("tags"), offset, limit);
        // When onlyMenu is false, no menu parameter is sent at all, not menu=0.
        if (onlyMenu) {
            url.addQueryParameter("menu", "1");
        }
        return get(url);
    }

    public static Request getHighlights(String serviceCode) {
        return get(service(serviceCode).addPathSegment("highlights"));
    }

    /**
     * The programs on air now on the channels of the services.
     */
    public static Request getLiveTvPrograms(Service[] services) {
        List<String> channels = new ArrayList<>();
        for (Service service : services) {
            // Services without a channel code are skipped; if none has one, the channel parameter
            // is an empty string.
            String channelCode = Service.getChannelCode(service);
            if (channelCode != null) {
                channels.add(channelCode);
            }
        }
        // Always built under the default service, whatever services are passed.
        return get(service(defaultServiceCode()).addPathSegment("live")
                .addQueryParameter("channel", TextUtils.join(",", channels)));
    }

    // Programs and their media

    public static Request getProgram(String serviceCode, long programId) {
        // All four bits make 15, so the program comes with subcats, links, interests and next
        // diffusions.
        return get(program(serviceCode, programId)
                .addQueryParameter("with", makePgmWithValue(PGM_WITH_SUBCATS | PGM_WITH_LINKS | PGM_WITH_INTERESTS | PGM_WITH_NEXT_DIFFUSIONS)));
    }

    public static Request getProgramRecommendations(String serviceCode, long programId) {
        return get(program(serviceCode, programId).addPathSegment("recommendations"));
    }

    public static Request getCategorizedProgramMediaList(String serviceCode, long programId, String subcategoryId, int offset, int limit) {
        // These wrappers differ only in their subcat and type arguments. The categorized list
        // passes a subcategory and no type; the uncategorized ones pass no subcategory and one
        // type or none.
        return getProgramMedias(serviceCode, programId, subcategoryId, offset, limit, null);
    }

    public static Request getUnCategorizedProgramLongMediaList(String serviceCode, long programId, int offset, int limit) {
        return getProgramMedias(serviceCode, programId, null, offset, limit, TYPE_LONG);
    }

    public static Request getUnCategorizedProgramShortClips(String serviceCode, long programId, int offset, int limit) {
        return getProgramMedias(serviceCode, programId, null, offset, limit, TYPE_SHORT);
    }

    public static Request getUnCategorizedProgramPlaylists(String serviceCode, long programId, int offset, int limit) {
        return getProgramMedias(serviceCode, programId, null, offset, limit, TYPE_PLAYLIST);
    }

    public static Request getUnCategorizedProgramMediaList(String serviceCode, long programId, int offset, int limit) {
        return getProgramMedias(serviceCode, programId, null, offset, limit, null);
    }

    /**
     * The media of a program, of one sub-category and of the given types (comma separated) when
     * they are not null.
     */
    public static Request getProgramMedias(String serviceCode, long programId, String subcategoryId, int offset, int limit, String types) {
        HttpUrl.Builder url = paged(program(serviceCode, programId).addPathSegment("videos"), offset, limit);
        // A null subcategoryId or types leaves that parameter out entirely.
        if (subcategoryId != null) {
            url.addQueryParameter("subcat", subcategoryId);
        }
        if (types != null) {
            url.addQueryParameter("type", types);
        }
        return get(url);
    }

    public static Request getMediaFromId(String serviceCode, String mediaId, AuthenticationInfo authenticationInfo) {
        // Without related content.
        return getMediaFromId(serviceCode, mediaId, false, authenticationInfo);
    }

    /**
     * Sent with the user's authentication marker, so that the answer tells whether the user may
     * play it (206 when not).
     */
    public static Request getMediaFromId(String serviceCode, String mediaId, boolean withRelatedContent, AuthenticationInfo authenticationInfo) {
        HttpUrl.Builder url = service(serviceCode).addPathSegment("videos").addPathSegment(mediaId);
        if (withRelatedContent) {
            url.addQueryParameter("with", "related");
        }
        // If authenticationInfo is null or not an AuthenticatedUserInfo, authenticated adds
        // nothing and the request is sent without markers.
        return authenticated(new Request.Builder().url(url.build()), authenticationInfo).get().build();
    }

    public static Request getNextVideos(String mediaId) {
        // Always under the default service, unlike getMediaFromId, which takes a service code.
        return get(service(defaultServiceCode()).addPathSegment("videos").addPathSegment(mediaId).addPathSegment("next"));
    }

    // Premium

    public static Request getPacks() {
        return get(platform().addPathSegment("freemiumpacks"));
    }

    public static Request getOperators() {
        return get(platform().addPathSegment("operators"));
    }

    public static Request getSubscribedPacks(AuthenticatedUserInfo userInfo) {
        // Goes to the users base URL, not the middleware, because it is built with user().
        return authenticatedGet(user(userInfo).addPathSegment("freemiumsubscriptions"), userInfo);
    }

    /**
     * The purchase travels Base64-encoded (UTF-8, no line breaks) in the form field receiptData.
     */
    public static Request getReceiptCheck(AuthenticatedUserInfo userInfo, String purchaseJson, String storeCode) {
        // NO_WRAP matters: Android's default Base64 flags insert a line break every 76 characters,
        // which would end up inside the form value.
        String receipt = Base64.encodeToString(purchaseJson.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        RequestBody body = new FormBody.Builder()
                .add("receiptData", receipt)
                .add("restore", "0")
                .build();
        HttpUrl url = user(userInfo).addPathSegment("stores").addPathSegment(storeCode).addPathSegment("receiptCheck").build();
        return authenticated(new Request.Builder().url(url), userInfo).post(body).build();
    }

    // Users API

    public static Request getInterests() {
        return get(platform().addPathSegment("interests"));
    }

    public static Request getSubscribedInterests(AuthenticatedUserInfo userInfo) {
        return authenticatedGet(user(userInfo).addPathSegment("interests"), userInfo);
    }

    /**
     * POST to subscribe, DELETE to unsubscribe.
     */
    public static Request subscribeToInterest(AuthenticatedUserInfo userInfo, long interestId, boolean subscribe) {
        // change() sends POST when subscribe is true and DELETE when it is false.
        return change(user(userInfo).addPathSegment("interests").addPathSegment(String.valueOf(interestId)), userInfo, subscribe);
    }

    public static Request getSubscribedPrograms(AuthenticatedUserInfo userInfo) {
        return authenticatedGet(user(userInfo).addPathSegment("programs"), userInfo);
    }

    /**
     * POST to follow, DELETE to stop following.
     */
    public static Request subscribeToProgram(AuthenticatedUserInfo userInfo, long programId, boolean subscribe) {
        return change(user(userInfo).addPathSegment("programs").addPathSegment(String.valueOf(programId)), userInfo, subscribe);
    }

    /**
     * The media of the clips the user watched, latest first, each with its "lasttcseen".
     */
    public static Request getClipsHistory(AuthenticatedUserInfo userInfo, int limit) {
        // Only the limit is sent; unlike paged lists, there is no offset.
        return authenticatedGet(user(userInfo).addPathSegment("history")
                .addQueryParameter("limit", String.valueOf(limit)), userInfo);
    }

    /**
     * Opens a playback session of a clip; the answer is {"id": "<session id>"}.
     */
    public static Request createMediaSession(AuthenticatedUserInfo userInfo, long clipId) {
        // The clip id travels as a form field of the POST body, not in the URL.
        RequestBody body = new FormBody.Builder().add("clip_id", String.valueOf(clipId)).build();
        return authenticated(new Request.Builder().url(user(userInfo).addPathSegment("sessions").build()), userInfo)
                .post(body).build();
    }

    /**
     * A report of an open session; the times, given in milliseconds, are sent in seconds. The
     * position (tc) is kept as the clip's resume point.
     */
    public static Request reportMediaSession(String sessionId, AuthenticatedUserInfo userInfo, long clipId, long tc, long tcRelative,
                                             long duration, int sequenceNumber, String file, long bitRate, long bufferSize) {
        // Seconds come from truncating division: 90500 ms gives 90, and 999 ms gives 0.
        RequestBody body = new FormBody.Builder()
                .add("clip_id", String.valueOf(clipId))
                .add("tc", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(tc)))
                .add("tc_relative", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(tcRelative)))
                .add("duration", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration)))
                .add("seq", String.valueOf(sequenceNumber))
                .add("file", file != null ? file : "")
                .add("bitrate", String.valueOf(bitRate))
                .add("buffer_size", String.valueOf(bufferSize))
                .build();
        // The session id comes first in the path, under sessions; the report is a PUT, while
        // session creation is a POST.
        HttpUrl url = user(userInfo).addPathSegment("sessions").addPathSegment(sessionId).build();
        return authenticated(new Request.Builder().url(url), userInfo).put(body).build();
    }

    // Builders

    private static String defaultServiceCode() {
        // Resolved on each call through Service's static helpers.
        return Service.getCode(Service.getDefaultService());
    }

    private static String platformCode() {
        // Read from the AppManager singleton on each call, so platform() and user() follow a
        // platform change.
        return AppManager.getInstance().getPlatform().getCode();
    }

    private static HttpUrl.Builder url(String baseUrlKey) {
        // HttpUrl.parse returns null for a missing or malformed base URL, so newBuilder then
        // throws a NullPointerException.
        return HttpUrl.parse(sConfig.get(baseUrlKey)).newBuilder();
    }

    private static HttpUrl.Builder middleware() {
        return url("middlewareBaseUrl");
    }

    private static HttpUrl.Builder platform() {
        // The middleware base with platforms/{platform code} appended; service() and program()
        // extend it further.
        return middleware().addPathSegment("platforms").addPathSegment(platformCode());
    }

    private static HttpUrl.Builder service(String serviceCode) {
        return platform().addPathSegment("services").addPathSegment(serviceCode);
    }

    private static HttpUrl.Builder program(String serviceCode, long programId) {
        return service(serviceCode).addPathSegment("programs").addPathSegment(String.valueOf(programId));
    }

    /**
     * platforms/{platform}/users/{prefixed uid} on the users API.
     */
    private static HttpUrl.Builder user(AuthenticatedUserInfo userInfo) {
        // Uses the same platforms/{platform} prefix as the middleware, but on the users base URL.
        return url("usersBaseUrl").addPathSegment("platforms").addPathSegment(platformCode())
                .addPathSegment("users").addPathSegment(userInfo.getPrefixedUid());
    }

    private static HttpUrl.Builder paged(HttpUrl.Builder url, int offset, int limit) {
        // Adds to the builder it was given and returns that same builder, so callers may add
        // further parameters after it.
        return url.addQueryParameter("offset", String.valueOf(offset))
                .addQueryParameter("limit", String.valueOf(limit));
    }

    /**
     * Marks the request with the user's type so that the authentication interceptor signs it.
     */
    private static Request.Builder authenticated(Request.Builder builder, AuthenticationInfo authenticationInfo) {
        // instanceof is false for null, so anonymous or missing authentication leaves the builder
        // unchanged.
        if (authenticationInfo instanceof AuthenticatedUserInfo) {
            // The marker's value is the user's type; payload-marker is sent with an empty value.
            builder.header("authentication-marker", ((AuthenticatedUserInfo) authenticationInfo).getType())
                    .header("payload-marker", "");
        }
        return builder;
    }

    private static Request authenticatedGet(HttpUrl.Builder url, AuthenticationInfo authenticationInfo) {
        return authenticated(new Request.Builder().url(url.build()), authenticationInfo).get().build();
    }

    private static Request change(HttpUrl.Builder url, AuthenticationInfo authenticationInfo, boolean add) {
        Request.Builder builder = authenticated(new Request.Builder().url(url.build()), authenticationInfo);
        // OkHttp requires a body for POST, hence the empty byte array; DELETE is sent without a
        // body.
        return (add ? builder.post(RequestBody.create(null, new byte[0])) : builder.delete()).build();
    }

    private static Request get(HttpUrl.Builder url) {
        // Plain GET without marker headers, used by every call that is not tied to a user.
        return new Request.Builder().url(url.build()).get().build();
    }
}
