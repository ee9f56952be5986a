/*
 * Opens one settings screen, chosen by the ProfileCells value in the "ARG_SCREEN" extra. The
 * matching fragment is placed in the container and tagged with the screen's title string. CGU,
 * LEGAL_INFO and PHOTO_CREDITS all open SettingsWebView, which is given the value itself to tell
 * them apart.
 */
package fr.m6.m6replay.tv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.enums.ProfileCells;
import fr.m6.m6replay.tv.fragment.settings.SettingsDisconnectFragment;
import fr.m6.m6replay.tv.fragment.settings.SettingsMyInfoFragment;
import fr.m6.m6replay.tv.fragment.settings.SettingsParentalControlFragment;
import fr.m6.m6replay.tv.fragment.settings.SettingsSelectionFragment;
import fr.m6.m6replay.tv.fragment.settings.SettingsWebView;

public class SettingsActivity extends BaseInitializedActivity {

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);

        setContentView(R.layout.settings_activity);

        ProfileCells profileCells = (ProfileCells) getIntent().getSerializableExtra("ARG_SCREEN");

        Fragment fragment = null;
        // Switching on a null enum throws NullPointerException, so the extra must be present.
        switch (profileCells) {
            case MY_INFO:
                fragment = SettingsMyInfoFragment.newInstance();
                break;
            case SELECTION:
                fragment = SettingsSelectionFragment.newInstance();
                break;
            case PARENTAL_FILTER:
                fragment = SettingsParentalControlFragment.newInstance();
                break;
            case LOGOUT:
                fragment = SettingsDisconnectFragment.newInstance();
                break;
            case CGU:
                fragment = SettingsWebView.newInstance(profileCells);
                break;
            case LEGAL_INFO:
                fragment = SettingsWebView.newInstance(profileCells);
                break;
            case PHOTO_CREDITS:
                fragment = SettingsWebView.newInstance(profileCells);
                break;
        }

        // Any value without a case leaves fragment null, and then nothing is added to the
        // container.
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, getResources().getString(profileCells.getTitle()))
                    .commit();
        }
    }
}
