/*
 * Accepts a change list only when it holds at least one Change.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Predicate

private object NonEmptyChangesPredicate : Predicate<List<Change>> {
	override fun test(changes: List<Change>): Boolean {
		return !changes.isEmpty()
	}
}
