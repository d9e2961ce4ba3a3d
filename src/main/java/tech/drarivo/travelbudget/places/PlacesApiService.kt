/*
 * Retrofit endpoints for place autosuggest and nearby browse, each with fixed result types and a
 * size of 40; responses come wrapped in Response, so callers read the HTTP status themselves.
 */
package tech.drarivo.travelbudget.places

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PlacesApiService {
    @GET("autosuggest?result_types=place,address&size=40&cs=pds")
    fun autosuggest(
        @Query("app_id") appId: String,
        @Query("app_code") appCode: String,
        @Query("at") coordinates: String,
        @Query("q") query: String
    ): Single<Response<HereAutosuggestResult>>

    @GET("browse?result_types=place,address&size=40&cs=pds")
    fun browse(
        @Query("app_id") appId: String,
        @Query("app_code") appCode: String,
        @Query("at") coordinates: String
    ): Single<Response<HereBrowseResult>>
}
