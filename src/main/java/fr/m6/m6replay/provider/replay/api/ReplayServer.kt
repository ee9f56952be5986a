/*
 * Wraps the replay API's program-by-id call, filling in the inherited platform code and the code
 * of the given service.
 */
package fr.m6.m6replay.provider.replay.api

import fr.m6.m6replay.common.api.MiddlewareServer
import fr.m6.m6replay.model.Service

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

import toothpick.Scope

/**
 * A [ReplayServer] provides an easy access to the 6play API.
 */
class ReplayServer(scope: Scope) : MiddlewareServer<ReplayApi>(scope, ReplayApi::class.java) {

    fun getProgramFromId(id: Long, service: Service, with: String): Single<Response<ResponseBody>> {
        return api.getProgramFromId(platformCode, Service.getCode(service), id, with)
    }
}
