/*
 * Hands the incoming intent's data URI to DeepLinkReceiver.parseUri and then finishes itself,
 * without setting any layout. It does this only when AppManager reports the application
 * initialized; otherwise onPreCreate does nothing here.
 */
package fr.m6.m6replay.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.tv.receiver.DeepLinkReceiver;

public class DeepLinkActivity extends BaseInitializedActivity {

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        if (AppManager.getInstance().isInitialized()) {
            // Parse the deep link then finish activity
            Intent intent = getIntent();
            // getData may be null when the intent carries no URI, and that value is passed on
            // unchanged.
            Uri uri = intent.getData();
            DeepLinkReceiver.parseUri(this, uri, true);

            finish();
        }
    }
}
