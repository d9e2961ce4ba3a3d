/*
 * Runs the given callback whichever dialog button was pressed, ignoring the button index.
 */
package tech.drarivo.travelbudget.transaction

import android.content.DialogInterface

internal class LocationPermissionDialogListener(private val onDismissed: () -> Unit) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    onDismissed()
  }
}
