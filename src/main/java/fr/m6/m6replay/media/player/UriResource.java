package fr.m6.m6replay.media.player;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Simple Resource implementation to associate a Uri with a content position.
 */
public class UriResource implements Resource {
    /**
     * There are no setters, so the fields keep the values passed to create() for the life of the
     * object.
     */
    private Uri mUri;
    private List<SubtitleResource> mExternalSubtitles;
    private long mPosition;
    private Map<String, Object> mMetadata;

    /**
     * The constructor is private, so instances are built only through create().
     */
    private UriResource(@NonNull Uri uri,
                        @Nullable List<SubtitleResource> externalSubtitles,
                        long position,
                        @Nullable Map<String, Object> metaData) {
        mUri = uri;
        // The subtitle list and metadata map are stored by reference, not copied. Later changes by
        // the caller show through the getters.
        mExternalSubtitles = externalSubtitles;
        mPosition = position;
        mMetadata = metaData;
    }

    /**
     * Gets uri
     *
     * @return uri
     */
    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Nullable
    public List<SubtitleResource> getExternalSubtitles() {
        // This is null when the resource was created without external subtitles.
        return mExternalSubtitles;
    }

    /**
     * Returns the position to start playing from
     *
     * @return position to start playing from
     */
    public long getPosition() {
        return mPosition;
    }

    @Nullable
    public Map<String, Object> getMetadata() {
        return mMetadata;
    }

    /**
     * Creates a UriResource with given parameters
     *
     * @param uri          uri of resource to play
     * @param externalSubtitles list of available subtitles
     * @param position     starting position
     * @param metaData     meta data map
     * @return a UriResource with given parameters
     */
    @NonNull
    public static UriResource create(@NonNull Uri uri,
                                     @Nullable List<SubtitleResource> externalSubtitles,
                                     long position,
                                     @Nullable Map<String, Object> metaData) {
        return new UriResource(uri, externalSubtitles, position, metaData);
    }
}
