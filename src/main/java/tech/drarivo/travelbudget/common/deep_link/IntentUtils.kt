/*
 * Builds and launches intents: a copy of an activity's action and data aimed at another activity,
 * a URI opened in an outside app other than one excluded package, and long styled toasts.
 * openInWebBrowser falls back to showErrorToast when no app is left to handle the URI.
 */
package tech.drarivo.travelbudget.common.deep_link

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import tech.drarivo.travelbudget.R

/**
 * Only action and data are copied, so the new intent carries none of the current intent's extras
 * or flags.
 */
fun Activity.copyActionAndDataToNewIntent(activityClass: Class<out Activity>): Intent {
    val targetActivityIntent = Intent(this, activityClass)
    targetActivityIntent.action = intent.action
    targetActivityIntent.data = intent.data

    return targetActivityIntent
}

fun Context.openInWebBrowser(uri: Uri) {
    // Lists every activity that can view the URI, drops the excluded package, then builds one
    // explicit intent per remaining package.
    var intents = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, uri), 0)
            .map { it.activityInfo }
            .filter { it.packageName != "app.dailyspend.android" }
            .map { activityInfo ->
                Intent(Intent.ACTION_VIEW, uri).apply {
                    data = uri
                    setPackage(activityInfo.packageName)
                }
            }
            .toMutableList()

    if (intents.size == 1) {
        startActivity(intents.first())
    } else if (intents.size > 1) {
        // The first target becomes the chooser's main intent and the rest become its initial
        // intents, so each target is listed once.
        val chooser = Intent.createChooser(intents.removeAt(0), getString(R.string.open_link))
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
        startActivity(chooser)
    } else {
        // Reached when no app is left, for example when only the excluded package can view the
        // URI.
        val message = getString(R.string.no_app_supports_link)
        showErrorToast(this, message)
    }
}

@SuppressLint("InflateParams")
fun showErrorToast(context: Context, message: String) {
    val inflater = LayoutInflater.from(context)
    // Inflated without a parent because the Toast owns the view, which is why the lint check is
    // suppressed.
    val toastView = inflater.inflate(R.layout.toast, null)
    val toastMessage = toastView.findViewById<TextView>(R.id.toast_message)
    toastView.background = context.getDrawable(R.drawable.toast_frame_background_error)

    toastMessage.text = message

    val toast = Toast(context)
    toast.duration = Toast.LENGTH_LONG
    toast.view = toastView
    toast.show()
}

@SuppressLint("InflateParams")
fun showInfoToast(context: Context, message: String) {
    val inflater = LayoutInflater.from(context)
    val toastView = inflater.inflate(R.layout.toast, null)
    val toastMessage = toastView.findViewById<TextView>(R.id.toast_message)
    toastView.background = context.getDrawable(R.drawable.toast_frame_background_info)

    toastMessage.text = message

    val toast = Toast(context)
    toast.duration = Toast.LENGTH_LONG
    toast.view = toastView
    toast.show()
}
