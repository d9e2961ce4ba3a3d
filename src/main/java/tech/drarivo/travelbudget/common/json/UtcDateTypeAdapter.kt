/*
 * Gson calls write when it serializes a Date and read when it parses one, wherever this adapter is
 * registered or annotated. Both directions go through Gson's internal ISO8601Utils.
 */
package tech.drarivo.travelbudget.common.json

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date
import java.util.TimeZone

/**
 * Writes dates as ISO-8601 in UTC with milliseconds, e.g. "2019-05-01T12:30:00.000Z"; reads
 * ISO-8601 with any offset. Nulls pass through both ways.
 */
class UtcDateTypeAdapter : TypeAdapter<Date>() {

    override fun write(writer: JsonWriter, date: Date?) {
        if (date == null) writer.nullValue()
        else writer.value(ISO8601Utils.format(date, true, UTC))
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val string = reader.nextString()
        return try {
            // Parsing starts at index 0. A string that isn't ISO-8601 surfaces as
            // JsonParseException, which propagates to the caller of fromJson.
            ISO8601Utils.parse(string, ParsePosition(0))
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }
    }

    /**
     * One UTC zone is looked up once and reused for every write.
     */
    private companion object {
        val UTC: TimeZone = TimeZone.getTimeZone("UTC")
    }
}
