/*
 * A base receiver that turns account state broadcasts into three callbacks, one per state code,
 * for subclasses to implement.
 */
package com.sollevia.gigya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GigyaBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_ACCOUNT_STATE_CHANGED".equals(action)) {
            String uid = intent.getStringExtra("EXTRA_ACCOUNT_UID");
            // Intents without a UID are ignored entirely.
            if (!TextUtils.isEmpty(uid)) {
                // A missing state reads as 0, which matches no case, so no callback runs. The
                // codes 3, 2 and 1 map to disconnected, updated and connected.
                int state = intent.getIntExtra("EXTRA_ACCOUNT_STATE", 0);
                switch (state) {
                    case 3:
                        onAccountDisconnected(uid);
                        break;

                    case 2:
                        onAccountUpdated(uid);
                        break;

                    case 1:
                        onAccountConnected(uid);
                        break;
                }
            }
        }
    }

    protected abstract void onAccountConnected(String uid);
    protected abstract void onAccountUpdated(String uid);
    protected abstract void onAccountDisconnected(String uid);
}
