/*
 * Retrofit description of the customizer request: a GET whose path carries platform code, user id,
 * app code and version, with two marker headers, returning the raw response for later parsing.
 */
package fr.m6.m6replay.component.config.data.api;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface CustomizerApi {

    @GET("platforms/{platformCode}/users/{uid}/apps/{code}/versions/{version}")
    Single<Response<ResponseBody>> getCustomizer(@Header("authentication-marker") String authType, @Header("payload-marker") String payload, @Path("platformCode") String platformCode, @Path("uid") String uid, @Path("code") String applaunchName, @Path("version") String version);

}
