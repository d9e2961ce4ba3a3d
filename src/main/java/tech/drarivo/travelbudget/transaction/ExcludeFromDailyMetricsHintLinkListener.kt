package tech.drarivo.travelbudget.transaction

import android.content.DialogInterface
import android.net.Uri

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.deep_link.openInWebBrowser

internal class ExcludeFromDailyMetricsHintLinkListener(
    private val activity: CreateTransactionActivity)
  : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    // Opens the URI held in this string resource. If no app handles ACTION_VIEW, an error toast
    // says so.
    val uri = Uri.parse(activity.getString(R.string.create_transaction_add_image))
    activity.openInWebBrowser(uri)
  }
}
