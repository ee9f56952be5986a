/*
 * Feeds the playlist info screen from a media unit. The program, title, description, duration and
 * service all come from the unit's media, and one child view is built for each clip of that media.
 * newInstance stores the unit and the id of its current clip. onCreate reads them into fields that
 * the getters and setContentView use, so it must run before them. The unit's own clip is the one
 * labelled as playing in the list.
 */
package fr.m6.m6replay.tv.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.util.TimeUtils;

public class PlaylistClipInfoFragment extends BasePlaylistInfoFragment<Clip> {

    private static final String ARG_MEDIA_UNIT = "ARG_MEDIA_UNIT";
    private static final String ARG_PLAYING_CLIP_ID = "ARG_PLAYING_CLIP_ID";

    private Program mProgram;
    private MediaUnit mMediaUnit;
    private Long mPlayingClipId;

    public static PlaylistClipInfoFragment newInstance(MediaUnit mediaUnit) {
        PlaylistClipInfoFragment fragment = new PlaylistClipInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_MEDIA_UNIT, mediaUnit);
        if (mediaUnit != null && mediaUnit.getClip() != null) {
            // The id is stored only when the unit has a clip. Without that key, Bundle.getLong in
            // onCreate yields 0.
            bundle.putLong(ARG_PLAYING_CLIP_ID, mediaUnit.getClip().getId());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaUnit = getArguments().getParcelable(ARG_MEDIA_UNIT);
        if (mMediaUnit != null) {
            // For a non-null unit, the media is dereferenced without a check, here and in the
            // getters below. A unit passed to newInstance must therefore carry a media.
            mProgram = mMediaUnit.getMedia().getProgram();
        }
        mPlayingClipId = getArguments().getLong(ARG_PLAYING_CLIP_ID);
    }

    @Override
    public String getInfoTitle() {
        return mProgram != null ? mProgram.getTitle() : null;
    }

    @Override
    public String getInfoSubTitle() {
        return mMediaUnit != null ? mMediaUnit.getMedia().getTitle() : null;
    }

    @Override
    public String getDescription() {
        return mMediaUnit != null ? mMediaUnit.getMedia().getDescription() : null;
    }

    @Override
    public Long getDuration() {
        return mMediaUnit != null ? mMediaUnit.getMedia().getDuration() : null;
    }

    @Override
    public boolean shouldShowPlayingText(Clip clip) {
        return mPlayingClipId != null && clip != null && clip.getId() == mPlayingClipId;
    }

    @Override
    public Service getService() {
        return mMediaUnit != null ? mMediaUnit.getMedia().getService() : Service.getDefaultService();
    }

    @Override
    public String getChildTitle(Clip clip) {
        if (clip != null) {
            // With a non-empty program title, the child reads as the upper-cased program title, a
            // dash and the clip title: program "news" and clip "Intro" give "NEWS - Intro".
            // Otherwise only the clip title is shown.
            if (clip.getProgram() != null && !TextUtils.isEmpty(clip.getProgram().getTitle())) {
                return String
                    .format("%s - %s", clip.getProgram().getTitle().toUpperCase(), clip.getTitle());
            }

            return clip.getTitle();
        }
        return null;
    }

    @Override
    public String getChildDuration(Clip clip) {
        // The clip's raw duration is turned into display text by TimeUtils.formatTime.
        return clip != null ? TimeUtils.formatTime(clip.getDuration()) : null;
    }

    @Override
    protected Image getChildMainImage(Clip clip) {
        return clip != null ? clip.getMainImage() : null;
    }

    @Override
    public void setContentView(ViewHolder viewHolder, LayoutInflater inflater) {
        // Clips follow the media's order. A clip is skipped when createChildView returns null or
        // the content container is missing.
        if (mMediaUnit != null && viewHolder != null) {
            for (Clip clip : mMediaUnit.getMedia().getClips()) {
                View itemView = createChildView(inflater, clip, viewHolder.getContent());
                if (itemView != null && viewHolder.getContent() != null) {
                    viewHolder.getContent().addView(itemView);
                }
            }

        }
    }


}
