package tech.drarivo.travelbudget.common.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Writes whole numbers as integers and all other numbers as doubles; reads every value as a double.
 */
class DoubleAsIntIfWholeAdapter : TypeAdapter<Any>() {
    /**
     * Any Number is accepted, and a non-Number throws ClassCastException.
     */
    override fun write(writer: JsonWriter, value: Any) { write(writer, (value as Number).toDouble()) }

    fun write(writer: JsonWriter, value: Double) {
        // For example, 12.0 is written as 12 and 12.5 stays 12.5.
        if (value % 1 == 0.0) writer.value(value.toBigDecimal().toBigInteger())
        else writer.value(value)
    }

    /**
     * Values written as integers come back as Double too.
     */
    override fun read(reader: JsonReader): Double = reader.nextDouble()
}
