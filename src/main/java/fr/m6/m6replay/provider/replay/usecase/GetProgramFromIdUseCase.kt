/*
 * Fetches one program by id for the default service and returns the raw HTTP response.
 */
package fr.m6.m6replay.provider.replay.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.helper.WebServices
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.provider.replay.api.ReplayServer

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * This use case is used to retrieve a program from its id.
 */
class GetProgramFromIdUseCase : SingleUseCase<Response<ResponseBody>> {
    /**
     * Must be injected before execute runs, or reading this lateinit property throws.
     */
    @Inject
    lateinit var server: ReplayServer
    /**
     * Set this before calling execute, because it is sent as is, including 0.
     */
    var id: Long = 0
    override fun execute(): Single<Response<ResponseBody>> {
        val with = WebServices.makePgmWithValue(15)
        return server.getProgramFromId(id, Service.getDefaultService(), with)
    }

}
