/*
 * Stand-in for the operator box's AIDL callback fr.allano.tv.bachat.interfaces.OnCustomerIdListener
 * (the box's service library is not served): the customer id or an error. Works in-process only
 * (the stand-in service and the app share the process under Robolectric).
 */
package fr.allano.tv.bachat.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import fr.allano.tv.bachat.model.ErrorResult;

public interface OnCustomerIdListener extends IInterface {

    void onResult(String customerId) throws RemoteException;

    void onError(ErrorResult errorResult) throws RemoteException;

    abstract class Stub extends Binder implements OnCustomerIdListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
