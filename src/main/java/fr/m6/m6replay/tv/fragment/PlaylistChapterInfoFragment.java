/*
 * Supplies the playlist info screen with one clip and its chapters. The base fragment reads the
 * titles, duration and service through the overridden getters, and setContentView builds one child
 * view per chapter. newInstance stores the clip and the playing chapter's id in the arguments, and
 * onCreate reads them back into fields. Every getter relies on those fields, so onCreate must run
 * first. The program title is the main title, the clip title is the subtitle, and there is no
 * description.
 */
package fr.m6.m6replay.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.util.TimeUtils;

public class PlaylistChapterInfoFragment extends BasePlaylistInfoFragment<Clip.Chapter> {
    private static final String ARG_CHAPTER = "ARG_CHAPTER";
    private static final String ARG_PLAYING_CHAPTER_ID = "ARG_PLAYING_CHAPTER_ID";
    private Program mProgram;
    private Clip mClip;
    private Long mPlayingChapterId;


    /**
     * The first parameter is the clip itself, not a chapter. If it is null, every getter below
     * falls back to null or to the default service. The playing chapter, if any, gets the playing
     * label.
     */
    public static PlaylistChapterInfoFragment newInstance(Clip chapter, Clip.Chapter playingChapter) {
        PlaylistChapterInfoFragment fragment = new PlaylistChapterInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CHAPTER, chapter);
        if (playingChapter != null) {
            // The id is stored only when a playing chapter is given. Otherwise the key is absent,
            // and Bundle.getLong in onCreate yields 0.
            bundle.putLong(ARG_PLAYING_CHAPTER_ID, playingChapter.getId());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClip = getArguments().getParcelable(ARG_CHAPTER);
        if (mClip != null) {
            // The program comes from the clip. With a null clip the title stays null and
            // getService falls back to the default service.
            mProgram = mClip.getProgram();
        }
        mPlayingChapterId = getArguments().getLong(ARG_PLAYING_CHAPTER_ID);
    }

    @Override
    public String getInfoTitle() {
        return mProgram != null ? mProgram.getTitle() : null;
    }

    @Override
    public String getInfoSubTitle() {
        return mClip != null ? mClip.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Long getDuration() {
        return mClip != null ? mClip.getDuration() : null;
    }

    @Override
    public boolean shouldShowPlayingText(Clip.Chapter chapter) {
        // A chapter gets the playing label when its id equals the id stored by newInstance.
        return mPlayingChapterId != null && chapter != null && chapter.getId() == mPlayingChapterId;
    }

    @Override
    public Service getService() {
        return mProgram != null ? mProgram.getService() : Service.getDefaultService();
    }

    @Override
    public String getChildTitle(Clip.Chapter chapter) {
        return chapter != null ? chapter.getTitle() : null;
    }

    @Override
    public String getChildDuration(Clip.Chapter chapter) {
        // The chapter's raw duration goes through TimeUtils.formatTime to become display text.
        return chapter != null ? TimeUtils.formatTime(chapter.getDuration()) : null;
    }

    @Override
    protected Image getChildMainImage(Clip.Chapter chapter) {
        return chapter != null ? chapter.getMainImage() : null;
    }

    @Override
    public void setContentView(ViewHolder viewHolder, LayoutInflater inflater) {
        // Chapters are added in the clip's own order. A chapter is skipped when createChildView
        // returns null or the holder has no content container.
        if (mClip != null && viewHolder != null) {
            for (Clip.Chapter chapter : mClip.getChapters()) {
                View itemView = createChildView(inflater, chapter, viewHolder.getContent());
                if (itemView != null && viewHolder.getContent() != null) {
                    viewHolder.getContent().addView(itemView);
                }
            }
        }
    }
}
