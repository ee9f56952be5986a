package fr.m6.m6replay.helper.deeplink;

import java.util.Map;

/**
 * Accepts a deep link whose parameters are all whole numbers.
 */
public class NumberFilter implements DeepLinkMatcher.Filter {

    @Override
    public boolean accept(Map<String, String> params) {
        for (String value : params.values()) {
            try {
                Long.parseLong(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
