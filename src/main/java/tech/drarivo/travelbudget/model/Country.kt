/*
 * Persistent Realm country keyed by its code, with a stored name and URL, plus a display name that
 * prefers the default locale's wording.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Locale
import tech.drarivo.travelbudget.common.extension.getCountryName

open class Country(
		@PrimaryKey var code: String? = null,
		var name: String? = null,
		var url: String? = null
) : RealmObject() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Country

		if (code != other.code) return false
		if (name != other.name) return false
		if (url != other.url) return false

		return true
	}

	override fun hashCode(): Int {
		var result = code?.hashCode() ?: 0
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (url?.hashCode() ?: 0)
		return result
	}

	companion object {
		const val FIELD_CODE = "code"
	}
}

/**
 * If the code is non-null, this asks the default locale for that country's name and falls back to
 * the stored name when the lookup gives null; a null code also yields the stored name.
 */
val Country.localizedName: String?
	get() = code?.let {
		Locale.getDefault().getCountryName(
				it
		) ?: name
	} ?: name
