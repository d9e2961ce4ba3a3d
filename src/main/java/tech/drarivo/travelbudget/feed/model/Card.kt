package tech.drarivo.travelbudget.feed.model

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * A data class representing the content of a card.
 */
data class Card(
    /** Title of the card. */
    val title: String,

    /** Type of the card, see [Type]. */
    val type: Type,

    /** Description of the card. */
    val description: String,

    /** Caption of the first button. */
    val firstButtonCaption: String,

    /** Color of the first button. */
    @ColorInt val firstButtonColor: Int,

    /** [ButtonClickListener] of the first button. */
    val firstButtonClickListener: ButtonClickListener,

    /** Caption of the possible second button or null if none should be displayed. */
    val secondButtonCaption: String? = null,

    /**
     * Color of the possible second button. If secondButtonCaption is set, a color for this button
     * is required.
     */
    @ColorInt val secondButtonColor: Int? = null,

    /**
     * [ButtonClickListener] of the possible second button. If secondButtonCaption is set, a
     * listener for this button is required.
     */
    val secondButtonClickListener: ButtonClickListener? = null,

    /** Image in 'R.drawable' to be used as background or next to the title. */
    @DrawableRes val imageResource: Int?,

    /** Background of the card. */
    @ColorInt val backgroundColor: Int,

    /** Color of the title text. */
    @ColorInt val titleColor: Int,

    /** Color of the description text. */
    @ColorInt val descriptionColor: Int
) {
    /**
     * The type of the card.
     */
    enum class Type {
        /** The title is located on the image. */
        TITLE_ON_IMAGE,

        /** The title is located below the image. */
        TITLE_BELOW_IMAGE,

        /** The card shows only a small image, if any. */
        SMALL_IMAGE
    }

    /** A listener for clicks on a button of a card. */
    fun interface ButtonClickListener {
        /**
         * The controller lets the listener dismiss the card it belongs to.
         */
        fun onButtonClick(cardController: CardController)
    }

    /** A controller for a card to dismiss it. */
    fun interface CardController {
        fun dismiss()
    }

    /**
     * Only the caption decides whether there is a second button. Its color and listener are not
     * checked here.
     */
    val isNoSecondButton: Boolean get() = secondButtonCaption == null

    // Listeners, the second button and the image are left out of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The javaClass check above makes this cast always succeed.
        other as Card

        if (title != other.title) return false
        if (type != other.type) return false
        if (description != other.description) return false
        if (firstButtonCaption != other.firstButtonCaption) return false
        if (firstButtonColor != other.firstButtonColor) return false
        if (backgroundColor != other.backgroundColor) return false
        if (titleColor != other.titleColor) return false
        return descriptionColor == other.descriptionColor
    }

    override fun hashCode(): Int {
        // Each step is 31 * result + next. For example, after two fields the result is 31 *
        // title.hashCode() + type.hashCode(), and Int overflow simply wraps.
        var result = title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + firstButtonCaption.hashCode()
        // Color Ints already serve as their own hash values.
        result = 31 * result + firstButtonColor
        result = 31 * result + backgroundColor
        result = 31 * result + titleColor
        result = 31 * result + descriptionColor
        return result
    }
}
