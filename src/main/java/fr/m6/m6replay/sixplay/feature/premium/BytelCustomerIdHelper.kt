/*
 * Checks whether an IPTV receipt is attached for the given user, saves the answer in preferences,
 * and refreshes purchased packs only when it is attached. The method starts the chain itself and
 * returns nothing, so callers cannot wait for it or cancel it.
 */
package fr.m6.m6replay.sixplay.feature.premium

import android.content.Context

import fr.m6.m6replay.feature.authentication.IptvAuthenticatedUserInfo
import fr.m6.m6replay.feature.premium.domain.usecase.RefreshPurchasedPacksUseCase
import fr.m6.m6replay.helper.PreferencesHelper
import fr.m6.m6replay.sixplay.feature.premium.domain.usecase.CheckIptvReceiptAttachedUseCase

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import toothpick.Scope

class BytelCustomerIdHelper(val scope: Scope, val context: Context) {

  fun checkReceiptAttachedAndRefreshPacksIfNeeded(authInfo: IptvAuthenticatedUserInfo) {
    CheckIptvReceiptAttachedUseCase(scope, context, authInfo)
        .execute()
        .flatMapCompletable {
          // The flag is saved before the refresh Completable is subscribed, so it stays set even
          // if the refresh fails.
          if (it) {
            PreferencesHelper.setIsPremiumReceiptAttached(context, true)
            return@flatMapCompletable RefreshPurchasedPacksUseCase(scope, authInfo).execute()
          } else {
            PreferencesHelper.setIsPremiumReceiptAttached(context, false)
            return@flatMapCompletable Completable.complete()
          }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe()
  }
}
