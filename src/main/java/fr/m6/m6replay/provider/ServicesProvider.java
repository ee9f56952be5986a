/*
 * Loads the services at startup: init first fetches and registers the default service, then
 * fetches and registers the full service list, and returns true only when both responses carry
 * data.
 */
package fr.m6.m6replay.provider;

import android.support.annotation.WorkerThread;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.parser.ServiceParser;
import fr.m6.m6replay.parser.ServicesParser;

import java.util.Collection;
import java.util.List;

public class ServicesProvider {

    public static boolean init() {
        try {
            // Fetch default service from server
            DataProvider.Response<Service> defaultServiceResponse = getDefaultService();

            // Fetch services from server
            if (defaultServiceResponse.data != null) {
                // The default service is registered before the list request, so it stays added
                // even when that second request fails and init returns false.
                Service.add(defaultServiceResponse.data);
                DataProvider.Response<List<Service>> servicesResponse = getService();
                if (servicesResponse.data != null) {
                    Service.add((Collection<Service>) servicesResponse.data);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception from either request is logged and becomes a false result instead of
            // propagating.
            DebugLog.printStackTrace(e);
        }

        return false;
    }

    @WorkerThread
    private static DataProvider.Response<List<Service>> getService() throws Exception {
        return DataProvider.downloadAndParseResponse(WebServices.getServices(), ServicesParser.class);
    }

    @WorkerThread
    private static DataProvider.Response<Service> getDefaultService() throws Exception {
        return DataProvider.downloadAndParseResponse(WebServices.getDefaultService(), ServiceParser.class);
    }
}
