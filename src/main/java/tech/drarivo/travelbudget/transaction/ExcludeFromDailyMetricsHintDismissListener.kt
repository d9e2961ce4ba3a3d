/*
 * Closes the hint dialog, whichever button was pressed.
 */
package tech.drarivo.travelbudget.transaction

import android.content.DialogInterface

internal object ExcludeFromDailyMetricsHintDismissListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
