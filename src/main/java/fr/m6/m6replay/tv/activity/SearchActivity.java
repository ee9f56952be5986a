package fr.m6.m6replay.tv.activity;

import android.os.Bundle;

import fr.m6.m6replay.tv.fragment.SearchFragment;

/**
 * Hosts the search screen (HomeFragment's search orb).
 */
public class SearchActivity extends BaseInitializedActivity {

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);

        // A restored activity keeps the fragment the fragment manager brings back.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SearchFragment(), "SearchFragment")
                    .commit();
        }
    }
}
