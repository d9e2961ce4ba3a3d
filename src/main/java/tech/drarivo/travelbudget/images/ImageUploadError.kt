package tech.drarivo.travelbudget.images

/**
 * Failures of the image calls; ServerError means HTTP 500.
 */
sealed class ImageUploadError {
    object ServerError : ImageUploadError()
}
