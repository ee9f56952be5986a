/*
 * Derives Youbora reporting fields from a live unit or a media unit, both fixed at construction.
 * Getters that read both units check the live unit first, so the live data wins when both are
 * given. Product, duration, clip id and type read only the media unit, and isLive is true exactly
 * when there is no media unit. Subclasses call these getters while building plugin options. isHls
 * classifies a URI string by its first recognised media extension.
 */
package fr.m6.m6replay.helper.youbora;

import android.content.Context;
import android.net.Uri;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.LiveUnit;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.PlayableLiveUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.util.ApplicationUtils;
import fr.m6.m6replay.util.StringUtilsKt;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractYouboraHelper<T> {
    /**
     * Group 2 captures the extension. It counts only when followed by a query string, a line break
     * or end of input. Because the prefix is lazy, the first qualifying extension wins:
     * "a.ts.m3u8" skips ".ts", which is followed by ".", and matches ".m3u8".
     */
    private static Pattern sExtRegexPattern = Pattern.compile("(\\S*?(\\.m3u8|\\.m3u|\\.ts|\\.mp4)(?:\\?\\S*|\\n|\\r|$))", Pattern.CASE_INSENSITIVE);
    private Context mContext;
    private MediaUnit mMediaUnit;
    private PlayableLiveUnit mLiveUnit;

    public AbstractYouboraHelper(Context context, MediaUnit mediaUnit, PlayableLiveUnit liveUnit) {
        mContext = context;
        mMediaUnit = mediaUnit;
        mLiveUnit = liveUnit;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final MediaUnit getMediaUnit() {
        return mMediaUnit;
    }

    protected final PlayableLiveUnit getLiveUnit() {
        return mLiveUnit;
    }

    /**
     * Returns the live unit's URI if set, otherwise the media unit's asset URI, and null when
     * neither unit was given.
     */
    protected final Uri getUri() {
        if (mLiveUnit != null) {
            return mLiveUnit.getUri();
        } else if (mMediaUnit != null) {
            return mMediaUnit.getAssetUri();
        }
        return null;
    }

    protected Service getService() {
        if (mLiveUnit != null) {
            return mLiveUnit.getTvProgram().getService();
        } else if (mMediaUnit != null) {
            return mMediaUnit.getMedia().getService();
        }
        return null;
    }

    protected String getServiceCode() {
        return Service.getCode(getService());
    }

    protected Program getProgram() {
        if (mLiveUnit != null) {
            return mLiveUnit.getTvProgram().getProgram();
        } else if (mMediaUnit != null) {
            return mMediaUnit.getMedia().getProgram();
        }
        return null;
    }

    protected Clip.Product getProduct() {
        Clip.Product product = null;
        if (mMediaUnit != null && mMediaUnit.getClip() != null) {
            product = mMediaUnit.getClip().getProduct();
        }
        return product;
    }

    /**
     * Hyphens become underscores, so "my-show" gives "my_show". Returns null when there is no
     * program.
     */
    protected String getProgramCode() {
        String code = null;
        Program program = getProgram();
        if (program != null) {
            code = program.getCode().replace('-', '_');
        }
        return code;
    }

    protected String getProductTitle() {
        String title = null;
        Clip.Product product = getProduct();
        if (product != null) {
            title = StringUtilsKt.slugify(product.getTitle());
        }
        return title;
    }

    /**
     * Takes the last path segment only when the path has at least two. "/a/b/file.mp4" gives
     * "file.mp4", but "/file.mp4" gives null.
     */
    protected String getFileName() {
        String fileName = null;
        Uri uri = getUri();
        if (uri != null) {
            List<String> paths = uri.getPathSegments();
            int nb = paths != null ? paths.size() : 0;
            if (paths != null && nb > 1) {
                // In doubt use the last element
                fileName = paths.get(nb - 1);
            }
        }
        return fileName;
    }

    /**
     * The clip duration in milliseconds is truncated to whole seconds and returned as text, so
     * 90500 gives "90". Without a clip it returns null.
     */
    protected String getDuration() {
        String duration = null;

        // Compute duration
        MediaUnit mediaUnit = getMediaUnit();
        if (mediaUnit != null && mediaUnit.getClip() != null) {
            duration = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(mediaUnit.getClip().getDuration()));
        }
        return duration;
    }

    /**
     * String.format prints a null part as "null". A live stream with a program but no product
     * therefore yields "code - null".
     */
    protected String getTitle() {
        // Program code followed by the slugified product title
        return String.format("%s - %s", getProgramCode(), getProductTitle());
    }

    protected String getUriString() {
        String uriString = "";
        Uri uri = getUri();
        if (uri != null) {
            uriString = uri.toString();
        }
        return uriString;
    }

    /**
     * String.replace removes every "clip_" occurrence, so "clip_12345" gives "12345". Without a
     * media unit or id, the result is an empty string, not null.
     */
    protected String getClipId() {
        String clipId = "";
        MediaUnit mediaUnit = getMediaUnit();
        if (mediaUnit != null && mediaUnit.getMedia().getId() != null) {
            clipId = mediaUnit.getMedia().getId().replace("clip_", "");
        }
        return clipId;
    }

    /**
     * A missing clip, which includes every live session, gives "live". A clip with no type gives
     * "inconnu".
     */
    protected String getType() {
        String type;
        MediaUnit mediaUnit = getMediaUnit();
        if (mediaUnit != null && mediaUnit.getClip() != null) {
            type = mediaUnit.getClip().getType() != null ? mediaUnit.getClip().getType().getCode() : "inconnu";
        } else {
            type = "live";
        }
        return type;
    }

    protected String getAssetType() {
        String assetType;
        LiveUnit liveUnit = getLiveUnit();
        if (liveUnit != null) {
            assetType = liveUnit.getAsset() != null ? liveUnit.getAsset().getType() : null;
        } else {
            MediaUnit mediaUnit = getMediaUnit();
            if (mediaUnit != null) {
                assetType = mediaUnit.getAsset() != null ? mediaUnit.getAsset().getType() : null;
            } else {
                assetType = null;
            }
        }
        return assetType;
    }

    protected String getAppVersion() {
        return ApplicationUtils.getCurrentVersionName(getContext());
    }

    /**
     * Any device type other than these three leaves platform null.
     */
    protected String getPlatform() {
        String platform = null;
        switch (AppManager.getInstance().getDeviceType()) {
            case TABLET:
                platform = "android_tablet";
                break;
            case PHONE:
                platform = "android_mobile";
                break;
            case TV:
                platform = "androidbox";
                break;
        }
        return platform;
    }

    protected String getCustomerName() {
        return ApplicationUtils.getCustomerName(getContext());
    }

    /**
     * Live status depends only on whether a media unit is present. A helper given both units
     * reports non-live, even though the URI and service come from the live unit.
     */
    protected boolean isLive() {
        return getMediaUnit() == null;
    }

    /**
     * Only the first match is inspected. ".m3u8" and ".m3u" give true, while ".ts", ".mp4" and a
     * URI with no match give false. The empty string from getUriString also gives false.
     */
    protected static boolean isHls(String uri) {
        boolean isHls = false;

        Matcher matcher = sExtRegexPattern.matcher(uri);
        if (matcher.find()) {
            MatchResult matchResult = matcher.toMatchResult();
            String extension = matchResult.group(2);
            isHls = extension.equalsIgnoreCase(".m3u8") || extension.equalsIgnoreCase(".m3u");
        }

        return isHls;
    }
}
