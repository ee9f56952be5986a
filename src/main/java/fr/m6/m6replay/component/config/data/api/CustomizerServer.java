/*
 * Requests the customizer configuration for a platform, user and app version, sending the injected
 * app-launch name as the app code and parsing the reply into a key/value map with ConfigParser.
 */
package fr.m6.m6replay.component.config.data.api;

import fr.m6.m6replay.common.api.AbstractServer;
import fr.m6.m6replay.common.inject.annotation.ApplaunchName;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.component.config.data.parser.ConfigParser;

import io.reactivex.Single;

import java.util.Map;

import toothpick.Scope;

public class CustomizerServer extends AbstractServer<CustomizerApi> {

    Config mConfig;
    @ApplaunchName
    String mApplaunchName;

    public CustomizerServer(Scope scope) {
        super(scope, CustomizerApi.class);
    }

    public Single<Map<String, String>> getCustomizer(String platformCode, String authType, String uid, String version) {
        // The auth type goes in the authentication-marker header, while the payload-marker header
        // is always sent as an empty string.
        return parse(getApi().getCustomizer(authType, "", platformCode, uid, mApplaunchName, version), ConfigParser.class);
    }

    @Override
    protected String getBaseUrl() {
        return mConfig.get("customizerBaseUrl");
    }

}
