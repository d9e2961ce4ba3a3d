package tech.drarivo.travelbudget.images

/**
 * Name and URL of one uploaded image.
 */
data class ImageUpload(
    val filename: String,
    val url: String
)
