/*
 * Binds to an external transaction service, asks it for a customer id once connected, caches that
 * id and passes success or failure on to registered listeners. Control flows from connect() to
 * bindService, then to onServiceConnected, which wraps the binder and calls initializeCustomerId;
 * the callback stub then either stores the id and notifies success or notifies failure, and remote
 * or security exceptions also notify failure. Registering a listener does not replay a result that
 * has already arrived, so listeners must be registered before the answer comes in.
 */
package fr.m6.m6replay.tv.feature.premium

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import fr.allano.tv.bachat.interfaces.OnCustomerIdListener
import fr.allano.tv.bachat.model.ErrorResult
import fr.allano.tv.bachat.service.IRemoteTransactionService

import java.util.concurrent.CopyOnWriteArrayList

class CustomerIdServiceConnection(private val context: Context) : ServiceConnection {

    private var isBound: Boolean = false
    private var transactionService: IRemoteTransactionService? = null
    private var customerId: String? = null
    /**
     * Notification loops iterate over a snapshot of this list, so a listener can unregister itself
     * inside its callback without breaking the loop.
     */
    private val listenerList = CopyOnWriteArrayList<CustomerIdListener>()

    fun connect() {
        // Binds only when not already bound and no id is cached yet, so once an id has arrived,
        // later connect calls do nothing.
        if (!isBound && customerId.isNullOrEmpty()) {
            val intent = Intent("fr.allano.tv.bachat.intent.action.bindTransactionService")
            intent.setClassName("fr.allano.tv.bachat", "fr.allano.tv.bachat.service.TransactionService")
            // bindService returns false when binding fails, which leaves isBound false so a later
            // connect can try again.
            isBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }
    }

    fun disconnect() {
        if (isBound) {
            context.unbindService(this)
            isBound = false
        }
    }

    fun registerCustomerIdListener(listener: CustomerIdListener) {
        listenerList.add(listener)
    }

    fun unregisterCustomerIdListener(listener: CustomerIdListener) {
        listenerList.remove(listener)
    }

    private fun notifyCustomerIdSuccess(s: String) {
        for (listener in listenerList) {
            listener.onCustomerIdSuccess(s)
        }
    }

    private fun notifyCustomerIdFailed() {
        for (listener in listenerList) {
            listener.onCustomerIdFailed()
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        transactionService = IRemoteTransactionService.Stub.asInterface(binder)
        initializeCustomerId(transactionService)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the proxy is dropped and isBound stays true, so connect will not rebind; if the
        // system reconnects, onServiceConnected runs again and the id is requested once more.
        transactionService = null
    }

    interface CustomerIdListener {
        fun onCustomerIdSuccess(customerId: String)

        fun onCustomerIdFailed()
    }

    private fun initializeCustomerId(service: IRemoteTransactionService?) {
        try {
            // A null service makes no request, and no listener is notified.
            service?.getCustomerId(object : OnCustomerIdListener.Stub() {
                override fun onResult(s: String) {
                    customerId = s
                    notifyCustomerIdSuccess(s)
                }

                override fun onError(errorResult: ErrorResult) {
                    // An error notifies failure but keeps any id cached from an earlier success.
                    notifyCustomerIdFailed()
                }
            })
        } catch (ex: RemoteException) {
            notifyCustomerIdFailed()
        } catch (ex: SecurityException) {
            notifyCustomerIdFailed()
        }
    }
}
