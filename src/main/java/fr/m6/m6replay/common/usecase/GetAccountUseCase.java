/*
 * Turns Gigya account broadcasts into a stream of optional accounts. execute() registers a
 * receiver that emits the current account when an account is connected or updated, and an empty
 * value when it is disconnected. It then emits the current account once. Subscription runs on the
 * main thread, and disposal unregisters the receiver, so the injected manager and context must
 * already be set.
 */
package fr.m6.m6replay.common.usecase;

import android.content.Context;

import fr.m6.m6replay.helper.Optional;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;

import com.sollevia.gigya.GigyaBroadcastReceiver;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import static fr.m6.m6replay.helper.Optional.empty;
import static fr.m6.m6replay.helper.Optional.of;

public class GetAccountUseCase implements ObservableUseCase<Optional<M6Account>> {
    @Inject
    M6GigyaManager mGigyaManager;

    @Inject
    Context mContext;

    @Override
    public Observable<Optional<M6Account>> execute() {
        // This runs once per subscriber, so each subscriber registers its own receiver.
        return Observable.<Optional<M6Account>>create(emitter -> {
                final GigyaBroadcastReceiver receiver = new GigyaBroadcastReceiver() {
                    @Override
                    protected void onAccountConnected(String origin) {
                        emitter.onNext(of(mGigyaManager.<M6Account>getAccount()));
                    }

                    @Override
                    protected void onAccountUpdated(String origin) {
                        emitter.onNext(of(mGigyaManager.<M6Account>getAccount()));
                    }

                    @Override
                    protected void onAccountDisconnected(String origin) {
                        emitter.onNext(empty());
                    }
                };
                mGigyaManager.registerBroadcastReceiver(mContext, receiver);
                // Ties the receiver's lifetime to the subscription: disposing unregisters the same
                // receiver on the main thread.
                emitter.setDisposable(new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        mGigyaManager.unregisterBroadcastReceiver(mContext, receiver);
                    }
                });
                // Seeds the stream right away, without waiting for a broadcast; the value is
                // wrapped with of() whatever the connection state.
                emitter.onNext(of(mGigyaManager.<M6Account>getAccount()));
            })
            .subscribeOn(AndroidSchedulers.mainThread());
    }
}
