/*
 * Maps transactions to and from JSON on top of Gson's delegate adapter. On write, the string
 * fields rate, lat and lng are swapped for the numeric keys fxRate, latitude and longitude, and
 * keys are sorted. On read, those numbers are read from the raw tree and turned back into strings
 * when the delegate left the fields null. A missing payment method is also filled in from the
 * credit-card flag.
 */
package tech.drarivo.travelbudget.common.json

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

import tech.drarivo.travelbudget.common.extension.toString
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Transaction

class TransactionTypeAdapter(
    private val delegate: TypeAdapter<Transaction>,
    private val gson: Gson
) : TypeAdapter<Transaction>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, transaction: Transaction) {
        // Serializes through the delegate first, so every other field keeps Gson's default form.
        val jsonElement = delegate.toJsonTree(transaction)
        val jsonObject = jsonElement.asJsonObject
        // Removes the string forms so only the numeric keys added below are written.
        jsonObject.remove("rate")
        jsonObject.remove("lat")
        jsonObject.remove("lng")
        if (transaction.rate != null) {
            // stripTrailingZeros can yield exponent text such as "1E-7". The E is lowered and the
            // text is parsed as a JsonPrimitive so it is emitted as a JSON number, not a string.
            jsonObject.add(
                "fxRate",
                gson.fromJson(
                    transaction.rate!!.toBigDecimal().removeTrailingZeros().toString()
                        .replace("E", "e"), JsonPrimitive::class.java
                )
            )
        }
        if (transaction.lat != null) {
            jsonObject.addProperty(
                "latitude",
                transaction.lat!!.toBigDecimal().removeTrailingZeros()
            )
        }
        if (transaction.lng != null) {
            jsonObject.addProperty(
                "longitude",
                transaction.lng!!.toBigDecimal().removeTrailingZeros()
            )
        }
        // Copies entries in key order, so output field order is stable across runs.
        val sortedJsonObject = JsonObject()
        jsonObject.entrySet()
            .sortedBy { it.key }
            .forEach {
                sortedJsonObject.add(it.key, it.value)
            }
        Streams.write(sortedJsonObject, writer)
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Transaction? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val jsonElement = Streams.parse(reader)
        // Read from the tree before delegation, because these keys have different names from the
        // model fields.
        val fxRate = jsonElement.asJsonObject.get("fxRate")?.asDouble
        val latitude = jsonElement.asJsonObject.get("latitude")?.asDouble
        val longitude = jsonElement.asJsonObject.get("longitude")?.asDouble
        val transaction = delegate.fromJsonTree(jsonElement)
        if (transaction.paymentMethod == null) {
            // Older data may lack paymentMethod, so it is derived from creditCard.
            transaction.paymentMethod = if (transaction.creditCard) {
                PaymentMethod.METHOD_CARD
            } else {
                PaymentMethod.METHOD_CASH
            }
        }
        // Rebuilds the transaction so the string fields take the stored value if present, else the
        // numeric key formatted by the imported toString extension with 8 for the rate and 6 for
        // the coordinates.
        return Transaction(
            transaction.uid,
            transaction.amount,
            transaction.currencyCode,
            transaction.amountInHomeCurrency,
            transaction.homeCurrencyCode,
            transaction.notes,
            transaction.yearMonthDayPaid,
            transaction.dateCreated,
            transaction.category,
            transaction.country,
            transaction.trip,
            transaction.tripId,
            transaction.accessId,
            transaction.traveler,
            transaction.creditCard,
            transaction.excludeFromAvg,
            transaction.recurrenceId,
            transaction.recurrence,
            transaction.recurrenceFirstYearMonthDayPaid,
            transaction.recurrenceLastYearMonthDayPaid,
            transaction.locationName,
            transaction.imageUrl,
            transaction.rate ?: fxRate?.toString(8),
            transaction.lat ?: latitude?.toString(6),
            transaction.lng ?: longitude?.toString(6),
            transaction.addToBudget,
            transaction.paymentMethod
        )
    }
}
