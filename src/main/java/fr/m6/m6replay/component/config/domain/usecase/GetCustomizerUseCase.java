/*
 * Fetches the customizer configuration for one user: it first computes the app version with
 * GetConfigVersionUseCase, then calls CustomizerServer with the current platform code and the
 * stored auth type and user id.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import fr.m6.m6replay.common.usecase.SingleUseCase;
import fr.m6.m6replay.component.config.data.api.CustomizerServer;
import fr.m6.m6replay.manager.AppManager;

import io.reactivex.Single;

import java.util.Map;

import toothpick.Scope;
import toothpick.Toothpick;

public class GetCustomizerUseCase implements SingleUseCase<Map<String, String>> {
    /**
     * Kept so execute can build a GetConfigVersionUseCase on the same scope.
     */
    private Scope mScope;

    private String mAuthType;
    private String mUid;

    AppManager mAppManager;
    CustomizerServer mServer;

    public GetCustomizerUseCase(Scope scope, String authType, String uid) {
        Toothpick.inject(this, scope);

        mScope = scope;
        mAuthType = authType;
        mUid = uid;
    }

    @Override
    public Single<Map<String, String>> execute() {
        // The platform code is read when the version is emitted, not at construction.
        return new GetConfigVersionUseCase(mScope).execute().flatMap(version -> mServer.getCustomizer(mAppManager.getPlatform().getCode(), mAuthType, mUid, version));
    }
}
