/*
 * Wraps a transaction as a clustering item at a fixed map position, with a null title and the
 * transaction's uid as snippet; equality and hash use position and uid together.
 */
package tech.drarivo.travelbudget.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import tech.drarivo.travelbudget.model.Transaction

class ClusterMapItem(private val position: LatLng, val transaction: Transaction) : ClusterItem {

    override fun getPosition(): LatLng {
        return position
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return transactionId
    }

    /**
     * Construction fails with a null-pointer error when the transaction has no uid.
     */
    private val transactionId: String = transaction.uid!!

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClusterMapItem

        if (position != other.position) return false
        if (transactionId != other.transactionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + transactionId.hashCode()
        return result
    }
}
