/*
 * Runs the app's main screen: it sets up the toolbar, a tabbed pager of timespan pages, a bottom
 * navigation for feed, map and stats, and the action buttons, and it leaves the decisions to an
 * injected MainPresenter. The presenter is bound at the end of onCreate and unbound in onDestroy.
 * User input reaches the presenter through click handlers and through groupingSubject, which the
 * presenter reads via getGrouping. The presenter calls the view methods back to show or hide
 * widgets and to set the title, balance, countdown and pages. Import and export check a storage
 * permission, open a system document picker, then pass the picked stream to the presenter in
 * onActivityResult.
 */
package tech.drarivo.travelbudget.main;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static tech.drarivo.travelbudget.common.extension.ContextKt.openEmail;
import static tech.drarivo.travelbudget.timespan_grouping.TimespanContentType.FEED;
import static tech.drarivo.travelbudget.timespan_grouping.TimespanContentType.MAP;
import static tech.drarivo.travelbudget.timespan_grouping.TimespanContentType.STATS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jakewharton.rxbinding.view.RxView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.smooch.ui.ConversationActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.extension.Timespan;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.common.view_backstack.Screen;
import tech.drarivo.travelbudget.common.view_backstack.ViewDispatcher;
import tech.drarivo.travelbudget.common.views.AmountView;
import tech.drarivo.travelbudget.feed.FeedPresenter;
import tech.drarivo.travelbudget.feed.FeedPresenter.OnActivityResultListener;
import tech.drarivo.travelbudget.main.MainPresenter.Grouping;
import tech.drarivo.travelbudget.model.CurrencyAmount;
import tech.drarivo.travelbudget.onboarding.OnboardingActivity;
import tech.drarivo.travelbudget.premium.UpsellDialog;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.settings.SettingsActivity;
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentPagerAdapter;
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentPagerAdapter.TimespanContentPage;
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentType;
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity;
import tech.drarivo.travelbudget.trip.NewTripActivity;
import tech.drarivo.travelbudget.trips.TripsActivity;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements MainPresenter.View,
    ViewDispatcher.ScreenChangeListener, FeedPresenter.ActivityResultProvider {

  /**
   * Bundle key under which the selected bottom-navigation content type is saved as a Serializable
   * TimespanContentType.
   */
  private static final String KEY_SELECTED_TAB = "KEY_SELECTED_TAB";

  /**
   * onRequestPermissionsResult matches these permission request codes. onActivityResult matches
   * the two picker codes below, and it also forwards every code to onActivityResultListener, so
   * all four must stay distinct.
   */
  private static final int REQUEST_CODE_READ_STORAGE_PERMISSION = 20;
  private static final int REQUEST_CODE_WRITE_STORAGE_JSON_PERMISSION = 23;
  private static final int WRITE_REQUEST_CODE = 22;
  private static final int READ_REQUEST_CODE = 42;
  /**
   * Plain-text MIME type used for the share intent and for both document pickers.
   */
  public static final String MIME_TEXT_PLAIN = "text/plain";

  /**
   * Suggested file name, prefilled through EXTRA_TITLE in the create-document picker.
   */
  public static final String BACKUP_FILE_NAME = "travelspend_backup";

  /**
   * Set by getComponent().inject(this) in onCreate and null before that call.
   */
  @Inject MainPresenter presenter;
  @Inject PremiumUpgradeUiHelper upgradeUiHelper;
  @Inject RemoteConfig remoteConfig;
  @Inject UserSession userSession;
  @Inject Analytics analytics;

  /**
   * Keeps the last grouping picked in the timespan popup and replays it to each new subscriber. It
   * starts empty, so nothing is emitted until the user picks a grouping.
   */
  private BehaviorSubject<MainPresenter.Grouping> groupingSubject = BehaviorSubject.create();

  private View createAccountButton;
  private View noAccountYetView;

  /**
   * overridePendingTransition(0,0) turns off the animation when the screen opens on top of the
   * caller.
   */
  public static void start(Activity activity) {
    activity.startActivity(createIntent(activity));
    activity.overridePendingTransition(0,0);
  }

  /**
   * NEW_TASK together with CLEAR_TASK empties the current task, so pressing back does not return
   * to the caller.
   */
  public static void startWithoutBackStack(Activity activity) {
    Intent intent = createIntent(activity);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(intent);
    activity.overridePendingTransition(0,0);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Injection runs after setContentView and before any listener or bindView, so the injected
    // fields are set by the time they are used.
    getComponent().inject(this);
    setSupportActionBar(findViewById(R.id.toolbar));
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    appBar = findViewById(R.id.appbar);
    titleView = findViewById(R.id.title_view);
    // The title button is looked up with an id from the io.smooch.ui resource class, not the app's
    // own R.
    titleButton = findViewById(io.smooch.ui.R.id.title);
    accountBalanceView = findViewById(R.id.account_balance_view);
    countdownContainer = findViewById(R.id.countdown_container);
    countdownView = findViewById(R.id.countdown);
    countdownFab = findViewById(R.id.fab_offer_countdown);
    countdownFab.setOnClickListener(v -> upgradeUiHelper.showUpradeUi(this));
    noAccountYetView = findViewById(R.id.view_no_account_yet);
    createAccountButton = findViewById(R.id.button_create_account);
    // RxView emits each click on the title button, and the presenter decides what happens.
    RxView.clicks(titleButton).subscribe(v -> {
      presenter.onTitleClicked();
    });
    addTransactionButton = findViewById(R.id.fab_add_transaction);
    RxView.clicks(addTransactionButton).subscribe(v -> presenter.onAddTransactionClicked());
    // The adapter has to exist before setAdapter and before the mediator is attached, because the
    // mediator takes tab labels from pagerAdapter.getPageTitle.
    pagerAdapter = new TimespanContentPagerAdapter(this);
    viewPager = findViewById(R.id.viewpager);
    viewPager.setAdapter(pagerAdapter);
    groupingTabLayout = findViewById(R.id.grouping_tablayout);
    // Keeps the tab row and the pager in step and labels each tab with the page title at its
    // position.
    new TabLayoutMediator(groupingTabLayout, viewPager,
        (tab, position) -> tab.setText(pagerAdapter.getPageTitle(position))).attach();
    bottomNavigation = findViewById(R.id.bottom_navigation);
    // A selection tells the presenter through onTabSelected and also switches every page in the
    // adapter to the same content type. Returning true marks the item as selected.
    bottomNavigation.setOnNavigationItemSelectedListener(item -> {
      onTabSelected(getContentTypeForMenuItem(item.getItemId()));
      pagerAdapter.setSelectedPageForAllPages(getContentTypeForMenuItem(item.getItemId()));
      return true;
    });
    // Bound after all views are found, because from here on the presenter can call view methods
    // that use the fields set above.
    presenter.bindView(this);
    // After recreation this replays the saved content type to the presenter and the swipe setting
    // only. The adapter pages are not switched here.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(KEY_SELECTED_TAB)) {
        onTabSelected((TimespanContentType) savedInstanceState.getSerializable(KEY_SELECTED_TAB));
      }
    }
  }

  /**
   * Maps a bottom-navigation item id to a content type. Any other id throws. The save,
   * page-building and selection code all rely on this, so a new menu item must be added here too.
   */
  private TimespanContentType getContentTypeForMenuItem(int menuItemId) {
    switch (menuItemId) {
      case R.id.action_menu_feed:
        return FEED;
      case R.id.action_menu_map:
        return MAP;
      case R.id.action_menu_stats:
        return STATS;
      default:
        throw new RuntimeException("Unkown itemId: " + menuItemId);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the type of the selected bottom item, which onCreate reads back.
    outState.putSerializable(KEY_SELECTED_TAB, getContentTypeForMenuItem(bottomNavigation.getSelectedItemId()));
  }

  /**
   * Reports the chosen content type to the presenter and sets whether the user can swipe the
   * pager. Map disables swiping and expands the app bar; feed and stats allow swiping.
   */
  private void onTabSelected(TimespanContentType contentType) {
    switch (contentType) {
      case STATS:
        presenter.onStatsSelected();
        viewPager.setUserInputEnabled(true);
        break;
      case MAP:
        presenter.onMapSelected();
        appBar.setExpanded(true);
        viewPager.setUserInputEnabled(false);
        break;
      case FEED:
        presenter.onFeedSelected();
        viewPager.setUserInputEnabled(true);
        break;
    }
  }

  /**
   * Each call shows the ad view and loads a new request. Load failures and ad clicks are reported
   * to analytics.
   */
  @Override public void showAd() {
    AdView adView = findViewById(R.id.ad_view);
    adView.setVisibility(VISIBLE);
    adView.loadAd(new AdRequest.Builder().build());
    adView.setAdListener(new AdListener() {
      @Override public void onAdFailedToLoad(int errorCode) {
        analytics.trackAdFailedToLoad();
      }

      @Override public void onAdClicked() {
        analytics.trackOnAdClicked();
      }
    });
  }

  @Override public void hideAd() {
    findViewById(R.id.ad_view).setVisibility(GONE);
  }

  @Override public void showUpgradePremium() {
    upgradeUiHelper.showUpradeUi(this);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override protected void onDestroy() {
    presenter.unbindView();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_home_feed, menu);
    // Wires the share item after inflation, since the share action provider comes from the
    // inflated menu.
    configureShareAppItem(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Opens the timespan popup. Each choice pushes a Grouping into groupingSubject, which the
    // presenter observes through getGrouping, and an unknown item returns false.
    if (id == R.id.action_change_timespan) {
      // A menu item shown in the toolbar has a view with the item's id, and that view anchors the
      // popup.
      View menuItemView = findViewById(R.id.action_change_timespan);
      PopupMenu popup = new PopupMenu(this, menuItemView);
      popup.inflate(R.menu.menu_timespan);
      popup.setOnMenuItemClickListener(it -> {
        if (it.getItemId() == R.id.timespan_week) {
          groupingSubject.onNext(Grouping.WEEK);
          return true;
        }
        if (it.getItemId() == R.id.timespan_month) {
          groupingSubject.onNext(Grouping.MONTH);
          return true;
        }
        if (it.getItemId() == R.id.timespan_year) {
          groupingSubject.onNext(Grouping.YEAR);
          return true;
        }
        if (it.getItemId() == R.id.timespan_all_time) {
          groupingSubject.onNext(Grouping.ALL_TIME);
          return true;
        }
        return false;
      });
      popup.show();
      return true;
    } else if(id == R.id.action_import) {
      // Import and export only notify the presenter here, and the presenter decides whether to
      // continue.
      presenter.onImportClicked();
      return true;
    } else if(id == R.id.action_export_to_file) {
      presenter.onExportJsonClicked();
      return true;
    } else if (id == R.id.action_help) {
      // When remote config reports the support chat as down, this offers email instead of the chat
      // conversation screen.
      if (remoteConfig.isSupportChatDown()) {
        showEmailSupportDialog();
      } else {
        ConversationActivity.show(this);
      }
      return true;
    } else if (id == R.id.action_settings) {
      SettingsActivity.start(this);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Asks whether to send an email. Sending opens a draft whose body is two blank lines, a dashed
   * separator and the current user id. Both buttons dismiss the dialog.
   */
  private void showEmailSupportDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
      .setMessage(getString(R.string.email_support_disabled_message))
      .setPositiveButton(getString(R.string.email_support_disabled_send_email), (dialog, which) -> {
        openEmail(
          this,
          "contact@mail.example",
          "TravelSpend",
          "\n\n----------\nID: " + userSession.getCurrentUserId());
        dialog.dismiss();
      })
      .setNegativeButton(getString(R.string.email_support_disabled_cancel), (dialog, which) -> {
        dialog.dismiss();
      });
    builder.create().show();
  }

  /**
   * Sets up sharing of a plain-text message that promotes the app. The history file name keeps the
   * share provider's record of recent targets, and the listener only records the share in
   * analytics.
   */
  private void configureShareAppItem(Menu menu) {
    MenuItem shareItem = menu.findItem(R.id.action_share_app);
    ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this)
      .setType(MIME_TEXT_PLAIN)
      .setText(getString(R.string.home_feed_share_app));
    // This cast relies on the menu resource declaring a ShareActionProvider for this item.
    ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
    shareActionProvider.setShareHistoryFileName("travelspend_app_share_history");
    shareActionProvider.setShareIntent(intentBuilder.getIntent());
    shareActionProvider.setOnShareTargetSelectedListener((provider, intent) -> {
      analytics.trackShareAppClicked();
      return false;
    });
    MenuItemCompat.setActionProvider(shareItem, shareActionProvider);
  }

  /** View implementation **/

  @Override public Observable<Grouping> getGrouping() {
    // hide() returns only the Observable side, so callers cannot push values into the subject.
    return groupingSubject.hide();
  }

  @Override public void startCreateTransactionActivity() {
    CreateTransactionActivity.Companion.start(this);
  }

  @Override public void startSignOnboardingActivity() {
    // finish() removes this screen, so back from onboarding does not return here.
    OnboardingActivity.Companion.startOnFirstPage(this);
    finish();
  }

  private void setTitleText(String title) {
    titleView.setText(title);
  }
  
  @Override public void startTripsActivity() {
    TripsActivity.start(this);
  }

  @Override public void setTripName(String tripName) {
    setTitleText(tripName);
  }

  @Override
  public void showLoadingDialog() {
    // Kept in a field so hideLoadingDialog can dismiss it. A second show replaces the reference.
    progress = ProgressDialog.show(this, "", getString(R.string.share_trip_loading), true);
  }

  @Override
  public void hideLoadingDialog() {
    // The null check covers a hide before any show, and isShowing skips a dialog that is already
    // closed.
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
  }

  @Override public void showUnknownError() {
    Snackbar
        .make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG)
        .show();
  }

  @Override public void setAppNameAsTitle() {
    setTitleText(getString(R.string.app_name));
  }

  @Override public void hideAddTransactionButton() {
    addTransactionButton.hide();
  }

  @Override public void showAddTransactionButton() {
    addTransactionButton.show();
  }

  private void requestWriteExternalStorageJsonPermission() {
    ActivityCompat.requestPermissions(this,
        new String[]{WRITE_EXTERNAL_STORAGE},
        REQUEST_CODE_WRITE_STORAGE_JSON_PERMISSION);
  }

  private void requestReadExternalStoragePermission() {
    ActivityCompat.requestPermissions(this,
        new String[]{READ_EXTERNAL_STORAGE},
        REQUEST_CODE_READ_STORAGE_PERMISSION);
  }

  /**
   * Opens the picker at once if the read permission is held. Otherwise it asks for the permission,
   * and onRequestPermissionsResult opens the picker after a grant.
   */
  @Override public void openImportFileChooser() {
    if (hasReadFilePermissions()) {
      openReadFileChooser();
    } else {
      requestReadExternalStoragePermission();
    }
  }

  /**
   * Same flow for export, with the write permission and the create-document picker.
   */
  @Override public void openExportToJsonFileChooser() {
    if (hasWriteFilePermissions()) {
      openWriteJsonFileChooser();
    } else {
      requestWriteExternalStorageJsonPermission();
    }
  }

  /**
   * The dialog's callback opens the upgrade UI and returns null as the Kotlin Unit result. The
   * feature name is passed through to the dialog.
   */
  @Override
  public void showUpsellDialog(@NotNull String feature) {
    UpsellDialog.Companion.show(getSupportFragmentManager(),
        R.string.upsell_dialog_title,
        R.string.upsell_dialog_description_new_pricing,
        () -> {
              showUpgradePremium();
          return null;
        },
        feature);
  }

  @Override
  public void hideUpsellDialog() {
    UpsellDialog.Companion.hide(getSupportFragmentManager());
  }

  /**
   * Same dialog with the subscription texts and no feature.
   */
  @Override public void showSubscriptionUpsellDialog() {
    UpsellDialog.Companion.show(getSupportFragmentManager(),
        R.string.subscription_upsell_dialog_title,
        R.string.subscription_upsell_dialog_description,
        () -> {
          showUpgradePremium();
          return null;
        },
        null);
  }

  @Override public void showEmptyTripError() {
    Snackbar
        .make(findViewById(android.R.id.content), R.string.home_feed_error_export_empty_trip,
            Snackbar.LENGTH_LONG)
        .show();
  }

  @Override public void showCountdown() {
    countdownContainer.setVisibility(VISIBLE);
  }

  @Override public void hideCountdown() {
    countdownContainer.setVisibility(GONE);
  }

  @Override public void setCountdown(String countDown) {
    countdownView.setText(countDown);
  }

  /**
   * True only when the bottom navigation has the feed item selected. The pager page is not checked.
   */
  @Override public boolean isFeedSelected() {
    return bottomNavigation.getSelectedItemId() == R.id.action_menu_feed;
  }

  /**
   * Replaces the pager pages with one page per timespan, each with the content type of the
   * selected bottom item. For example, timespans [A, B, C] with current C give three pages, and
   * the pager then scrolls smoothly to C's position.
   */
  @Override public void setAvailableGroupingTimespans(@NotNull List<Timespan> timespans,
      @Nullable Timespan currentTimespan,
      @NotNull Function1<? super Timespan, Unit> onTimespanSelected) {

    List<TimespanContentPage> timespanContentPages = new ArrayList<>();

    for (Timespan timespan : timespans) {
      timespanContentPages.add(new TimespanContentPage(timespan, getContentTypeForMenuItem(bottomNavigation.getSelectedItemId())));
    }

    pagerAdapter.setPages(timespanContentPages);

    if (currentTimespan != null) {
      // Posting defers the scroll until the current UI message is finished, so the pager has
      // handled setPages before its position changes.
      viewPager.post(() -> {
        viewPager.setCurrentItem(pagerAdapter.getPage(currentTimespan),true);
      });
    }
  }

  @Override public void setTimespan(Timespan timespan) {
    // Unlike the post above, this scrolls immediately to the adapter position of the timespan.
    viewPager.setCurrentItem(pagerAdapter.getPage(timespan),true);
  }

  @Override public void showGroupingTabs() {
    groupingTabLayout.setVisibility(VISIBLE);
    viewPager.setVisibility(VISIBLE);
  }

  @Override
  public void hideGroupingTabs() {
    groupingTabLayout.setVisibility(GONE);
    viewPager.setVisibility(GONE);
  }

  /**
   * Changes the menu only when needed. If the map is wanted and missing, the menu is cleared and
   * bottom_navigation_menu is inflated again. If the map is not wanted but present, only the map
   * item is removed, so feed and stats stay.
   */
  @Override
  public void showBottomNavigation(boolean withMapView) {
    boolean hasMapView = bottomNavigation.getMenu().findItem(R.id.action_menu_map) != null;
    if(withMapView && !hasMapView) {
      bottomNavigation.getMenu().clear();
      bottomNavigation.inflateMenu(R.menu.bottom_navigation_menu);
    }
    if(!withMapView && hasMapView) {
      bottomNavigation.getMenu().removeItem(R.id.action_menu_map);
    }
    bottomNavigation.setVisibility(VISIBLE);
  }

  @Override public void hideBottomNavigation() {
    bottomNavigation.setVisibility(GONE);
  }

  @Override
  public void setAccountBalance(@NotNull CurrencyAmount balance) {
    accountBalanceView.setCurrencyAmount(balance);
  }

  @Override
  public void showBalance() {
    accountBalanceView.setVisibility(VISIBLE);
  }

  @Override
  public void hideBalance() {
    accountBalanceView.setVisibility(GONE);
  }

  @Override
  public void showNoAccountYetView() {
    noAccountYetView.setVisibility(VISIBLE);
    // The listener is set each time the view is shown and replaces any earlier one.
    createAccountButton.setOnClickListener(it -> {
      presenter.onCreateAccountClicked();
    });
  }

  @Override
  public void hideNoAccountYetView() {
    noAccountYetView.setVisibility(GONE);
  }

  @Override
  public void startNewTripActivity() {
    NewTripActivity.Companion.start(this);
  }

  /**
   * OPEN_DOCUMENT with CATEGORY_OPENABLE limits the choice to files that can be opened as a
   * stream. The result comes back to onActivityResult with READ_REQUEST_CODE.
   */
  private void openReadFileChooser() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(MIME_TEXT_PLAIN);
    startActivityForResult(intent, READ_REQUEST_CODE);
  }

  /**
   * CREATE_DOCUMENT lets the user choose where to save, with BACKUP_FILE_NAME prefilled. The
   * result comes back with WRITE_REQUEST_CODE.
   */
  private void openWriteJsonFileChooser() {
    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(MIME_TEXT_PLAIN);
    intent.putExtra(Intent.EXTRA_TITLE, BACKUP_FILE_NAME);
    startActivityForResult(intent, WRITE_REQUEST_CODE);
  }

  private TextView titleView;
  private TextView countdownView;
  private FloatingActionButton countdownFab;
  private FrameLayout countdownContainer;
  private FloatingActionButton addTransactionButton;
  private Button titleButton;
  /**
   * Set by showLoadingDialog and null until the first show.
   */
  private ProgressDialog progress;
  private TimespanContentPagerAdapter pagerAdapter;
  private ViewPager2 viewPager;
  private BottomNavigationView bottomNavigation;
  private TabLayout groupingTabLayout;
  private AppBarLayout appBar;
  private AmountView accountBalanceView;
  /**
   * Set through setOnActivityResultListener; every activity result is forwarded to it.
   */
  private OnActivityResultListener onActivityResultListener;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);

    // Runs before the checks below, for every request code and result code.
    onActivityResultListener.onActivityResult(requestCode, resultCode, resultData);

    if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
      if (resultData != null) {
        Uri uri = resultData.getData();
        try {
          // The stream goes open to the presenter and is not closed in this method. A missing file
          // is only logged.
          InputStream is = getContentResolver().openInputStream(uri);
          presenter.onImportFileChosen(is);
        } catch (FileNotFoundException e) {
          Timber.e(e);
        }
      }
    }

    if (requestCode == WRITE_REQUEST_CODE && resultCode == RESULT_OK) {
      if (resultData != null) {
        Uri uri = resultData.getData();
        // Opens the picked file in mode "w". Try-with-resources closes the stream and then the
        // descriptor after the presenter writes and the flush. Any IOException shows the generic
        // error.
        try (ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "w");
            FileOutputStream os = new FileOutputStream(fd.getFileDescriptor())) {
          presenter.onExportFileChosen(os);
          os.flush();
        } catch (IOException e) {
          showUnknownError();
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Acts only on one granted permission; a denial or a result for several permissions does
    // nothing.
    if (grantResults.length == 1
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

      // Write needs both the permission name and its request code. The read branch below matches
      // on the permission name alone.
      if (permissions[0].equals(WRITE_EXTERNAL_STORAGE)
          && requestCode == REQUEST_CODE_WRITE_STORAGE_JSON_PERMISSION) {
        openWriteJsonFileChooser();
      }

      if (permissions[0].equals(READ_EXTERNAL_STORAGE)) {
        openReadFileChooser();
      }
    }
  }

  public boolean hasWriteFilePermissions() {
    return (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED);
  }

  public boolean hasReadFilePermissions() {
    return (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED);
  }

  @Override
  public void setOnActivityResultListener(OnActivityResultListener onActivityResultListerner) {
    // Only one listener is held, and a later call replaces it.
    this.onActivityResultListener = onActivityResultListerner;
  }

  @Override
  public void onScreenChanged(Screen newScreen) {

  }
}
