package tech.drarivo.travelbudget.common.views

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates inserts, removals and moves, but not changes, so a row updated in place doesn't blink.
 */
class SmoothItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
