/*
 * Shows a read-only profile screen: the profile URL text taken from the config key "myProfileUrl",
 * and a message filled with the app's display name. The page-open analytics event is sent each
 * time the view is created.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;

public class SettingsMyInfoFragment extends Fragment {

    private ViewHolder mViewHolder;

    public static SettingsMyInfoFragment newInstance() {
        final SettingsMyInfoFragment instance = new SettingsMyInfoFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_my_infos_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.profileUrlTextView = (TextView) view.findViewById(R.id.my_profile_url);
        mViewHolder.profileMessageTextView = (TextView) view.findViewById(R.id.message);
        // The URL is only displayed as text, not opened, so the user has to visit it on another
        // device.
        mViewHolder.profileUrlTextView.setText(ConfigProvider.getInstance().get("myProfileUrl"));
        // The app display name is passed as the format argument of profile_account_message.
        mViewHolder.profileMessageTextView.setText(getString(R.string.profile_account_message, getString(R.string.all_appDisplayName)));

        // Reported from onCreateView, so it fires again whenever the view is recreated, for
        // example when returning from the back stack.
        TaggingPlanImpl.getInstance().reportSettingsProfilePageOpen();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The holder is cleared so no view references outlive the destroyed view.
        mViewHolder = null;
        super.onDestroyView();
    }

    private static class ViewHolder {
        TextView profileUrlTextView;
        TextView profileMessageTextView;
    }
}
