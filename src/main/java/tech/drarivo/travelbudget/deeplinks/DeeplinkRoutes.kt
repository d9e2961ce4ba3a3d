/*
 * Routes incoming web and app links to screens through a DeepLinkDispatch delegate built from
 * AppDeepLinkModuleLoader. openDeepLinkOrMainActivity normalises the activity's intent data,
 * dispatches it, and falls back to MainActivity when no route matches. Each annotated route
 * returns a task stack with MainActivity beneath its target screen, so back lands on the main
 * screen. isUnsupportedDeepLink removes a trailing slash in the same way before asking the
 * delegate whether a link matches.
 */
package tech.drarivo.travelbudget.deeplinks

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import androidx.core.app.TaskStackBuilder

import tech.drarivo.travelbudget.common.deep_link.AppDeepLinkModuleLoader
import tech.drarivo.travelbudget.common.deep_link.DeepLinkDelegate
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.trips.TripsActivity
import android.content.Context

/**
 * A link whose first path segment is listed here counts as unsupported even when the delegate
 * could route it.
 */
private val DEEP_LINK_BLACKLIST = emptyList<String>()

private fun Uri.isBlacklisted(): Boolean {
  return pathSegments?.firstOrNull() in DEEP_LINK_BLACKLIST
}

private fun removeTrailingSlashFromUri(uri: Uri): Uri {
  return Uri.parse(uri.toString().removeSuffix("/"))
}

fun isGhostLoginDeepLink(uri: Uri?): Boolean {
  return uri?.let { it.pathSegments.firstOrNull() == "ghost-login" } ?: false
}

/**
 * A null link or any travelapp link is reported as supported without asking the delegate. Any
 * other link is unsupported when, after one trailing slash is removed, no route matches it or its
 * first segment is blacklisted.
 */
fun isUnsupportedDeepLink(uri: Uri?): Boolean {
  if (uri == null) return false
  if (uri.scheme == "travelapp") return false

  val deepLinkDelegate = DeepLinkDelegate(AppDeepLinkModuleLoader())
  val sanitizedUri = removeTrailingSlashFromUri(uri)
  return deepLinkDelegate.supportsUri(sanitizedUri.toString()).not() || sanitizedUri.isBlacklisted()
}

fun addHostForTravelSpendScheme(uri: Uri): Uri {
  return Uri.parse(uri.toString().replace("travelapp://", "travelapp://travel-app.example/"))
}

/**
 * Tries to extract deeplink from [Intent.getData] that this activity was started with
 * and opens it. If this fails [MainActivity] is started.
 *
 * @param inNewTask true if you want to open [MainActivity] in new stack
 */
fun Activity.openDeepLinkOrMainActivity(inNewTask: Boolean) {
  val deepLinkDelegate = DeepLinkDelegate(AppDeepLinkModuleLoader())
  // The rewritten data is stored back on the intent because dispatchFrom reads the link from the
  // activity's intent.
  if (intent?.data != null) {
    // Sanitize the incoming url by removing a trailing slash.
    intent.data = removeTrailingSlashFromUri(intent.data!!)
    // Add host for scheme travelapp://.
    intent.data = addHostForTravelSpendScheme(intent.data!!)
  }
  val result = deepLinkDelegate.dispatchFrom(this)

  // MainActivity opens only when dispatch fails. A successful dispatch has already launched the
  // route's stack.
  if (!result.isSuccessful) {
    if (inNewTask) {
      MainActivity.startWithoutBackStack(this)
    } else {
      MainActivity.start(this)
    }
  }
  // Runs after either outcome and turns off the transition animation.
  overridePendingTransition(0, 0)
}

@WebAndAppLink("/upgrade")
fun subscribe(context: Context, parameters: Bundle?): TaskStackBuilder {
  // Only the presence of the key counts, so "?offer=0" still shows the offer.
  val showOffer = parameters != null && parameters.containsKey("offer")
  val subscription = PremiumSubscriptionsActivity.createIntent(context, showOffer)
  val mainStack = createMainActivityTaskStack(context)
  mainStack.addNextIntent(subscription)
  return mainStack
}

@WebAndAppLink("/invite")
fun invite(context: Context): TaskStackBuilder {
  val invite = TripsActivity.createIntent(context)
  val mainStack = createMainActivityTaskStack(context)
  mainStack.addNextIntent(invite)
  return mainStack
}

@WebAndAppLink("/add-expense")
fun createTransaction(context: Context, parameters: Bundle?): TaskStackBuilder {
  // Every link parameter is copied onto the screen's intent as an extra.
  val createTransaction = CreateTransactionActivity.createIntent(context).also { intent ->
    parameters?.let { intent.putExtras(it) }
  }
  val mainStack = createMainActivityTaskStack(context)
  mainStack.addNextIntent(createTransaction)
  return mainStack
}

@WebAndAppLink("/restore-purchase")
fun restorePurchase(context: Context, parameters: Bundle?): TaskStackBuilder {
  val restorePurchase = RestorePurchaseActivity.createIntent(context).also { intent ->
    parameters?.let { intent.putExtras(it) }
  }
  val mainStack = createMainActivityTaskStack(context)
  mainStack.addNextIntent(restorePurchase)
  return mainStack
}

/**
 * The shared base for every route: MainActivity comes first, so it sits beneath the target screen
 * when the stack is launched.
 */
private fun createMainActivityTaskStack(context: Context) =
  TaskStackBuilder.create(context).apply {
    addNextIntent(MainActivity.createIntent(context))
  }
