/*
 * Persists a payment method as a Realm object keyed by uid. Cash and card are built in with fixed
 * uids and no stored name, so their labels come from string resources. Custom methods show their
 * stored name. The icon string is resolved through PaymentMethodIcon to get the drawable and the
 * color, so it must be set before those calls.
 */
package tech.drarivo.travelbudget.model

import android.content.Context
import android.graphics.drawable.Drawable

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.getCompatColor
import tech.drarivo.travelbudget.payment_method.PaymentMethodIcon

open class PaymentMethod(@PrimaryKey var uid: String? = null,
                         var name: String? = null,
                         var icon: String? = null) : RealmObject() {

    companion object {
        const val UID_CASH = "payment_method_cash"
        const val UID_CARD = "payment_method_card"
        val ICON_CASH = PaymentMethodIcon.CASH.iconName
        val ICON_CARD = PaymentMethodIcon.CARD.iconName
        /**
         * These are built without a name, so localizedName falls through to the resource lookup by
         * uid.
         */
        val METHOD_CASH = PaymentMethod(UID_CASH, icon = ICON_CASH)
        val METHOD_CARD = PaymentMethod(UID_CARD, icon = ICON_CARD)
        const val FIELD_UID = "uid"
        const val FIELD_ICON = "icon"
        const val FIELD_NAME = "name"

        /**
         * True only for the two built-in uids.
         */
        fun isDefaultId(paymentMethodId: String): Boolean {
            return paymentMethodId in listOf(UID_CASH, UID_CARD)
        }
    }

    fun localizedName(context: Context): String {
        // If this is a custom payment method from our DB, we want to return the database name, not the localized name.
        // Localization will only take effect if this is one of the standard methods, where this field isn't filled in
        if (!name.isNullOrEmpty()) {
            return name!!
        }

        // Any other uid without a stored name yields an empty string.
        return when(uid) {
            UID_CASH -> context.getString(R.string.stats_cash)
            UID_CARD -> context.getString(R.string.stats_credit_card)
            else -> ""
        }
    }

    fun getPaymentMethodIcon(): PaymentMethodIcon {
        return PaymentMethodIcon.fromIconName(icon!!)
    }

    fun icon(context: Context): Drawable {
        return context.getDrawable(PaymentMethodIcon.fromIconName(icon!!).iconResource)!!
    }

    fun color(context: Context): Int {
        return context.getCompatColor(PaymentMethodIcon.fromIconName(icon!!).colorResource)
    }

    /**
     * Two methods are equal only when uid, name and icon all match, and hashCode below combines
     * the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaymentMethod

        if (uid != other.uid) return false
        if (name != other.name) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        return result
    }
}
