/*
 * Fetches the app-launch key/value configuration for an app version through AppLaunchApi, sending
 * the injected app-launch name and turning the response into a map with ConfigParser.
 */
package fr.m6.m6replay.component.config.data.api;

import fr.m6.m6replay.common.api.AbstractServer;
import fr.m6.m6replay.common.inject.annotation.ApplaunchName;
import fr.m6.m6replay.component.config.data.parser.ConfigParser;

import io.reactivex.Single;

import java.util.Map;

import toothpick.Scope;

public class AppLaunchServer extends AbstractServer<AppLaunchApi> {

    @ApplaunchName
    String mApplaunchName;

    public AppLaunchServer(Scope scope) {
        super(scope, AppLaunchApi.class);
    }

    public Single<Map<String, String>> getAppLaunch(String version) {
        return parse(getApi().getAppLaunch(mApplaunchName, version), ConfigParser.class);
    }

    @Override
    protected String getBaseUrl() {
        // When the backend.url system property is set, it overrides the default base URL.
        return System.getProperty("backend.url", "https://applaunch.example/");
    }

}
