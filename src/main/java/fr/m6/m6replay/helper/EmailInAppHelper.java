package fr.m6.m6replay.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.ReceiptCheckResponse;

/**
 * The e-mail a user sends to support when the receipt check of a purchase answered "unknown": it
 * names the pack and the check's error, the user picks the mail app.
 */
public class EmailInAppHelper {

    public static Intent createIntent(Context context, Pack pack, ReceiptCheckResponse response) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.premium_checkReceiptUnknownEmailSubject_text_android, pack.getTitle()));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.premium_checkReceiptUnknownEmailBody_text,
                pack.getTitle(), pack.getId(), response != null ? response.getErrorCode() : 0,
                response != null ? response.getErrorMessage() : ""));
        return Intent.createChooser(intent, context.getString(R.string.chooser_email_title));
    }
}
