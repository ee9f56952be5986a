package fr.m6.m6replay.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that is only created once the application is initialized (see
 * BaseInitializedActivityDelegate).
 */
public interface BaseInitializedActivityInterface {
    void onPreCreate(Bundle savedInstanceState);

    void onCreateInitialized(Bundle savedInstanceState);

    Class<? extends Activity> getLaunchActivityClass();
}
