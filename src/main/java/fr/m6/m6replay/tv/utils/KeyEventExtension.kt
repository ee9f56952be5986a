/*
 * Lets a key event report whether its key code is Back.
 */
package fr.m6.m6replay.tv.utils

import android.view.KeyEvent

fun KeyEvent.isBack() = keyCode == KeyEvent.KEYCODE_BACK
