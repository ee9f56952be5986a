/*
 * A ViewModel for account consent that holds no state or logic.
 */
package fr.m6.m6replay.feature.gdpr.viewmodel

import android.arch.lifecycle.ViewModel

class AccountConsentViewModel : ViewModel() {

    companion object

}
