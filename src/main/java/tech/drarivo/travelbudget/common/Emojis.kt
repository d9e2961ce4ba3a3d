/*
 * Holds emoji characters as UTF-16 escape constants for building text.
 */
package tech.drarivo.travelbudget.common

class Emojis {
    companion object {
        const val SIMPLE_SMILE = "\uD83D\uDE42"
        const val FLYING_MONEY = "\uD83D\uDCB8"
        const val THUMBS_UP = "\uD83D\uDC4D"
        const val WINK = "\uD83D\uDE09"
        const val COFFEE = "\u2615\uFE0F"
    }
}
