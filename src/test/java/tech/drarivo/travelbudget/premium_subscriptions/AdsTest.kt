/*
 * Robolectric tests of when the app requests ads: the banner on the main screen and the
 * interstitial decision of the interstitial ad manager. Each test starts and ends with
 * Accounts.reset, and tearDown also resets the Rx scheduler hooks a test installs. Premium is
 * switched on by adding the premium entitlement id to Purchases.activeEntitlementIds. Both tests
 * do this last, after every unpaid check has run.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.view.View
import com.google.android.gms.ads.AdView
import com.revenuecat.purchases.Purchases
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.premium.PurchasesHelper
import java.util.UUID

@RunWith(AppTestRunner::class)
class AdsTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        Accounts.reset()
    }

    @Test
    fun mainScreenLoadsTheBannerOnlyWithoutPremium() {
        Accounts.logInAnonymously()
        // Trampoline runs io and main-thread Rx work inline on the test thread. The banner's load
        // therefore finishes inside setup(), before its requests are counted.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Each call builds a new MainActivity, so the second banner reflects the entitlement added
        // in between.
        fun banner(): AdView = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById(R.id.ad_view)

        val free = banner()
        assertEquals(View.VISIBLE, free.visibility)
        // A free user's banner must have made exactly one ad request.
        assertEquals(1, free.requests.size)
        Purchases.activeEntitlementIds.add(PurchasesHelper.ENTITLEMENT_PREMIUM)
        assertEquals(0, banner().requests.size)
    }

    @Test
    fun interstitialNeedsEightEntriesFourSinceTheLastAdOnePerSessionAndNoPremium() {
        Accounts.logInAnonymously()
        val ads = Accounts.component.interstitialAdManager()
        fun decision() = ads.shouldSeeInterstitialAd().blockingGet()
        fun addEntries(count: Int) {
            val realm = Accounts.component.realmInstanceManager().defaultRealmInstance
            realm.executeTransaction { r -> repeat(count) { r.copyToRealmOrUpdate(Transaction(uid = UUID.randomUUID().toString())) } }
            realm.close()
            repeat(count) { ads.didNotShowInterstitialAd() }
        }
        // Tops the stored entries up to seven, counting any already present. coerceAtMost keeps
        // the count from going negative: 3 stored means 4 are added, and 10 stored means 0 are
        // added.
        addEntries(7 - Accounts.component.transactionRepository().allTransactionsCount.toInt().coerceAtMost(7))
        // With exactly seven entries the decision is false; only if more were already stored is
        // eight or more met and true expected.
        assertEquals(Accounts.component.transactionRepository().allTransactionsCount >= 8, decision())
        addEntries(1)
        // The eighth entry makes the ad due.
        assertEquals(true, decision())

        // Recording a shown ad restarts the count since the last ad. The four entries that follow
        // meet that count, yet the decision is false because this session already showed one.
        ads.didShowInterstitialAd()
        addEntries(4)
        assertEquals(false, decision())
        // The next start of the app begins a new session.
        RuntimeEnvironment.getApplication().onCreate()
        // In the new session the four entries since the last ad are enough.
        assertEquals(true, decision())

        Purchases.activeEntitlementIds.add(PurchasesHelper.ENTITLEMENT_PREMIUM)
        // Premium turns the otherwise true decision into false.
        assertEquals(false, decision())
    }
}
