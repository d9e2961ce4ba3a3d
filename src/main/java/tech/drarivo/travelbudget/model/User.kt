/*
 * Stores a user's settings, active trip, categories, traveler and payment methods as a Realm
 * object keyed by uid. It also works out from the last-seen date whether the upsell dialog is due.
 * equals and hashCode cover the same set of fields, so users that compare equal always share a
 * hash.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tech.drarivo.travelbudget.common.extension.differenceInDays
import java.util.Date

open class User(
        @PrimaryKey override var uid: String? = null,
        var email: String? = null,
        var defaultCategory: Category? = null,
        var activeTrip: Trip? = null,
        var dontShowShareTripCard: Boolean = false,
        var dontShowRateTheAppCard: Boolean = false,
        var useLocation: Boolean = true,
        var hasLastSeenUpsellDialog: Date? = null,
        var hasPremiumAccess: Boolean = false,
        var hasPurchasedFullPremium: Boolean = false,
        var hasPurchasedBasicPremium: Boolean = false,
        var categories: RealmList<Category>? = null,
        var traveler: Traveler? = null,
        var signUpAppVersion: Int = 0,
        var hasMigratedPurchases: Boolean = false,
        var paymentMethods: RealmList<PaymentMethod>? = null
) : RealmObject(), RealmModelWithUid {

    /**
     * Exposes the primary key uid as the access id that RealmModelWithUid requires, so it is null
     * while uid is unset.
     */
    override val accessId: String?
        get() = uid

    fun hasActiveTrip(): Boolean {
        return activeTrip != null
    }

    // A user who has never seen the dialog counts as having seen it more than five days ago
    val shouldSeeUpsellDialog: Boolean get() {
        // With a stored date the test is strict, so a difference of 6 days gives true and exactly
        // 5 gives false. The fallback of 8 always passes.
        val lastCheckDays = hasLastSeenUpsellDialog?.differenceInDays(Date())
                ?: 8
        return lastCheckDays > 5
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as User

        // Compares twelve fields. The two purchase flags, signUpAppVersion and
        // hasMigratedPurchases are not compared, so users that differ only in those count as
        // equal.
        if (uid != other.uid) return false
        if (email != other.email) return false
        if (defaultCategory != other.defaultCategory) return false
        if (activeTrip != other.activeTrip) return false
        if (dontShowShareTripCard != other.dontShowShareTripCard) return false
        if (dontShowRateTheAppCard != other.dontShowRateTheAppCard) return false
        if (useLocation != other.useLocation) return false
        if (hasLastSeenUpsellDialog != other.hasLastSeenUpsellDialog) return false
        if (hasPremiumAccess != other.hasPremiumAccess) return false
        if (categories != other.categories) return false
        if (traveler != other.traveler) return false
        if (paymentMethods != other.paymentMethods) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same twelve fields as equals with multiplier 31, and each null field adds 0.
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (defaultCategory?.hashCode() ?: 0)
        result = 31 * result + (activeTrip?.hashCode() ?: 0)
        result = 31 * result + dontShowShareTripCard.hashCode()
        result = 31 * result + dontShowRateTheAppCard.hashCode()
        result = 31 * result + useLocation.hashCode()
        result = 31 * result + (hasLastSeenUpsellDialog?.hashCode() ?: 0)
        result = 31 * result + hasPremiumAccess.hashCode()
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (traveler?.hashCode() ?: 0)
        result = 31 * result + (paymentMethods?.hashCode() ?: 0)

        return result
    }

    companion object {
        /**
         * Matches the name of the uid property, the primary key, for code that needs the field
         * name as a string.
         */
        const val FIELD_UID = "uid"
    }
}
