package fr.m6.m6replay.common.api;

import fr.m6.m6replay.component.config.Config;

import javax.inject.Inject;

import toothpick.Scope;

/**
 * Base class for servers whose base URL is the configured users base URL.
 *
 * @param <T> the type of the server API
 */
public abstract class UserServer<T> extends AbstractServer<T> {

    @Inject
    Config mConfig;

    public UserServer(Scope scope, Class<T> apiClass) {
        super(scope, apiClass);
    }

    @Override
    protected String getBaseUrl() {
        // Read by createApi, which getApi calls only once. A later change to this value does not
        // affect an API that has already been built.
        return mConfig.get("usersBaseUrl");
    }

}
