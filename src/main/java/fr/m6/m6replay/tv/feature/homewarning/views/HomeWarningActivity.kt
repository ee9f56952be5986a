/*
 * Screen that hosts the home warning layout. start launches it from any Context with an explicit
 * intent and no extras. The layout is set in onCreateInitialized, the base class's creation hook.
 */
package fr.m6.m6replay.tv.feature.homewarning.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.activity.BaseInitializedActivity

class HomeWarningActivity : BaseInitializedActivity() {
    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, HomeWarningActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)
        setContentView(R.layout.home_warning_activity)
    }
}
