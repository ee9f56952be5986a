/*
 * Shows a grid of the Media list passed in the "ARG_HISTORY_MEDIAS" extra, hosted in a single
 * fragment. The screen slides in from the right on entry, and finish plays the mirrored animation
 * on exit.
 */
package fr.m6.m6replay.tv.activity;

import android.os.Bundle;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.fragment.HistoryDetailsGridFragment;

import java.util.ArrayList;

public class HistoryActivity extends BaseInitializedActivity {

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_history);

        ArrayList<Media> medias = getIntent().getParcelableArrayListExtra("ARG_HISTORY_MEDIAS");

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, HistoryDetailsGridFragment.newInstance(medias), "HistoryDetailsGridFragment").commit();
        // Runs the commit at once, so the grid fragment is attached before onCreateInitialized
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this exit transition replaces the default one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
