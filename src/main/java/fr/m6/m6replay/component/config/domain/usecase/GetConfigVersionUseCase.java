/*
 * Derives a three-part version string from the injected version name, for use in config requests.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import fr.m6.m6replay.common.inject.annotation.VersionName;
import fr.m6.m6replay.common.usecase.SingleUseCase;

import io.reactivex.Single;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import toothpick.Scope;
import toothpick.Toothpick;

public class GetConfigVersionUseCase implements SingleUseCase<String> {

    @VersionName
    String mVersionName;

    public GetConfigVersionUseCase(Scope scope) {
        Toothpick.inject(this, scope);
    }

    @Override
    public Single<String> execute() {
        String versionCode = "";

        Matcher matcher = Pattern.compile(".*?(?:(\\d+)\\.(\\d+)(?:\\.(\\d+))?).*").matcher(mVersionName);
        // A name with no "digits.digits" part leaves the empty string.
        if (matcher.matches()) {
            versionCode = String.format("%s.%s.%s", matcher.group(1), matcher.group(2), matcher.group(3) != null ? matcher.group(3) : "0");
        }

        return Single.just(versionCode);
    }
}
