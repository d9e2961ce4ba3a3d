/*
 * Holds the signed-in user's session and coordinates the services and repositories around it.
 * Sign-up and login run as one Completable chain that checks the API first, then prepares
 * purchases, FX rates, countries and payment methods, and starts sync only once every step has
 * completed. Logout works in the opposite direction: it stops observation and sync, wipes the
 * default Realm, signs out of Firebase and clears preferences. The remaining members read user
 * records, transaction counts and preferences to decide which cards and offers the UI shows.
 */
package tech.drarivo.travelbudget.common

import com.google.android.gms.common.util.CollectionUtils
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.realm.Realm
import io.realm.RealmConfiguration
import io.smooch.core.User
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.authentication.ApiIsDownException
import tech.drarivo.travelbudget.common.extension.differenceInDays
import tech.drarivo.travelbudget.common.extension.plusDays
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.model.migration.RealmMigrations
import tech.drarivo.travelbudget.notifications.NotificationTokenManager
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.premium.PurchasesResult
import tech.drarivo.travelbudget.premium.asCompletable
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.CountryRepository
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TravelerRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.sync.DatabaseObserver
import tech.drarivo.travelbudget.sync.SyncApiService
import tech.drarivo.travelbudget.sync.SyncService
import tech.drarivo.travelbudget.sync.status.ApiStatusService
import tech.drarivo.travelbudget.sync.status.SyncApiStatus

