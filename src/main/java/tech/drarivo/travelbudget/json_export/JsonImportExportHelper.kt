/*
 * Converts trips' transactions to and from files. For CSV export, each Transaction is flattened
 * into a SimplifiedTransaction of display strings. That list goes through the shared Gson instance
 * into a JSON array, which CDL turns into delimited text. JSON export serializes the Transactions
 * directly, and import reads a whole UTF-8 stream and deserializes it lazily inside a Flowable.
 * Every export passes through writeToFile, and every path uses the same exclusion strategy.
 */
package tech.drarivo.travelbudget.json_export

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.Flowable
import io.realm.RealmObject

import java.io.BufferedReader
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.nio.charset.StandardCharsets

import javax.inject.Inject

import org.json.JSONArray

import tech.drarivo.travelbudget.common.CDL
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.localizedName
import tech.drarivo.travelbudget.model.getUserNameOrEmail
import tech.drarivo.travelbudget.util.MoneyFormatter
import tech.drarivo.travelbudget.util.MoneyUtils

class JsonImportExportHelper @Inject constructor(
        private val moneyFormatter: MoneyFormatter
) {
    /**
     * Pattern and UK locale fix the exported date as two-digit day, two-digit month and four-digit
     * year, separated by hyphens.
     */
    private val DATE_FORMAT_DAY_MONTH_YEAR = SimpleDateFormat("dd-MM-yyyy", Locale.UK)

    // Skips Realm internals and the back-reference to the trip when serializing
    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        // No class is skipped as a whole; filtering happens only per field.
        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }

        // The test is on the class that declares the field, not the field's type, so fields
        // inherited from RealmObject or declared in Trip are dropped.
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return f.declaringClass == RealmObject::class.java || f.declaringClass == Trip::class.java
        }
    }).create()

    fun writeTransactionsToCsvFile(transactions: List<Transaction>, fileOutputStream: FileOutputStream, delimiter: Char) {
        // The !! on category, its name and uid, and tripId throw for any transaction lacking them,
        // which aborts the export before anything is written. Optional values become empty strings
        // so every row has all columns.
        val simplifiedTransactions = transactions.map {transaction ->
            SimplifiedTransaction(
                    DATE_FORMAT_DAY_MONTH_YEAR.format(transaction.datePaid),
                    MoneyUtils.toDecimalString(transaction.decimalAmount, transaction.currency),
                    transaction.currency.currencyCode,
                    MoneyUtils.toDecimalString(transaction.decimalAmountInHomeCurrency, transaction.homeCurrency),
                    transaction.homeCurrency.currencyCode,
                    transaction.conversionRate.formatted,
                    transaction.category!!.name!!,
                    transaction.category!!.uid!!,
                    transaction.notes ?: "",
                    transaction.country?.localizedName ?: "",
                    transaction.country?.code ?: "",
                    transaction.traveler?.getUserNameOrEmail() ?: "",
                    transaction.tripId!!,
                    transaction.creditCard,
                    transaction.locationName ?: "",
                    transaction.imageUrl ?: ""
            )
        }
        val json = gson.toJson(simplifiedTransactions)
        // CDL receives objects whose keys come from SimplifiedTransaction's property names, so
        // renaming a property renames its CSV column.
        val csv: String = CDL.toString(JSONArray(json), delimiter)
        writeToFile(csv, fileOutputStream)
    }

    fun writeTransactionsToJsonFile(transactions: List<Transaction>, fileOutputStream: FileOutputStream) {
        val json = gson.toJson(transactions)
        writeToFile(json, fileOutputStream)
    }

    fun readTransactionsFromJsonFile(inputStream: InputStream): Flowable<List<Transaction>> {
        val listOfTransactionsType = object : TypeToken<List<Transaction>>() {}.type
        // Nothing is read until subscription, and IO or parse failures reach the subscriber as
        // onError.
        return Flowable.fromCallable {
            val json = readFromFile(inputStream)
            gson.fromJson(json, listOfTransactionsType)
        }
    }

    /**
     * Closing the writer also closes the caller's FileOutputStream, so the stream cannot be reused
     * afterwards.
     */
    private fun writeToFile(content: String, fileOutputStream: FileOutputStream) {
        val outputStreamWriter = OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8)
        outputStreamWriter.append(content)
        outputStreamWriter.flush()
        outputStreamWriter.close()
    }

    @Throws(IOException::class)
    private fun readFromFile(inputStream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
        val stringBuilder = StringBuilder()
        // readLine drops line terminators, so lines are joined with no separator; JSON still
        // parses because newlines outside strings are only whitespace.
        var receiveString: String? = reader.readLine()

        while (receiveString != null) {
            stringBuilder.append(receiveString)
            receiveString = reader.readLine()
        }
        inputStream.close()
        reader.close()
        return stringBuilder.toString()
    }

    /**
     * Flat row for CSV export, holding only non-null strings and a Boolean, so every object has
     * the same keys.
     */
    data class SimplifiedTransaction(
            val datePaid: String,
            val amount: String,
            val localCurrency: String,
            val amountInHomeCurrency: String,
            val homeCurrency: String,
            val conversionRate: String,
            val category: String,
            val categoryId: String,
            val notes: String,
            val country: String,
            val countryCode: String,
            val paidBy: String,
            val tripId: String,
            val creditCard: Boolean,
            val place: String,
            val photo: String
    )


}
