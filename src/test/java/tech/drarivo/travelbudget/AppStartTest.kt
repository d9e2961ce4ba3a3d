package tech.drarivo.travelbudget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import tech.drarivo.travelbudget.onboarding.OnboardingActivity
import java.io.File

/**
 * Starts the app as a phone would: the application from the manifest, the launcher intent, then each
 * activity that is started in turn; saves a screenshot of the screen reached to target/start.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherOpensOnboardingOnFreshInstall() {
        val activity = startFrom(launcherIntent())
        assertEquals(OnboardingActivity::class.java, activity.javaClass)
        screenshot(activity, File("target/start.png"))
    }

    companion object {
        fun launcherIntent(): Intent {
            val context = RuntimeEnvironment.getApplication()
            return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        }

        /** Launches the intent's activity and follows every activity started until one stays. */
        fun startFrom(intent: Intent): Activity {
            var next: Intent? = intent
            var activity: Activity? = null
            while (next != null) {
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, next).setup().get()
                shadowOf(android.os.Looper.getMainLooper()).idle()
                next = shadowOf(activity).nextStartedActivity
            }
            return activity!!
        }

        fun screenshot(activity: Activity, file: File) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
