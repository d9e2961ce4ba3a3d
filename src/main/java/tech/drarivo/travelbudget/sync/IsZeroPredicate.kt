/*
 * Accepts an Int only when it equals zero.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Predicate

private object IsZeroPredicate : Predicate<Int> {
	override fun test(it: Int): Boolean {
		return it == 0
	}
}
