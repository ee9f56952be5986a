package fr.m6.m6replay.component.config.data.api;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app-launch configuration of an application name and version, the same resource as the
 * customizer's without the platform and user.
 */
public interface AppLaunchApi {

    @GET("apps/{code}/versions/{version}")
    Single<Response<ResponseBody>> getAppLaunch(@Path("code") String applaunchName, @Path("version") String version);

}
