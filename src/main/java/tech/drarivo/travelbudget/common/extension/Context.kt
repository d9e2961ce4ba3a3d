/*
 * Context helpers for permission and camera checks, a shared pictures folder, a mail intent, a
 * repeatable stock image pick and color lookup. outputImageDirectory depends on the private mount
 * check and creates its folder when needed. The other helpers each stand alone.
 */
package tech.drarivo.travelbudget.common.extension

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import java.io.File
import java.util.Random

import tech.drarivo.travelbudget.R

import timber.log.Timber

fun Context.hasLocationPermissions(): Boolean {
    // Both coarse and fine location must be granted, and either one alone returns false.
    return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasReadExternalStoragePermission(): Boolean {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasCameraFeature(): Boolean {
    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}

/**
 * REQUIRES PERMISSION!
 */
val Context.outputImageDirectory: File?
    get() {
        return if (isExternalStorageAvailable()) {
            val appName = getString(R.string.app_name)
            // A folder named after the app, inside the shared Pictures directory.
            val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failed mkdirs returns null, just like unmounted storage, so callers must check
                // for null.
                Timber.e("Failed to create directory")
                null
            } else {
                mediaStorageDir
            }
        } else {
            null
        }
    }

private fun isExternalStorageAvailable(): Boolean {
    val state = Environment.getExternalStorageState()
    return Environment.MEDIA_MOUNTED == state
}

/**
 * Opens mail app if present
 */
fun Context.openEmail(recipient: String, subject: String, body: String) {
    val email = Intent(Intent.ACTION_SENDTO)
    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
    email.putExtra(Intent.EXTRA_SUBJECT, subject)
    email.putExtra(Intent.EXTRA_TEXT, body)
    email.type = "text/plain"
    // ACTION_SENDTO with a mailto: URI matches mail apps, and the recipient travels in EXTRA_EMAIL
    // instead of the URI.
    email.data = Uri.parse("mailto:")

    // With no matching app the call does nothing and shows no message.
    if (email.resolveActivity(packageManager) != null)
        startActivity(email)
}

fun Context.getRandomStockImage(tripName: String): Int {
    val images = resources.obtainTypedArray(R.array.travel_stock_photos)

    // Seeded with the trip name, so the same trip always gets the same image
    val seed = tripName.hashCode().toLong()
    val random = Random(seed)

    // Start at 1 not 0, skipping the first entry
    val randomIndex = random.nextInt(images.length() - 1) + 1

    // With 5 entries, nextInt(4) gives 0 to 3, so the index runs from 1 to 4. The array needs at
    // least two entries, because nextInt(0) throws. An entry that is not a resource returns -1.
    val randomImage = images.getResourceId(randomIndex, -1)

    // The typed array is released before returning, and the resource id read from it remains
    // usable.
    images.recycle()

    return randomImage
}

fun Context.getCompatColor(@ColorRes resourceId: Int): Int {
    return ContextCompat.getColor(this, resourceId)
}
