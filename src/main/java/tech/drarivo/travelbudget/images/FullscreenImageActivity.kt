/*
 * Shows one image full screen and lets the user share it. start() puts the image URL into the
 * launching intent, and onCreate reads it and loads it into the view with Glide. The share action
 * first needs write storage permission: with it, shareImage loads the same URL again as a bitmap,
 * saves it to the shared image store through getImageUri and opens a send chooser. Without it, the
 * app asks for permission, and onRequestPermissionsResult starts the share once permission is
 * granted.
 */
package tech.drarivo.travelbudget.images

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import java.io.ByteArrayOutputStream
import java.util.UUID

class FullscreenImageActivity : BaseActivity() {

    /**
     * Set from the intent extra in onCreate; shareImage reads it again, so onCreate must run
     * before any share.
     */
    lateinit var imageUrl: String

    companion object {
        private const val KEY_IMAGE_URL = "KEY_IMAGE_URL"

        /**
         * Builds the only intent shown that carries the URL extra; a launch without that extra
         * makes onCreate throw at the non-null assertion.
         */
        fun start(context: Context, imageUrl: String) {
            val intent = Intent(context, FullscreenImageActivity::class.java)
            intent.putExtra(KEY_IMAGE_URL, imageUrl)
            context.startActivity(intent)
        }

        private var REQUEST_CODE_WRITE_STORAGE_PERMISSION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_image)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        imageUrl = intent.getStringExtra(KEY_IMAGE_URL)!!
        val imageView: ImageView = findViewById<ImageView>(R.id.image_view)!!

        // centerInside only scales the image down to fit the view, keeping its aspect ratio, and
        // never crops it.
        Glide.with(this)
            .load(imageUrl)
            .centerInside()
            .into(imageView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_fullscreen_image, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // With permission the share starts now; without it the share waits for
        // onRequestPermissionsResult.
        if (itemId == R.id.action_share_image) {
            if (hasWriteStoragePermission()) {
                shareImage()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_WRITE_STORAGE_PERMISSION
                )
            }
            // Returns true while the permission request is still pending, so the share item counts
            // as handled.
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun shareImage() {
        // Loads the URL again as a bitmap rather than reusing the view's drawable; Glide delivers
        // the result to the target later.
        Glide.with(this).asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // getImageUri saves a new copy of the bitmap to the shared image store, so
                    // every share adds another stored image.
                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(resource))
                    intent.type = "image/jpeg"
                    startActivity(Intent.createChooser(intent, getString(R.string.fullscreen_image_share)))
                }

                // Nothing to release here, because the bitmap is used only inside onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

    }

    fun getImageUri(image: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // The random UUID title keeps repeated shares of the same image from getting the same
        // name.
        val path = MediaStore.Images.Media.insertImage(contentResolver, image, UUID.randomUUID().toString() + ".jpg", "Image exported from TravelSpend")
        return Uri.parse(path)
    }

    private fun hasWriteStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Shares only when exactly one result came back and it is a grant of write storage
        // permission; a denial does nothing.
        if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            shareImage()
        }
    }
}
