/*
 * Decides whether to let the user through, offer an update, force one or block the app, by
 * comparing the installed versionCode and Build.VERSION.SDK_INT with values from an
 * UpdaterDescriptor. checkUpdate gets an UpdateReason from getUpdateReason, which reads and
 * rewrites a counter in private SharedPreferences so optional prompts appear only every few
 * checks. A NONE result notifies an UpdaterListener at once. Any other result shows
 * UpdaterDialogFragment, whose arguments freeze the title, message, action URI and skippable flag,
 * after dismissing an earlier dialog with the same tag.
 */
package fr.m6.m6replay.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import fr.m6.m6replay.lib.R;

/**
 * <p>
 * Shows a dialog either to:
 * <ul>
 * <li>block the access to the application</li>
 * <li>ask the user to install an update</li>
 * </ul>
 * </p>
 */
public class Updater {

    private static final String UPDATER_PREFERENCES = "UPDATER_PREFERENCES";
    /**
     * Key of the prompt counter; a missing key reads as 0, which
     * getUpdateReasonAfterCounterIncrement treats as "show the prompt now".
     */
    private static final String UPDATE_COUNTER = "UPDATE_COUNTER";

    /**
     * Each constant supplies the dialog content for one outcome. BLOCKED keeps the default null
     * action URI, so its dialog never gets an update button.
     */
    private enum UpdateReason {
        NONE,
        UPDATE {
            @Override
            public String getTitle(UpdaterDescriptor updaterHelper) {
                return updaterHelper.getUpdateTitle();
            }

            @Override
            public String getMessage(UpdaterDescriptor updaterHelper) {
                return updaterHelper.getUpdateMessage();
            }

            @Override
            public Uri getActionUri(UpdaterDescriptor updaterHelper) {
                return updaterHelper.getUpdateUri();
            }

            // Example: installed 40 and minimum 42 gives a non-skippable dialog; installed 42
            // stays skippable. A failed package lookup also leaves it skippable.
            @Override
            public boolean isSkippable(Context context, UpdaterDescriptor updaterHelper) {
                // We can only skip if current version is >= minimum version
                boolean skippable = true;
                try {
                    int currentVersion = getCurrentVersionCode(context);
                    if (currentVersion < updaterHelper.getMinimumVersionCode()) {
                        skippable = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // nothing to do
                }

                return skippable;
            }
        },
        BLOCKED {
            @Override
            public String getTitle(UpdaterDescriptor updaterHelper) {
                return updaterHelper.getBlockedTitle();
            }

            @Override
            public String getMessage(UpdaterDescriptor updaterHelper) {
                return updaterHelper.getBlockedMessage();
            }
        };

        public String getTitle(UpdaterDescriptor updaterHelper) {
            return null;
        }

        public String getMessage(UpdaterDescriptor updaterHelper) {
            return null;
        }

        public Uri getActionUri(UpdaterDescriptor updaterHelper) {
            return null;
        }

        public boolean isSkippable(Context context, UpdaterDescriptor updaterHelper) {
            return true;
        }
    }

    /**
     * NameNotFoundException propagates; both callers catch it and fall back to their defaults.
     */
    private static int getCurrentVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;

        return versionCode;
    }

