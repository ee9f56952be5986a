/*
 * Shows a media unit's program title and the media's title, duration and description. newInstance
 * stores the unit in the arguments bundle, and onCreate reads it back and looks up its program.
 * onCreateView inflates the layout and caches the four text views in a ViewHolder. onViewCreated
 * fills each view, or hides it when its value is missing. onDestroyView drops the holder, so a
 * recreated view is bound again from the unit kept in the fields.
 */
package fr.m6.m6replay.tv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.R;

import java.util.concurrent.TimeUnit;

/**
 * Shows the program title and the title, duration and description of a clip.
 */
public class ClipInfoFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate; both must use it for the unit to round-trip.
     */
    private static final String ARG_MEDIA_UNIT = "ARG_MEDIA_UNIT";

    private MediaUnit mMediaUnit;

    private Program mProgram;

    private ViewHolder mViewHolder;

    public static ClipInfoFragment newInstance(MediaUnit mediaUnit) {
        ClipInfoFragment f = new ClipInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_UNIT, mediaUnit);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get arguments
        mMediaUnit = getArguments().getParcelable(ARG_MEDIA_UNIT);

        // With no unit the program stays null, so onViewCreated hides the title and then stops.
        if (mMediaUnit != null) {
            mProgram = mMediaUnit.getMedia().getProgram();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.clip_info_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.infoTitleView = (TextView) root.findViewById(R.id.title);
        mViewHolder.infoSubTitleView = (TextView) root.findViewById(R.id.subtitle);
        mViewHolder.infoDurationView = (TextView) root.findViewById(R.id.duration);
        mViewHolder.infoDescriptionView = (TextView) root.findViewById(R.id.description);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mViewHolder == null) {
            return;
        }

        // Set TextView title
        if (mProgram != null && !TextUtils.isEmpty(mProgram.getTitle())) {
            mViewHolder.infoTitleView.setText(mProgram.getTitle());
            mViewHolder.infoTitleView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.infoTitleView.setVisibility(View.GONE);
        }

        // Past this point every view reads from the media, so with no unit the other three views
        // keep their layout state.
        if (mMediaUnit == null) {
            return;
        }

        // Set TextView subtitle
        if (!TextUtils.isEmpty(mMediaUnit.getMedia().getTitle())) {
            mViewHolder.infoSubTitleView.setText(mMediaUnit.getMedia().getTitle());
            mViewHolder.infoSubTitleView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.infoSubTitleView.setVisibility(View.GONE);
        }

        // Set TextView duration
        if (mMediaUnit.getMedia().getDuration() > 0) {
            Context context = getContext();
            // toMinutes truncates: a 125000 ms clip yields 2, and a 45000 ms clip yields 0.
            mViewHolder.infoDurationView.setText(context.getString(
                    R.string.time_durationMinutes_text, TimeUnit.MILLISECONDS.toMinutes(mMediaUnit.getMedia().getDuration())));

            // Alpha 200 of 255 makes the default theme colour about 78% opaque behind the duration
            // text.
            mViewHolder.infoDurationView.setBackgroundColor(
                    ColorUtils.setAlphaComponent(Theme.DEFAULT_C2_COLOR, 200));
            mViewHolder.infoDurationView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.infoDurationView.setVisibility(View.GONE);
        }

        // Set TextView description
        if (!TextUtils.isEmpty(mMediaUnit.getMedia().getDescription())) {
            mViewHolder.infoDescriptionView.setText(mMediaUnit.getMedia().getDescription());
            mViewHolder.infoDescriptionView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.infoDescriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The holder is cleared before super so no view references outlive the destroyed view; the
        // next onCreateView builds a new one.
        mViewHolder = null;
        super.onDestroyView();
    }

    /**
     * Holds the four TextViews found once in onCreateView, so binding needs no repeated
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView infoTitleView;
        TextView infoSubTitleView;
        TextView infoDurationView;
        TextView infoDescriptionView;
    }
}
