/*
 * Declares the Retrofit endpoints for the sync backend: posting change sets, checking integrity
 * hashes, reading API status, managing access ids and registering a push token. Several calls
 * share one path and differ only in return type. RxJava types wrapped in Response hand back
 * non-2xx statuses as values. Bare bodies and Completable signal them as errors instead.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SyncApiService {

    @POST("/api/sync")
    fun sendChangeSet(@Query("userId") userId: String,
                      @Query("lastUpdatedAt") lastUpdatedAt: Long,
                      @Body updates: MutableList<Any>
    ): Flowable<Response<SyncResponse>>

    @POST("/api/sync")
    fun sendChangeSetDeferred(@Query("userId") userId: String,
                              @Query("lastUpdatedAt") lastUpdatedAt: Long,
                              @Body updates: MutableList<Any>
    ): Deferred<Response<SyncResponse>>

    /**
     * Unlike sendChangeSet, a non-2xx status comes through as an error in the Single rather than
     * as a Response value.
     */
    @POST("/api/sync")
    fun sendChangeSetEmitErrors(@Query("userId") userId: String,
                                @Query("lastUpdatedAt") lastUpdatedAt: Long,
                                @Body updates: MutableList<Any>
    ): Single<SyncResponse>

    /**
     * Posts the hashes as the body; wrapping in Response lets the caller read the status code of a
     * failed check.
     */
    @POST("/api/sync/integrity")
    fun getSyncIntegrity(@Query("userId") userId: String,
                         @Query("lastUpdatedAt") lastUpdatedAt: Long,
                         @Body hashes: SyncIntegrityRequest
    ): Single<Response<SyncIntegrityResponse>>

    @GET("/api/status")
    fun getApiStatus(): Single<Response<ApiStatusResponse>>

    @GET("/api/access")
    fun getAccessIds(@Query("userId") userId: String
    ): Single<AccessResponse>

    @POST("/api/access")
    fun sendAccessIds(@Query("userId") userId: String,
                      @Body accessIds: MutableList<String>): Completable

    /**
     * Same endpoint as sendAccessIds, but gives the response with its body as a String instead of
     * only completing or failing.
     */
    @POST("/api/access")
    fun sendAccessIdsDeferred(@Query("userId") userId: String,
                      @Body accessIds: MutableList<String>): Deferred<Response<String>>

    @DELETE("/api/access")
    fun deleteAccessId(@Query("userId") userId: String, @Query("accessId") accessId: String): Completable

    @POST("/api/push")
    fun sendRegistrationToken(@Query("userId") userId: String, @Body token: TokenObject): Completable
}
