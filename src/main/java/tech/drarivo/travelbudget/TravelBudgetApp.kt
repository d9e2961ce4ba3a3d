package tech.drarivo.travelbudget

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

import androidx.work.Configuration
import androidx.work.WorkManager

import com.evernote.android.job.JobManager

import tech.drarivo.travelbudget.common.CrashlyticsTree
import tech.drarivo.travelbudget.common.injection.application.ApplicationComponent
import tech.drarivo.travelbudget.common.injection.application.ApplicationModule
import tech.drarivo.travelbudget.common.injection.application.DaggerApplicationComponent
import tech.drarivo.travelbudget.transaction.recurring.RecurringEntriesWorker
import tech.drarivo.travelbudget.transaction_reminder.ReminderJob
import tech.drarivo.travelbudget.transaction_reminder.ReminderJobCreator

import timber.log.Timber

/**
 * Holds the application-wide Dagger component and starts logging, the database configuration,
 * remote config, a new interstitial ad session, the daily recurring-entries worker, the daily
 * reminder job and, for a signed-in user, sync and its integrity check.
 */
class TravelBudgetApp : Application(), Configuration.Provider {

    lateinit var component: ApplicationComponent
        private set

    override fun onCreate() {
        super.onCreate()
        component = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this))
                .build()

        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        Timber.plant(if (debuggable) Timber.DebugTree() else CrashlyticsTree())

        component.userSession().setDefaultRealmConfig()
        component.remoteConfig().initConfig()
        component.purchasesHelper().configure()
        component.interstitialAdManager().newSessionStarted()

        // Initialises WorkManager with getWorkManagerConfiguration() unless a manifest provider did.
        WorkManager.getInstance(this)
        RecurringEntriesWorker.DefaultScheduler.schedule()
        // A signed-in user's changes sync from the start, as after sign-up.
        val userSession = component.userSession()
        if (userSession.isLoggedIn && !userSession.isAnonymous) {
            component.databaseObserver().observeAll()
            component.syncService().startSync(userSession.currentUserId)
            component.integrityCheckWorkerScheduler().schedule(userSession.currentUserId)
        }
        JobManager.create(this).addJobCreator(ReminderJobCreator(
                component.tripRepository(),
                component.transactionRepository(),
                component.preferences(),
                component.analytics()))
        ReminderJob.scheduleJob()
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        @JvmStatic
        fun get(context: Context): TravelBudgetApp = context.applicationContext as TravelBudgetApp
    }
}
