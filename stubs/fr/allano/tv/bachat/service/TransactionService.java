/*
 * Stand-in for the operator box's transaction service (fr.allano.tv.bachat/.service.TransactionService,
 * part of the box, not of this app): a plain bound service that answers the box's customer id, or
 * an error (code 1) when the launcher or a test says the box is absent (setCustomerId(null)).
 * Under Robolectric the host hands its binder to the app's bindService, e.g.
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, new TransactionService().onBind(intent)).
 */
package fr.allano.tv.bachat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import fr.allano.tv.bachat.interfaces.OnCustomerIdListener;
import fr.allano.tv.bachat.model.ErrorResult;

public class TransactionService extends Service {

    private static volatile String sCustomerId = "0012345678";

    /** The customer id the box answers; null when no box is present. */
    public static void setCustomerId(String customerId) {
        sCustomerId = customerId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IRemoteTransactionService.Stub() {
            @Override
            public void getCustomerId(OnCustomerIdListener listener) throws RemoteException {
                String customerId = sCustomerId;
                if (customerId != null) {
                    listener.onResult(customerId);
                } else {
                    listener.onError(new ErrorResult(1, "No box", "The operator box is not present"));
                }
            }
        };
    }
}