    /**
     * Example with latest 12, minimum 11 and an SDK at or above the minimum OS: installed 10 gives
     * UPDATE at once, and installed 11 goes through the counter. If the SDK is too low, installed
     * 10 goes through the counter as BLOCKED and installed 11 gives NONE. Installed 12 or more
     * always gives NONE.
     */
    private static UpdateReason getUpdateReason(Context context, UpdaterDescriptor updaterHelper) {
        try {
            int currentVersion = getCurrentVersionCode(context);
            if (currentVersion < updaterHelper.getLatestVersionCode()) {
                if (Build.VERSION.SDK_INT >= updaterHelper.getMinimumOsVersionToUpdate()) {
                    if (currentVersion < updaterHelper.getMinimumVersionCode()) {
                        // If current app version is below the minimum required version,
                        // always ask for the (non skippable) update
                        clearCounter(context);
                        // The counter was cleared just before this, so once the app is only
                        // optionally outdated, the first counter check prompts right away.
                        return UpdateReason.UPDATE;
                    } else {
                        // In other cases, we need to check the counter
                        return getUpdateReasonAfterCounterIncrement(
                                context,
                                updaterHelper,
                                UpdateReason.UPDATE
                        );
                    }
                } else if (currentVersion < updaterHelper.getMinimumVersionCode()) {
                    // In other cases, we need to check the counter
                    return getUpdateReasonAfterCounterIncrement(
                            context,
                            updaterHelper,
                            UpdateReason.BLOCKED
                    );
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }

        // Nothing to do
        clearCounter(context);
        // Every path that yields no prompt resets the counter, including a failed version lookup.
        return UpdateReason.NONE;
    }

    /**
     * Example with frequency 3: counter 0 shows and stores 1, 1 stores 2, 2 stores 3, 3 shows and
     * stores 1, so the 1st, 4th and 7th checks prompt. A frequency of 0 or less is treated as 1,
     * so every check prompts.
     */
    private static UpdateReason getUpdateReasonAfterCounterIncrement(Context context, UpdaterDescriptor updaterHelper, UpdateReason reason) {
        int updateFrequency = updaterHelper.getUpdateFrequency();
        if (updateFrequency <= 0) {
            updateFrequency = 1;
        }

        int currentCount = getCounter(context);
        if (currentCount >= updateFrequency || currentCount == 0) {
            setCounter(context, 1);
            return reason;
        } else {
            setCounter(context, currentCount + 1);
            return UpdateReason.NONE;
        }
    }

    public static void checkUpdate(Fragment f, UpdaterDescriptor updaterHelper) {
        // The same fragment serves as host, dialog target and listener candidate.
        checkUpdate(f, f, updaterHelper);
    }

    /**
     * f supplies the context and fragment manager. When targetFragment is null, getListener falls
     * back to f, and the dialog gets no target, so it reports to the activity.
     */
    public static void checkUpdate(Fragment f, Fragment targetFragment, UpdaterDescriptor updaterHelper) {
        UpdateReason updateReason = getUpdateReason(f.getContext(), updaterHelper);
        if (updateReason == UpdateReason.NONE) {
            UpdaterListener updaterListener = getListener(targetFragment, f);
            if (updaterListener != null) {
                updaterListener.updateChecked();
            }
        } else {
            // Removes an earlier dialog so repeated checks never leave two dialogs under the same
            // tag.
            UpdaterDialogFragment updaterDialogFragment = (UpdaterDialogFragment) f.getFragmentManager().findFragmentByTag(UpdaterDialogFragment.FRAGMENT_TAG);
            if (updaterDialogFragment != null) {
                updaterDialogFragment.dismissAllowingStateLoss();
            }

            // Content and the skippable flag are computed now and stored in arguments, so a
            // recreated dialog shows the same state without the descriptor.
            updaterDialogFragment = UpdaterDialogFragment.newInstance(f.getContext(), updateReason, updaterHelper);
            if (targetFragment != null) {
                updaterDialogFragment.setTargetFragment(targetFragment, 0);
            }
            updaterDialogFragment.show(f.getFragmentManager(), UpdaterDialogFragment.FRAGMENT_TAG);
        }
    }

    public static void dismissDialog(Fragment f) {
        // Does nothing if no updater dialog is attached.
        UpdaterDialogFragment dialogFragment = (UpdaterDialogFragment) f.getFragmentManager().findFragmentByTag(UpdaterDialogFragment.FRAGMENT_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Version codes are compared with PackageInfo.versionCode, and the minimum OS with
     * Build.VERSION.SDK_INT. The frequency is the number of counted checks between optional
     * prompts.
     */
    public interface UpdaterDescriptor {
        String getUpdateTitle();

        String getUpdateMessage();

        Uri getUpdateUri();

        String getBlockedTitle();

        String getBlockedMessage();

        int getMinimumVersionCode();

        int getLatestVersionCode();

        int getMinimumOsVersionToUpdate();

        int getUpdateFrequency();
    }

    public static class UpdaterDialogFragment extends DialogFragment {

        /**
         * Tag shared by checkUpdate and dismissDialog to find the current dialog.
         */
        private static final String FRAGMENT_TAG = "TAG_UPDATER_DIALOG";

        private static final String ARGS_TITLE = "ARGS_TITLE";
        private static final String ARGS_MESSAGE = "ARGS_MESSAGE";
        private static final String ARGS_ACTION_URI = "ARGS_ACTION_URI";
        private static final String ARGS_SKIPPABLE = "ARGS_SKIPPABLE";

        /**
         * The context is used only to compute the skippable flag.
         */
        public static UpdaterDialogFragment newInstance(Context context,
                                                        UpdateReason updateReason,
                                                        UpdaterDescriptor updaterHelper) {
            UpdaterDialogFragment dialogFragment = new UpdaterDialogFragment();

            Bundle args = new Bundle();
            args.putString(ARGS_TITLE, updateReason.getTitle(updaterHelper));
            args.putString(ARGS_MESSAGE, updateReason.getMessage(updaterHelper));
            args.putParcelable(ARGS_ACTION_URI, updateReason.getActionUri(updaterHelper));
            args.putBoolean(ARGS_SKIPPABLE, updateReason.isSkippable(context, updaterHelper));
            dialogFragment.setArguments(args);

            return dialogFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(args.getString(ARGS_TITLE))
                    .setMessage(args.getString(ARGS_MESSAGE));

            // The update button appears only when the reason provides a URI. A tap opens it with
            // ACTION_VIEW, silently ignores a missing handler and does not notify the listener.
            final Uri actionUri = getArguments().getParcelable(ARGS_ACTION_URI);
            if (actionUri != null) {
                builder.setPositiveButton(R.string.all_update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(actionUri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // nothing to do
                        }
                    }
                });
            }

            // The flag defaults to false, so a dialog without it cannot be skipped.
            if (getArguments().getBoolean(ARGS_SKIPPABLE, false)) {
                builder.setNegativeButton(R.string.all_updateSkip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateChecked();
                    }
                });
            }

            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);

            if (getArguments().getBoolean(ARGS_SKIPPABLE, false)) {
                updateChecked();
            } else {
                getActivity().finish();
            }
        }

