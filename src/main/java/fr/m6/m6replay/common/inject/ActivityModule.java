/*
 * Binds the one given activity under Activity, FragmentActivity and Context, so a scope with this
 * module hands it out for any of the three.
 */
package fr.m6.m6replay.common.inject;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import toothpick.config.Module;

public class ActivityModule extends Module {

    public ActivityModule(FragmentActivity activity) {
        super();

        bind(Activity.class).toInstance(activity);
        bind(FragmentActivity.class).toInstance(activity);
        bind(Context.class).toInstance(activity);
    }

}
