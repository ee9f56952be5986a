/*
 * Stand-in for the operator box's AIDL service interface
 * fr.allano.tv.bachat.service.IRemoteTransactionService (not served): only getCustomerId, the one
 * call the app makes. asInterface gives back the in-process stand-in bound from TransactionService.
 */
package fr.allano.tv.bachat.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import fr.allano.tv.bachat.interfaces.OnCustomerIdListener;

public interface IRemoteTransactionService extends IInterface {

    void getCustomerId(OnCustomerIdListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTransactionService {

        public static IRemoteTransactionService asInterface(IBinder binder) {
            return binder instanceof IRemoteTransactionService ? (IRemoteTransactionService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
