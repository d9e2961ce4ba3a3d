package tech.drarivo.travelbudget.common.utils

import android.content.Context
import android.content.Intent
import tech.drarivo.travelbudget.R

object IntentUtils {

    /**
     * A chooser for sharing the given text, e.g. an invitation link.
     */
    @JvmStatic
    fun buildShareIntent(context: Context, text: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return Intent.createChooser(intent, context.getString(R.string.home_feed_card_share_trip_button_share))
    }
}