        private void updateChecked() {
            // The target fragment is preferred over the activity as listener; if neither
            // implements UpdaterListener, nothing is notified.
            UpdaterListener updaterListener = getListener(getTargetFragment(), getActivity());
            if (updaterListener != null) {
                updaterListener.updateChecked();
            }
        }
    }

    /**
     * Returns the first non-null argument that implements UpdaterListener, in argument order, or
     * null if none does.
     */
    private static UpdaterListener getListener(Object... listener) {
        for (Object o : listener) {
            if (o != null && o instanceof UpdaterListener) {
                return (UpdaterListener) o;
            }
        }
        return null;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(UPDATER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void clearCounter(Context context) {
        // Removing the key reads back as 0, which makes the next counted check prompt.
        getSharedPreferences(context).edit().remove(UPDATE_COUNTER).apply();
    }

    private static int getCounter(Context context) {
        return getSharedPreferences(context).getInt(UPDATE_COUNTER, 0);
    }

    private static void setCounter(Context context, int counter) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next getCounter sees the new value.
        getSharedPreferences(context).edit().putInt(UPDATE_COUNTER, counter).apply();
    }

    public interface UpdaterListener {
        /**
         * Called when no prompt is needed, or when a skippable dialog is skipped or cancelled.
         */
        void updateChecked();
    }
}
