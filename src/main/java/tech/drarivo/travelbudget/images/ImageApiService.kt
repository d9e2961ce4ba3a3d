/*
 * Retrofit endpoints for image upload and deletion on api/v1/image, with the user id as a query
 * parameter. Both return the raw Response in a Single, so callers can read the status code.
 */
package tech.drarivo.travelbudget.images

import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ImageApiService {

    @Multipart
    @POST("api/v1/image")
    fun uploadImage(
        @Query("userId") userId: String,
        @Part file: MultipartBody.Part
    ): Single<Response<ImageUploadResult>>

    @DELETE("api/v1/image")
    fun deleteImage(
        @Query("userId") userId: String,
        @Query("url") url: String
    ) : Single<Response<Any>>

}
