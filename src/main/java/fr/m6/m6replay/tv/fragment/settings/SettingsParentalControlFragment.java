/*
 * Lets the user switch parental control on or off. The views are bound in onCreateView and filled
 * in onViewCreated. The checkbox mirrors the flag stored by PreferencesHelper and writes every
 * change straight back. The text shows the allowed rating range that M6ContentRatingManager
 * computes for the current time.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.tv.R;

public class SettingsParentalControlFragment extends Fragment {

    private ViewHolder mViewHolder;

    public static SettingsParentalControlFragment newInstance() {
        final SettingsParentalControlFragment instance = new SettingsParentalControlFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_parental_control_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.parentalControlTextView = (TextView) view.findViewById(R.id.info_textview);
        mViewHolder.parentalControlCheckBox = (CheckBox) view.findViewById(R.id.checkbox);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The time-dependent range is computed once, when the view is created, so it is not
        // refreshed while the screen stays open.
        mViewHolder.parentalControlTextView.setText(getString(R.string.profile_parentalFilter_message, M6ContentRatingManager.getInstance().getTimeConstrainedAllowedRange(getContext())));
        // The stored state is applied before the listener is attached, so setting the initial
        // value does not trigger a write back to preferences.
        mViewHolder.parentalControlCheckBox.setChecked(PreferencesHelper.getParentalControl(getContext()));
        mViewHolder.parentalControlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately, with no confirmation step and no undo.
                PreferencesHelper.setParentalControl(getContext(), isChecked);
            }
        });

        // Both analytics calls run in onViewCreated, so they repeat each time the view is
        // recreated.
        TaggingPlanImpl.getInstance().reportAppSettingsPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    public void onDestroyView() {
        mViewHolder = null;
        super.onDestroyView();
    }

    private static class ViewHolder {
        CheckBox parentalControlCheckBox;
        TextView parentalControlTextView;
    }
}
