package tech.drarivo.travelbudget.common.deep_link

import android.net.Uri
import android.os.Bundle

import javax.inject.Inject

import tech.drarivo.travelbudget.authentication.LoginActivity
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.deeplinks.isGhostLoginDeepLink
import tech.drarivo.travelbudget.deeplinks.isUnsupportedDeepLink
import tech.drarivo.travelbudget.deeplinks.openDeepLinkOrMainActivity
import tech.drarivo.travelbudget.onboarding.OnboardingActivity

/**
 * Opens the Main App-Activity with deep link extras, or starts Login-Activity
 */
class DeepLinkActivity : BaseActivity() {

    @Inject lateinit var userSession: UserSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        if (isGhostLoginDeepLink(intent?.data)) {
            val userId = intent.data!!.getQueryParameter("userId")
            LoginActivity.start(this, userId)
        } else {
            val extras = intent.extras

            if (extras != null && extras.containsKey("deeplink")) {
                intent.data = Uri.parse(extras.getString("deeplink"))
            }

            if (isUnsupportedDeepLink(intent?.data)) {
                // Open unsupported deep link in the web browser
                openInWebBrowser(intent.data!!)
            } else {
                when {
                    userSession.isLoggedIn -> {
                        if (userSession.doesUserExistInDatabase) {
                            openDeepLinkOrMainActivity(inNewTask = false)
                        } else {
                            // Here the Deep Link is lost, because user needs to log in first.
                            // We could save it though and reopen it after login.
                            userSession.logout()
                            OnboardingActivity.startOnFirstPage(this)
                        }
                    }
                    else -> OnboardingActivity.startOnFirstPage(this)
                }
            }
        }

        finish()
    }

}
