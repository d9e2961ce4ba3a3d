/*
 * Passes a Boolean through only when it is true.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Predicate

private object TrueBooleanPredicate : Predicate<Boolean> {
	override fun test(it: Boolean): Boolean {
		return it
	}
}
