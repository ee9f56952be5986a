package fr.m6.m6replay.helper.deeplink;

import fr.m6.m6replay.model.Service;

import java.util.Map;

/**
 * Accepts a deep link whose given parameter is the code url of a known service.
 */
public class ServiceCodeUrlFilter implements DeepLinkMatcher.Filter {

    private final String mParamName;

    public ServiceCodeUrlFilter(String paramName) {
        mParamName = paramName;
    }

    @Override
    public boolean accept(Map<String, String> params) {
        String codeUrl = params.get(mParamName);
        return codeUrl != null && Service.fromCodeUrl(codeUrl) != null;
    }
}
