/*
 * Fetches the remote app-launch configuration: the app version from GetConfigVersionUseCase is
 * passed to AppLaunchServer, whose result is the parsed key/value map; the kept scope lets each
 * execute build its version use case.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import fr.m6.m6replay.common.usecase.SingleUseCase;
import fr.m6.m6replay.component.config.data.api.AppLaunchServer;

import io.reactivex.Single;

import java.util.Map;

import toothpick.Scope;
import toothpick.Toothpick;

public class GetRemoteAppLaunchUseCase implements SingleUseCase<Map<String, String>> {
    private Scope mScope;

    AppLaunchServer mServer;

    public GetRemoteAppLaunchUseCase(Scope scope) {
        mScope = scope;
        Toothpick.inject(this, scope);
    }

    @Override
    public Single<Map<String, String>> execute() {
        return new GetConfigVersionUseCase(mScope).execute().flatMap(version -> mServer.getAppLaunch(version));
    }
}
