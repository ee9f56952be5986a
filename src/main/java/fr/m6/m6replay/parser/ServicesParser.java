/*
 * Parses a JSON array of services into a sorted list. Services are first gathered into builders
 * keyed by their code. A config-supplied override object, keyed by code, may then replace that map
 * before the builders are turned into Service objects.
 */
package fr.m6.m6replay.parser;

import android.text.TextUtils;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.provider.ConfigProvider;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesParser extends AbstractJsonPullParser<List<Service>> {
    /**
     * JSON object mapping service codes to partial service objects.
     */
    private final String mServiceOverride;

    public ServicesParser() {
        this(ConfigProvider.getInstance().tryGet("serviceOverride"));
    }

    public ServicesParser(String serviceOverride) {
        mServiceOverride = serviceOverride;
    }

    @Override
    public List<Service> parse(SimpleJsonReader in, HttpResponse response) throws Exception {
        return parseServices(in);
    }

    private List<Service> parseServices(SimpleJsonReader in) throws Exception {
        Map<String, Service.Builder> serviceBuilderMap = parseServiceBuilders(in);

        // When an override is present, the result holds only the codes named in it. Services
        // absent from the override are dropped.
        serviceBuilderMap = parseServiceBuildersOverride(mServiceOverride, serviceBuilderMap);

        List<Service> services = new ArrayList<>();
        // HashMap iteration order is unspecified, so the list is sorted afterwards.
        for (Service.Builder serviceBuilder : serviceBuilderMap.values()) {
            services.add(serviceBuilder.create());
        }
        // Uses Service's natural ordering.
        Collections.sort(services);
        return services;
    }

    private static Map<String, Service.Builder> parseServiceBuildersOverride(String serviceOverride, Map<String, Service.Builder> serviceCriteriaMap) {
        try {
            if (!TextUtils.isEmpty(serviceOverride)) {
                Map<String, Service.Builder> overriddenServiceBuilders = new HashMap<>();

                SimpleJsonReader in = new SimpleJsonReader(new StringReader(serviceOverride));

                in.beginObject();
                while (in.hasNext()) {
                    String code = in.nextName();
                    // A code the server did not send starts from an empty builder. A code it did
                    // send updates that server builder in place.
                    Service.Builder serviceBuilder = ServiceParser.parseServiceBuilder(in, serviceCriteriaMap != null ? serviceCriteriaMap.get(code) : null);
                    // The map key is the JSON name, not the builder's code. An entry is kept only
                    // if the merged builder ends up with a non-empty code.
                    if (!TextUtils.isEmpty(serviceBuilder.getCode()))
                        overriddenServiceBuilders.put(code, serviceBuilder);
                }
                in.endObject();
                return overriddenServiceBuilders;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return serviceCriteriaMap;
    }

    private static Map<String, Service.Builder> parseServiceBuilders(SimpleJsonReader in) throws Exception {
        Map<String, Service.Builder> serviceBuilderMap = new HashMap<>();
        in.beginArray();
        while (in.hasNext()) {
            Service.Builder serviceBuilder = ServiceParser.parseServiceBuilder(in, null);
            // Builders are keyed by their parsed code, so a repeated code keeps only the last
            // service.
            serviceBuilderMap.put(serviceBuilder.getCode(), serviceBuilder);
        }
        in.endArray();
        return serviceBuilderMap;
    }
}
