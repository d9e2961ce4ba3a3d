/*
 * Walks up from a view's parent until it reaches an ancestor that implements TimespanProvider,
 * then returns that ancestor.
 */
@file:JvmName("TimespanProviderKt")

package tech.drarivo.travelbudget.timespan_grouping

import android.view.View

fun View.findTimespanProviderInHierarchy(): TimespanProvider {
    var parent = parent
    while (parent !is TimespanProvider) {
        parent = parent.parent
    }
    return parent as TimespanProvider
}
