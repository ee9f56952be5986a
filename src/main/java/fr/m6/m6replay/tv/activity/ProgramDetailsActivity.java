/*
 * Shows the details of one program inside a single fragment container. The program id is read from
 * the deep link's "programId" parameter when DeepLinkReceiver.isProgramLink accepts the link.
 * Otherwise it comes from the extra written by startActivity, and it defaults to 0 in both cases.
 * setCurrentFragment replaces the container with a slide animation, can add the change to the back
 * stack, and records the new fragment. Passing the current fragment again is ignored.
 */
package fr.m6.m6replay.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.fragment.ProgramDetailsFragment;
import fr.m6.m6replay.tv.receiver.DeepLinkReceiver;

public class ProgramDetailsActivity extends BaseInitializedActivity {

    private long mProgramId;
    private ProgramDetailsFragment mCurrentFragment;

    public static void startActivity(Context context, long programId) {
        Intent programDetailsIntent = new Intent(context, ProgramDetailsActivity.class);
        programDetailsIntent.putExtra("EXTRA_PROGRAM_ID", programId);
        context.startActivity(programDetailsIntent);
    }

    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        super.onCreateInitialized(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.program_details_activity);

        Intent intent = getIntent();

        if (DeepLinkMatcher.DeepLink.isDeepLink(intent)) {
            DeepLinkMatcher.DeepLink deeplink = DeepLinkMatcher.DeepLink.getDeepLink(intent);

            if (DeepLinkReceiver.isProgramLink(deeplink)) {
                // A deep link that is not a program link leaves mProgramId at 0.
                mProgramId = deeplink.getLongParam("programId", 0);
            }

        } else {
            mProgramId = getIntent().getLongExtra("EXTRA_PROGRAM_ID", 0);
        }

        // After recreation the restored fragment is reused and becomes the current fragment, so no
        // new one is created.
        mCurrentFragment = (ProgramDetailsFragment) getSupportFragmentManager().findFragmentByTag("ProgramDetailsFragment");

        if (mCurrentFragment == null) {
            setCurrentFragment(ProgramDetailsFragment.newInstance(mProgramId), false, "ProgramDetailsFragment");
        }
    }

    public void setCurrentFragment(Fragment fragment, boolean addToBackStack, String tag) {
        if (fragment == mCurrentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left);
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack("PROGRAM_BACK_STACK_ENTRY");
        }
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        // The cast requires a ProgramDetailsFragment. Any other Fragment type throws
        // ClassCastException after the transaction has already been committed.
        mCurrentFragment = (ProgramDetailsFragment) fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the slide-in used on entry.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
