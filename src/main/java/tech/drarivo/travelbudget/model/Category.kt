/*
 * Persistent Realm category keyed by uid, with a display name, icon name, color, ordering index
 * and an income flag. The icon name is turned into a resource id on each read of iconResource, so
 * only the name is stored.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tech.drarivo.travelbudget.util.CategoryIconMapper

open class Category(@PrimaryKey var uid: String? = null,
                    var name: String? = null,
                    var iconResourceName: String? = null,
                    var color: Int = 0,
                    var orderId: Int = 0,
                    var isIncome: Boolean = false)
    : RealmObject() {

	val iconResource: Int
		get() = CategoryIconMapper.getIconResource(iconResourceName)

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Category

		if (uid != other.uid) return false
		if (name != other.name) return false
		if (iconResourceName != other.iconResourceName) return false
		if (color != other.color) return false
		if (orderId != other.orderId) return false
		if (isIncome != other.isIncome) return false

		return true
	}

	/**
	 * Hashes the same six fields that equals compares, so objects that are equal hash alike; since
	 * every field is mutable, changing one after the object is placed in a hashed collection stops
	 * it being found there.
	 */
	override fun hashCode(): Int {
		var result = uid?.hashCode() ?: 0
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (iconResourceName?.hashCode() ?: 0)
		result = 31 * result + color
		result = 31 * result + orderId.hashCode()
		result = 31 * result + isIncome.hashCode()
		return result
	}

	/**
	 * These strings match the property names uid, orderId and isIncome exactly, so renaming a
	 * property requires updating its constant.
	 */
	companion object {
		const val FIELD_UID = "uid"
		const val FIELD_ORDER_ID = "orderId"
		const val FIELD_IS_INCOME = "isIncome"
	}
}
