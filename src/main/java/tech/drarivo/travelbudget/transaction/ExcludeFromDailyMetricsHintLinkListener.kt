package tech.drarivo.travelbudget.transaction

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import tech.drarivo.travelbudget.R

internal class ExcludeFromDailyMetricsHintLinkListener(
    private val activity: CreateTransactionActivity)
  : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    // Opens the URI held in this string resource. If no app handles ACTION_VIEW, startActivity
    // throws.
    val uri = Uri.parse(activity.getString(R.string.create_transaction_add_image))
    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
  }
}
