/*
 * Binds a fragment and the Context it reports at construction, so injection in its scope resolves
 * both.
 */
package fr.m6.m6replay.common.inject;

import android.content.Context;
import android.support.v4.app.Fragment;

import toothpick.config.Module;

public class FragmentModule extends Module {

    public FragmentModule(Fragment fragment) {
        super();

        bind(Fragment.class).toInstance(fragment);
        bind(Context.class).toInstance(fragment.getContext());
    }

}
