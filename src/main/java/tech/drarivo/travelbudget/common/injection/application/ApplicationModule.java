/*
 * Supplies the application-level bindings for the singleton graph: the Application and its
 * Context, Rx schedulers, two differently configured Gson instances, Retrofit clients for the
 * image, places, FX and sync endpoints, Firebase handles and the analytics client. Each Retrofit
 * provider builds its own OkHttpClient with header logging, adds an auth interceptor for image and
 * sync, and converts JSON with the general-purpose Gson. Base URLs come from JVM system
 * properties, with built-in defaults. Singleton providers run once per component, while unscoped
 * ones (application, context, schedulers, the integrity-check scheduler) run on every request.
 */
package tech.drarivo.travelbudget.common.injection.application;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import dagger.Provides;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Locale;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.analytics.AnalyticsWithFirebaseAndAmplitude;
import tech.drarivo.travelbudget.common.LanguageCodeProvider;
import tech.drarivo.travelbudget.common.json.DoubleAsIntIfWholeAdapter;
import tech.drarivo.travelbudget.common.json.TransactionTypeAdapterFactory;
import tech.drarivo.travelbudget.common.json.UtcDateTypeAdapter;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.fx.api.FxApiService;
import tech.drarivo.travelbudget.images.ImageApiService;
import tech.drarivo.travelbudget.places.PlacesApiService;
import tech.drarivo.travelbudget.sync.IntegrityCheckWorker;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncAuthInterceptor;

@dagger.Module
public class ApplicationModule {
    /**
     * Returned both as the Application and as the Context binding, and passed to Amplitude and
     * Firebase Analytics in provideAnalytics.
     */
    protected final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return application;
    }


    /**
     * Unscoped, so each request wraps the shared AsyncTask pool in a new Scheduler; all such
     * schedulers still run on the same threads.
     */
    @Provides
    @IoScheduler
    Scheduler provideIoScheduler() {
        return Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Provides
    @UiScheduler
    Scheduler provideUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Provides
    @Singleton
    ImageApiService provideImageApiService(Gson gson, SyncAuthInterceptor syncAuthInterceptor) {
        // HEADERS level logs request and response lines with their headers but no bodies.
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Interceptors run in the order added, so the logging interceptor sees each request only
        // after syncAuthInterceptor has handled it.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(syncAuthInterceptor)
                .addInterceptor(interceptor)
                .build();

        // A travelbudget.imageUrl system property replaces the default base URL; responses are
        // parsed with the general Gson, and Rx return types are adapted by
        // RxJava2CallAdapterFactory.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("travelbudget.imageUrl", "https://images.travel-app.example/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ImageApiService.class);
    }

    @Provides
    @Singleton
    PlacesApiService providePlacesApiService(Gson gson) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Unlike the image and sync clients, no syncAuthInterceptor is attached to places
        // requests.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("travelbudget.placesUrl", "https://places.api.here.com/places/v1/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PlacesApiService.class);
    }

    @Provides
    @Singleton
    FxApiService provideFxApiService(Gson gson) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Same shape as the places client: logging only, with no syncAuthInterceptor.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("travelbudget.fxUrl", "https://www.travel-app.example/fxrates/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FxApiService.class);
    }

    @Provides
    @Singleton
    SyncApiService provideSyncApiService(Gson gson, SyncAuthInterceptor syncAuthInterceptor) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(syncAuthInterceptor)
                .addInterceptor(interceptor)
                .build();

        // Both call adapter factories are registered, and Retrofit asks them in order and uses the
        // first that accepts a method's return type. RxJava types therefore go to the Rx adapter
        // and coroutine Deferred results to the coroutine adapter.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("travelbudget.syncUrl", "https://sync.travel-app.example"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()
                .create(SyncApiService.class);
    }

    /**
     * Captured once, on first request; a later change to the JVM default locale does not reach
     * objects that already received this singleton.
     */
    @Provides
    @Singleton
    Locale provideDefaultLocale() {
        return Locale.getDefault();
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // Lenient parsing tolerates some malformed JSON, dates go through UtcDateTypeAdapter and
        // transactions through TransactionTypeAdapterFactory. Every Retrofit service above
        // receives this instance, not the hashing one.
        return new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                .registerTypeAdapterFactory(new TransactionTypeAdapterFactory())
                .create();
    }


    @Provides
    @Singleton
    @ForHashing
    Gson provideGsonForHashing() {
        // Unlike provideGson, this builder is not lenient and disables HTML escaping, so
        // characters such as < and & are written as-is rather than as unicode escapes. Boxed
        // Double values go through DoubleAsIntIfWholeAdapter, wrapped by nullSafe so that nulls
        // are written and read as JSON null without reaching it.
        return new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(Double.class, new DoubleAsIntIfWholeAdapter().nullSafe())
                .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                .registerTypeAdapterFactory(new TransactionTypeAdapterFactory())
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        // Only fields carrying @Expose are affected, and unannotated fields are
                        // kept, unlike with excludeFieldsWithoutExposeAnnotation, which would drop
                        // them. Example: a field marked @Expose(serialize = false) is left out of
                        // output here but is still read by the deserialization strategy.
                        final Expose annotation = fieldAttributes.getAnnotation(Expose.class);
                        return annotation != null && !annotation.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        // No whole classes are excluded; filtering is per field only.
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        // Mirror of the serialization rule: a field is skipped on read only when
                        // it has @Expose with deserialize = false.
                        final Expose annotation = fieldAttributes.getAnnotation(Expose.class);
                        return annotation != null && !annotation.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .create();
    }

    @Provides
    @Singleton
    FirebaseRemoteConfig provideFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    @Provides
    @Singleton
    FirebaseAuth provideFirebaseAuth(LanguageCodeProvider languageCodeProvider) {
        // The shared FirebaseAuth instance receives the provider's language code once, when this
        // singleton is first built, and this module does not update it afterwards.
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.setLanguageCode(languageCodeProvider.getLanguageCode());
        return firebaseAuth;
    }

    @Provides
    @Singleton
    Analytics provideAnalytics(@ApplicationContext Context context, RemoteConfig remoteConfig) {
        // Initializes the Amplitude singleton with a key from app resources and with foreground
        // tracking, then combines it with Firebase Analytics and remote config in one Analytics
        // implementation.
        final AmplitudeClient amplitude = Amplitude.getInstance()
                .initialize(application, application.getString(R.string.amplitude_key))
                .enableForegroundTracking(application);
        return new AnalyticsWithFirebaseAndAmplitude(
                application, remoteConfig, FirebaseAnalytics.getInstance(application), amplitude);
    }

    /**
     * Unscoped, so every request creates a new DefaultScheduler.
     */
    @Provides IntegrityCheckWorker.Scheduler integrityCheckWorkerScheduler() {
        return new IntegrityCheckWorker.DefaultScheduler();
    }
}
