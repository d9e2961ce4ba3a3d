package tech.drarivo.travelbudget.common.extension

import android.Manifest
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils

private const val MIME_IMAGE = "image/*"

/**
 * Requests permission to read and write external storage
 */
fun AppCompatActivity.requestReadExternalStoragePermission(requestCode: Int) {
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    ActivityCompat.requestPermissions(this, permissions, requestCode)
}

/**
 * Opens image picker, results should be awaited in activity result.
 */
fun AppCompatActivity.startImageChooserActivity(requestCode: Int) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = MIME_IMAGE
    startActivityForResult(intent, requestCode)
}

/**
 * Navigates up to the parent activity, clearing all activities on top of it. Throws if the
 * manifest declares no parent activity.
 */
fun AppCompatActivity.navigateUp() {
    val upIntent = NavUtils.getParentActivityIntent(this)!!
    upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    NavUtils.navigateUpTo(this, upIntent)
}