@Singleton
class UserSession @Inject constructor(
        private val realmInstanceManager: RealmInstanceManager,
        private val travelerRepository: TravelerRepository,
        private val syncService: SyncService,
        private val syncApiService: SyncApiService,
        private val apiStatusService: ApiStatusService,
        private val userRepository: UserRepository,
        private val fxRepository: FxRepository,
        private val countryRepository: CountryRepository,
        private val categoryRepository: CategoryRepository,
        private val firebaseAuth: FirebaseAuth,
        private val databaseObserver: DatabaseObserver,
        private val analytics: Analytics,
        private val preferences: Preferences,
        private val notificationTokenManager: NotificationTokenManager,
        private val purchasesHelper: PurchasesHelper,
        private val transactionRepository: TransactionRepository,
        private val paymentMethodRepository: PaymentMethodRepository,
        @IoScheduler private val ioScheduler: Scheduler
) {

  /**
   * A non-null ghostLoginUserId takes priority over the Firebase uid. With neither set, the !!
   * throws a NullPointerException, and every member that reads currentUserId inherits that throw.
   */
  val currentUserId: String get() = ( ghostLoginUserId
          ?: firebaseAuth.currentUser!!.uid  )

  /**
   * This configuration (schema version 1 with RealmMigrations) only becomes the default when
   * setDefaultRealmConfig is called.
   */
  private val defaultRealmConfig: RealmConfiguration = RealmConfiguration.Builder()
          .schemaVersion(1)
          .migration(RealmMigrations())
          .build()

  /**
   * Maps UP to completion and DOWN to ApiIsDownException. Any chain that starts with this check
   * therefore fails before running its later steps.
   */
  private val apiStatusCheck: Completable = apiStatusService.getApiStatus()
          .flatMapCompletable { apiStatus ->
            when (apiStatus) {
              SyncApiStatus.UP -> Completable.complete()
              SyncApiStatus.DOWN -> Completable.error(ApiIsDownException())
            }
          }

  /**
   * When set from outside, this id replaces the Firebase uid in currentUserId.
   */
  var ghostLoginUserId: String? = null

  val doesUserExistInDatabase: Boolean
    get() {
      val user = userRepository.getUserByIdSync(currentUserId)
      return user != null
    }

  val isLoggedIn: Boolean
    get() = firebaseAuth.currentUser != null

  val isAnonymous: Boolean
    get() {
      val firebaseUser = firebaseAuth.currentUser
      return firebaseUser != null && firebaseUser.isAnonymous
    }

  fun setDefaultRealmConfig() {
    Realm.setDefaultConfiguration(defaultRealmConfig)
  }

  /**
   * Sets the Smooch user's firstName to userId and watches the database only for non-anonymous
   * users. On both paths, an FX refresh that fails falls back to initFxRates instead of failing
   * the chain.
   */
  fun signUp(userId: String, email: String, createNewUser: Boolean, anonymous: Boolean): Completable {
    val user = User.getCurrentUser()
    user.firstName = userId

    if (!anonymous)
        databaseObserver.observeAll()

    // A new user gets a purchases alias and locally created user, traveler and category records,
    // with the user created with the value 10002. An existing user first pulls a full sync from
    // the API and then identifies with purchases. Either way, startSync runs only after the whole
    // chain completes.
    return if (createNewUser)
         apiStatusCheck
                 .andThen(purchasesHelper.alias(userId, ioScheduler).asCompletable())
                 .andThen(fxRepository.refreshFxRates().onErrorResumeNext { fxRepository.initFxRates() })
                 .andThen(countryRepository.initCountries())
                 .andThen(userRepository.createUser(currentUserId, email, 10002))
                 .andThen(travelerRepository.createTravelerForCurrentUser(currentUserId, email))
                 .andThen(categoryRepository.initCategories())
                 .andThen(paymentMethodRepository.initPaymentMethodsIfEmpty())
                 .andThen(notificationTokenManager.sendTokenIfPossible(this, ioScheduler))
                 .doOnComplete { syncService.startSync(userId) }
      else
        apiStatusCheck
                 .andThen(syncService.getFullSyncFromApi(userId))
                 .andThen(purchasesHelper.identify(userId, ioScheduler).asCompletable())
                 .andThen(fxRepository.refreshFxRates().onErrorResumeNext { fxRepository.initFxRates() })
                 .andThen(countryRepository.initCountries())
                 .andThen(paymentMethodRepository.initPaymentMethodsIfEmpty())
                 .andThen(notificationTokenManager.sendTokenIfPossible(this, ioScheduler))
                 .doOnComplete { syncService.startSync(userId) }
    }

  /**
   * Observation and sync are stopped before the Realm is wiped. The purchases reset reports back
   * through a callback, and a failure there is only logged.
   */
  fun logout() {
    databaseObserver.stopObservingAll()
    syncService.stopSync()
    val realm = realmInstanceManager.defaultRealmInstance
    // Deletes every object in the default Realm in a single transaction, then closes that
    // instance.
    realm.executeTransaction { it.deleteAll() }
    realm.close()
    firebaseAuth.signOut()
    preferences.clear()
    purchasesHelper.reset { purchasesResult ->
      if(purchasesResult is PurchasesResult.Failure) {
        Timber.e("Purchases reset failed with error: ${purchasesResult.error.code}(${purchasesResult.error.message})")
      }
    }
  }

  /**
   * The full sync runs only after the access id has been sent. If sending fails, the returned
   * Completable errors and no sync happens.
   */
  fun addAccessIdAndSync(accessId: String, userId: String): Completable {
    return syncApiService.sendAccessIds(userId, CollectionUtils.listOf(accessId))
            .andThen(syncService.getFullSyncFromApi(userId))
  }

  fun isValid(userId: String): Boolean {
    val user = userRepository.getUserByIdSync(userId)
    return user != null
  }

  /**
   * Throws if no Firebase user is signed in. An anonymous user with 16 transactions qualifies once
   * the day difference from the last-seen date exceeds 30. With exactly 15 transactions the result
   * is false.
   */
  fun shouldSeeConnectToGoogleCard(): Boolean {
    val currentUser = firebaseAuth.currentUser!!
    return currentUser.isAnonymous
            && transactionRepository.allTransactionsCount > 15
            && preferences.getLastSeenConnectToGoogleCard().differenceInDays(Date()) > 30
  }

  fun shouldSeeShareTripCard(): Boolean {
    // At least two transactions are needed, plus a stored user who has not opted out.
    if(transactionRepository.allTransactionsCount > 1) {
      val user = userRepository.getUserByIdSync(currentUserId)
      if (user != null && !user.dontShowShareTripCard)
        return true
    }
    return false
  }

  /**
   * Requires a stored user who has not opted out and more than 5 transactions, so 5 transactions
   * gives false.
   */
  fun shouldSeeRateTheAppCard(): Boolean {
    val user = userRepository.getUserByIdSync(currentUserId)

    return user != null
            && !user.dontShowRateTheAppCard
            && transactionRepository.allTransactionsCount > 5
  }

  fun shouldSeeUpsellDialog(): Boolean {
      val user = userRepository.getUserByIdSync(currentUserId)

      return user != null
              && user.shouldSeeUpsellDialog
  }

  /**
   * True only while the stored expiration lies in the future.
   */
  val isEligibleForPremiumOffer: Boolean
    get() = preferences.getLifetimeOfferExpiration().after(Date())

  /**
   * Hours are not wrapped at 24. For example, 3,723,000 ms left gives hours 1, minutes 62 − 60 = 2
   * and seconds 3723 − 3600 − 120 = 3, so the result is "01:02:03".
   */
  val countdownString: String
    get() {
      val millisToGo = preferences.getLifetimeOfferExpiration().time - Date().time
      val hours = TimeUnit.MILLISECONDS.toHours(millisToGo)
      val minutes = TimeUnit.MILLISECONDS.toMinutes(millisToGo) - TimeUnit.HOURS.toMinutes(hours)
      val seconds = TimeUnit.MILLISECONDS.toSeconds(millisToGo) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)

      return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

  /**
   * Moves the expiration one day ahead of now, so the countdown restarts near 24:00:00 and
   * isEligibleForPremiumOffer becomes true again.
   */
  fun resetOfferCountdown() {
      preferences.setLifetimeOfferExpiration(Date().plusDays(1))
  }
}
