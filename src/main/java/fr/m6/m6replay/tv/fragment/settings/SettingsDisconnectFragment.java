/*
 * Shows a yes/no screen that confirms logging out. "Yes" starts a one-shot LogoutLoader through
 * the fragment's LoaderManager. On a true result the logout is reported to analytics, a home
 * reload is requested from ReloadManager and the host activity is finished on a later main-thread
 * turn. "No" finishes the activity at once. The view holder exists only between onCreateView and
 * onDestroyView.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.loader.gigya.LogoutLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.manager.ReloadManager;

public class SettingsDisconnectFragment extends Fragment {

    private ViewHolder mViewHolder;

    public static SettingsDisconnectFragment newInstance() {
        final SettingsDisconnectFragment instance = new SettingsDisconnectFragment();

        // Attaches an empty argument bundle, so getArguments() is non-null even though no
        // arguments are read.
        final Bundle args = new Bundle();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_disconnect_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.confirmView = view.findViewById(R.id.yes);
        mViewHolder.cancelView = view.findViewById(R.id.no);
        // The confirm button triggers the logout request, and the result decides whether the
        // screen closes.
        mViewHolder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        mViewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    private void logout() {
        // Uses loader id 0. While a logout loader with that id still exists, for example after a
        // second quick tap, initLoader reuses it instead of starting another logout.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Boolean>() {

            // Holds the account UID captured when the loader is created. It stays an empty string
            // when no account is signed in.
            private String mUid = "";

            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                if (M6GigyaManager.getInstance().getAccount() != null) {
                    mUid = M6GigyaManager.getInstance().getAccount().getUID();
                }
                return new LogoutLoader(getContext());
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
                // One-shot loader: destroy it as soon as it has finished
                getLoaderManager().destroyLoader(0);
                // Only a true result closes the screen. On false the loader is still destroyed, so
                // the user can tap again to start a fresh logout or cancel.
                if (data) {
                    // The logout is reported before the deferred finish, so it is recorded even
                    // though the activity closes just after.
                    TaggingPlanImpl.getInstance().reportLogoutClick();
                    // Finish AFTER the callback
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loader) {
            }
        });
    }

    private void finish() {
        // Requests the home reload before the activity closes, so the request is already recorded
        // when the previous screen comes back.
        ReloadManager.getInstance().setShouldReloadHome(true);
        getActivity().finish();
    }

    private static class ViewHolder {
        View confirmView;
        View cancelView;
    }
}
