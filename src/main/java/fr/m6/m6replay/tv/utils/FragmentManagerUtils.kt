package fr.m6.m6replay.tv.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * The same tag names both the fragment and its back stack entry, so Back undoes this replacement.
 */
fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int, tag: String) {
    supportFragmentManager.beginTransaction()
            .replace(frameId, fragment, tag)
            .addToBackStack(tag)
            .commit()
}

/**
 * The form LegalActivity and SplashActivity call: the activity comes first (its JVM name differs
 * from the extension's, which has the same parameters).
 */
@JvmName("replaceFragmentOf")
fun replaceFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int, tag: String) =
        activity.replaceFragment(fragment, frameId, tag)
