package tech.drarivo.travelbudget.images

/**
 * Body of the upload response; the image is in result.
 */
data class ImageUploadResult(
    val result: ImageUpload
)
