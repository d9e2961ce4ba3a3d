/*
 * Declares the app-wide singleton object graph built from ApplicationModule. Its provision methods
 * let other code pull shared services, such as repositories, API clients, schedulers and
 * analytics, out of one graph. Its inject methods fill fields on objects the graph does not
 * construct, such as workers, the notification service and the campaign receiver. Qualifier
 * annotations separate bindings of the same type, so two Schedulers and two Gson instances can
 * coexist.
 */
package tech.drarivo.travelbudget.common.injection.application;

import android.app.Application;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import dagger.Component;

import io.reactivex.Scheduler;

import java.util.Locale;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.analytics.CampaignTrackingReceiver;
import tech.drarivo.travelbudget.authentication.FirebaseTokenManager;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.fx.api.FxApiService;
import tech.drarivo.travelbudget.images.DeleteImageWorker;
import tech.drarivo.travelbudget.images.ImageService;
import tech.drarivo.travelbudget.invite.InvitationHelper;
import tech.drarivo.travelbudget.notifications.FirebaseNotificationService;
import tech.drarivo.travelbudget.notifications.NotificationTokenManager;
import tech.drarivo.travelbudget.places.PlacesApiService;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmProvider;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.sync.DatabaseObserver;
import tech.drarivo.travelbudget.sync.IntegrityCheckWorker;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncService;
import tech.drarivo.travelbudget.transaction.recurring.RecurringEntriesWorker;
import tech.drarivo.travelbudget.user.InterstitialAdManager;
import tech.drarivo.travelbudget.util.DrawableProvider;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    /**
     * The qualifier selects ApplicationModule.provideContext, so this returns the Application
     * object itself, never an Activity context.
     */
    @ApplicationContext
    Context context();

    Application application();

    UserSession userSession();

    InterstitialAdManager interstitialAdManager();

    Analytics analytics();

    RealmProvider realmProvider();

    RealmInstanceManager realmInstanceManager();

    /**
     * Backed by the AsyncTask thread pool for blocking work, while uiScheduler below posts to the
     * Android main thread; the qualifiers keep callers from receiving the wrong one.
     */
    @IoScheduler
    Scheduler ioScheduler();

    @UiScheduler
    Scheduler uiScheduler();

    RemoteConfig remoteConfig();

    Preferences preferences();

    Gson gson();

    @ForHashing
    Gson gsonForHashing();

    Locale defaultLocale();

    FirebaseAuth firebaseAuth();

    TripRepository tripRepository();

    DatabaseObserver databaseObserver();

    SyncService syncService();

    FxRepository fxRepository();

    PlacesApiService placesApiService();

    DrawableProvider drawableProvider();

    FxApiService fxApiService();

    PremiumUpgradeUiHelper premiumUpgradeUiHelper();

    ImageService imageService();

    PurchasesHelper purchasesHelper();

    FirebaseTokenManager firebaseTokenManager();

    SyncApiService syncApiService();

    InvitationHelper invitationHelper();

    TransactionRepository transactionRepository();

    IntegrityCheckWorker.Scheduler integrityCheckWorkerScheduler();

    /**
     * Field injection for worker instances created outside this graph; each call must happen
     * before the worker touches its injected fields.
     */
    void inject(@NotNull IntegrityCheckWorker worker);
    void inject(@NotNull RecurringEntriesWorker worker);
    void inject(@NotNull DeleteImageWorker deleteImageWorker);

    NotificationTokenManager notificationTokenManager();

    /**
     * Android itself instantiates the notification service and, below, the campaign receiver, so
     * they get their dependencies only through these calls.
     */
    void inject(FirebaseNotificationService firebaseNotificationService);

    void inject(CampaignTrackingReceiver campaignTrackingReceiver);
}
