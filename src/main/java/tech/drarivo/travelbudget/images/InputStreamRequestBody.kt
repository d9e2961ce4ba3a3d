/*
 * OkHttp request body that copies the bytes of a content URI into the request as it is written,
 * without holding the whole file in memory.
 */
package tech.drarivo.travelbudget.images

import android.content.ContentResolver
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

class InputStreamRequestBody(
    private val contentType: MediaType,
    private val contentResolver: ContentResolver,
    private val uri: Uri
) : RequestBody() {

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun writeTo(sink: BufferedSink) {
        // Opens a new stream on every write, so a body written twice starts from the beginning
        // each time. The assertion throws if the resolver returns null, and use closes the stream
        // afterwards.
        val inputStream = contentResolver.openInputStream(uri)!!
        Okio.source(inputStream).use { source -> sink.writeAll(source) }
    }

    // Length is unknown, the body is streamed from the content resolver
    override fun contentLength(): Long {
        return -1
    }
}
