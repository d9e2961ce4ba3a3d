package tech.drarivo.travelbudget.common.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import tech.drarivo.travelbudget.model.Transaction

/**
 * The `rate`, `lat` and `lng` fields on transactions are Strings. The adapter created here writes
 * them as the numbers `fxRate`, `latitude` and `longitude`, and reads those numbers back into
 * Strings.
 */
class TransactionTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null lets Gson choose another adapter for other types; subclasses of
        // Transaction are handled here.
        if (!Transaction::class.java.isAssignableFrom(type.rawType)) {
            return null
        }
        val delegateTypeAdapter: TypeAdapter<Transaction> =
            gson.getDelegateAdapter(this, TypeToken.get(Transaction::class.java))
        return TransactionTypeAdapter(delegateTypeAdapter, gson) as TypeAdapter<T>?
    }
}
