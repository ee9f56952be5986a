/*
 * Exposes the host activity as a LegalNavigator for legal screens, or null when detached or not
 * one.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.tv.interfaces.LegalNavigator

abstract class BaseLegalFragment : BaseFragment() {

    protected val navigator: LegalNavigator?
        get() = activity as? LegalNavigator

}
