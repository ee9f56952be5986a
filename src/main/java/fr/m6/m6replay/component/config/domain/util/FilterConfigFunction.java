/*
 * RxJava function that reduces a raw config map to the entries meant for the production
 * environment and the current platform, keyed without their scope prefix. Keys begin with an
 * environment part and a platform part, either of which may be "all", and a specific match wins
 * over a general one.
 */
package fr.m6.m6replay.component.config.domain.util;

import fr.m6.m6replay.manager.AppManager;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import toothpick.Scope;
import toothpick.Toothpick;

public class FilterConfigFunction implements Function<Map<String, String>, Map<String, String>> {

    AppManager mAppManager;

    public FilterConfigFunction(Scope scope) {
        Toothpick.inject(this, scope);
    }

    @Override
    public Map<String, String> apply(Map<String, String> configMap) throws Exception {
        return filterConfig(configMap);
    }

    private Map<String, String> filterConfig(Map<String, String> configMap) {
        Map<String, String> filteredConfig = new HashMap<>();
        String platformPrefix = mAppManager.getPlatform().getPrefix();

        String envPrefix = "prod";
        // Order is precedence: this environment and platform, any environment with this platform,
        // this environment with any platform, then both general.
        String[] filteredValuePrefixes = {String.format("%s_%s_", envPrefix, platformPrefix), String.format("all_%s_", platformPrefix), String.format("%s_all_", envPrefix), "all_all_"};

        Set<String> suffixes = new HashSet<>();
        // Keys with none of the four prefixes are dropped; several keys may share a suffix, which
        // the set keeps once.
        for (String key : configMap.keySet()) {
            String suffix = getSuffix(key, filteredValuePrefixes);
            if (suffix != null) {
                suffixes.add(suffix);
            }
        }

        for (String suffix : suffixes) {
            int nbPrefixes = filteredValuePrefixes.length;
            // The first prefix with a value wins, e.g. with platform prefix "tv", prod_tv_x=1 and
            // all_all_x=2 give x=1.
            for (int i = 0; i < nbPrefixes; i++) {
                String filteredValue = configMap.get(String.format("%s%s", filteredValuePrefixes[i], suffix));
                if (filteredValue != null) {
                    filteredConfig.put(suffix, filteredValue);
                    break;
                }
            }
        }

        return filteredConfig;
    }

    private String getSuffix(String configName, String[] possibleValuePrefixes) {
        for (String prefix : possibleValuePrefixes) {
            if (configName.startsWith(prefix)) {
                // A key that is exactly a prefix gives an empty suffix rather than null, so it is
                // still kept.
                return configName.length() > prefix.length() ? configName.substring(prefix.length()) : "";
            }
        }

        return null;
    }
}
