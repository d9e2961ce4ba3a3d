/*
 * Turns the raw image endpoints into Result values. An upload sends a multipart body that streams
 * straight from a content URI. For both calls, HTTP 500 becomes ImageUploadError.ServerError.
 */
package tech.drarivo.travelbudget.images

import android.content.ContentResolver
import android.net.Uri
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import tech.drarivo.travelbudget.common.result.ApiError
import tech.drarivo.travelbudget.common.result.Result
import tech.drarivo.travelbudget.common.result.toResult
import javax.inject.Inject

class ImageService @Inject constructor(
    private val imageApiService: ImageApiService
) {
    fun uploadImage(
        userId: String,
        contentResolver: ContentResolver,
        uri: Uri,
        type: MediaType
    ): Single<Result<ApiError<ImageUploadError>, ImageUploadResult>> {
        // The form field is always "image" and the file name always "image.jpg", whatever the
        // media type. The content is read when the request is written, not here.
        val body = MultipartBody.Part.createFormData(
            "image",
            "image.jpg",
            InputStreamRequestBody(type, contentResolver, uri)
        )
        return imageApiService.uploadImage(userId, body)
            .toResult {
                // This maps status 500 to ServerError and returns null for any other status.
                if (it.code() == 500)
                    ImageUploadError.ServerError
                else null
            }
    }

    fun deleteImage(
        userId: String,
        url: String
    ): Single<Result<ApiError<ImageUploadError>, Any>> {
        return imageApiService.deleteImage(userId, url)
            .toResult {
                // This uses the same status mapping as the upload.
                if (it.code() == 500)
                    ImageUploadError.ServerError
                else null
            }
    }
}
