package tech.drarivo.travelbudget.util

import android.app.Activity
import android.content.Intent
import androidx.core.app.NavUtils

/**
 * Navigates up to the parent activity, clearing all activities on top of it.
 */
fun Activity.navigateUp() {
  // Throws if the manifest declares no parent activity.
  val upIntent = NavUtils.getParentActivityIntent(this)!!

  // An existing parent instance is reused and the activities above it are finished, instead of
  // stacking a new parent.
  upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
  NavUtils.navigateUpTo(this, upIntent)
}
