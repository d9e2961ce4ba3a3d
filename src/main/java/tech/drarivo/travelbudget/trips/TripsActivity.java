/*
 * Shows the user's trips in a list and passes the list's row actions and the add button's clicks
 * to a TripsPresenter, which calls back through the View methods to show trips, dialogs, errors
 * and other screens. onCreate injects the dependencies, adjusts the layout for window insets and
 * wires up the adapter. It then either hands deep-link invite extras to the presenter or binds the
 * view, and onDestroy unbinds it. CSV export runs as a chain: the presenter asks for the file
 * chooser, older Android versions ask for storage permission first, and the chosen document's
 * stream goes back to the presenter to be written.
 */
package tech.drarivo.travelbudget.trips;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding.view.RxView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.dialogs.ConfirmationDialogFragment;
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity;
import tech.drarivo.travelbudget.main.MainActivity;
import tech.drarivo.travelbudget.model.TripWithTransactions;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.share.AddTravelerActivity;
import tech.drarivo.travelbudget.trip.NewTripActivity;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public class TripsActivity extends BaseActivity implements TripsPresenter.View {

  /**
   * Format pattern for the suggested export name; %s gets the current short date with slashes
   * turned into dashes, as built in openWriteCsvFileChooser.
   */
  public static final String CSV_FILE_NAME = "dailyspend_export_%s.csv";
  public static final String MIME_TEXT_CSV = "text/csv";
  /**
   * These injected fields are filled by getComponent().inject(this) in onCreate and stay null
   * until then.
   */
  @Inject TripsPresenter presenter;
  @Inject MoneyFormatter moneyFormatter;
  @Inject UserSession userSession;
  @Inject PremiumUpgradeUiHelper upgradeUiHelper;

  private RecyclerView tripsView;
  private FloatingActionButton addTripButton;
  private TripsAdapter tripsAdapter;
  /**
   * Set only by showLoadingDialog, so it stays null until a shared trip starts loading, which
   * hideLoadingDialog checks for.
   */
  private ProgressDialog progress;

  /**
   * Matched in onActivityResult to recognise the result of the CSV document chooser.
   */
  private static final int WRITE_REQUEST_CODE = 22;

  /**
   * Matched in onRequestPermissionsResult so that only the storage prompt started for CSV export
   * opens the chooser.
   */
  private static final int REQUEST_CODE_WRITE_STORAGE_CSV_PERMISSION = 24;

  public static void start(Activity activity) {
    activity.startActivity(createIntent(activity));
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, TripsActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trips);
    // Injection must come before the adapter is built below, since TripsAdapter takes
    // moneyFormatter and userSession, and before any presenter call.
    getComponent().inject(this);

    tripsView = findViewById(R.id.trips);
    addTripButton = findViewById(R.id.fab_add_trip);

    // setup proper inset for fab and list
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // lay out the content behind the system ui bars
      getView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

      // fixup button position for bottom gesture inset
      final int initialBottomMargin = ((CoordinatorLayout.LayoutParams) addTripButton.getLayoutParams()).bottomMargin;
      // Both base values are read once, before any insets arrive, so each callback adds the inset
      // to the layout's own value and not to an already adjusted one: with a 16 px margin and a 48
      // px inset, every call gives 64, not 64 and then 112.
      final int initialPaddingBottom = tripsView.getPaddingBottom();
      getView().setOnApplyWindowInsetsListener((view, insets) -> {
        // adjust fab by bottom inset
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) addTripButton.getLayoutParams();
        lp.bottomMargin = initialBottomMargin + insets.getSystemWindowInsetBottom();
        // The changed params are set again so the new margin takes effect in the next layout.
        addTripButton.setLayoutParams(lp);

        // adjust padding of recycler view (make sure it is scrollable to easily access the last entries)
        tripsView.setPadding(0,0,0,initialPaddingBottom + insets.getSystemWindowInsetBottom());

        // Returning the insets unconsumed lets child views still receive them.
        return insets;
      });
    }

    setSupportActionBar(findViewById(app.dailyspend.android.R.id.toolbar));
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    tripsView.setLayoutManager(new LinearLayoutManager(this));

    tripsAdapter = new TripsAdapter(moneyFormatter, userSession);
    tripsView.setAdapter(tripsAdapter);
    // Row clicks arrive as a stream of whole trips, while the per-row actions below pass only the
    // trip id.
    tripsAdapter
        .getItemClicks()
        .subscribe(trip -> presenter.onTripClicked(trip));
    tripsAdapter.setOnEditTripClickListener(
        tripId -> presenter.onEditTripClicked(tripId));
    tripsAdapter.setOnDeleteTripClickListener(
        tripId -> presenter.onDeleteTripClicked(tripId));
    tripsAdapter.setOnActivateTripClickListener(
        tripId -> presenter.onActivateTripClicked(tripId));
    tripsAdapter.setOnExportTripClickListener(tripId -> presenter.onExortTripClicked(tripId));
    tripsAdapter.setOnIntiteToTripClickListener(tripId -> presenter.onInviteToTripClicked(tripId));

    RxView.clicks(addTripButton).subscribe(v -> presenter.onAddTripClicked());

    Intent intent = getIntent();
    // A deep-link launch carries an invite, and all three ids must be present or the invite is
    // reported as invalid; for example, accessId and userId set but tripId missing goes to
    // onInvalidInvite.
    if (intent.getBooleanExtra("is_deep_link_flag", false)) {
      Bundle bundle = intent.getExtras();
      if (bundle == null || bundle.getString("accessId") == null || bundle.getString("userId") == null || bundle.getString("tripId") == null) {
        presenter.onInvalidInvite(this);
      } else {
        String accessId = bundle.getString("accessId");
        String userId = bundle.getString("userId");
        String tripId = bundle.getString("tripId");
        // bindView is not called from this branch; the activity is passed to the presenter
        // together with the ids instead.
        presenter.onTripShared(this, accessId, userId, tripId);
      }
    } else {
      presenter.bindView(this);
    }
  }

  @Override
  public void onDestroy() {
    // Unbinds before super.onDestroy, while the activity is still intact.
    presenter.unbindView();
    super.onDestroy();
  }

  @Override
  public void setTrips(List<TripWithTransactions> tripWithTransactions) {
    tripsAdapter.setTrips(tripWithTransactions);
  }

  @Override
  public void startNewTripActivity() {
    NewTripActivity.Companion.start(this);
  }

  @Override
  public void navigateBackToFeed() {
    Intent intent = MainActivity.createIntent(this);
    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the activities
    // above it are closed; finish() removes this screen in any case, so Back does not return here.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override
  public void showLoadingDialog() {
    // The dialog is indeterminate and, with this overload, cannot be cancelled by the user; the
    // reference is kept so hideLoadingDialog can dismiss it.
    progress = ProgressDialog.show(this, "",
            getString(R.string.trips_loading_shared_trip),  true);
  }

  @Override
  public void hideLoadingDialog() {
    // Does nothing when no dialog was ever shown or it is already closed.
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow, enabled in onCreate, goes back to the feed in place of the default
      // up behaviour.
      case android.R.id.home:
        navigateBackToFeed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void showTripsSharedDialog(String tripName, String ownerName) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The message takes the trip name and then the owner name as its format arguments, in that
    // order.
    builder.setMessage(getString(R.string.trips_shared_success, tripName, ownerName))
            .setPositiveButton(R.string.trips_shared_success_dismiss, (dialog, id) -> {
              dialog.dismiss();
            });
    builder.create().show();
  }

  @Override
  public void showSharingTimeoutError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.trips_shared_timed_out, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void showDeletingSharedTripError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.trips_cant_delete_shared_while_offline, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void openEditTripActivity(String tripId) {
    NewTripActivity.Companion.start(this, tripId);
  }

  @Override
  public void showConfirmDeleteTripDialog(TripsPresenter.OnConfirmDeleteTripListener listener) {
    // The confirm button calls the presenter's listener, and the fragment is shown with its class
    // name as the tag.
    ConfirmationDialogFragment.newInstance(
            getString(R.string.trips_confirm_delete_trip),
            getString(R.string.trips_confirm_delete_trip_confirm),
            getString(R.string.trips_confirm_delete_trip_cancel),
            listener::onConfirmDeleteTripClicked)
            .show(getSupportFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
  }

  @Override
  public void showOutdatedInviteError() {
    new AlertDialog.Builder(this)
            .setMessage(R.string.trips_shared_invalid_invite)
            .setPositiveButton(R.string.trips_shared_invalid_invite_ok, null)
            .create().show();
  }

  @Override
  public void showUnknownError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void startAddTravelerActivity(String tripId) {
    AddTravelerActivity.Companion.start(this, tripId);
  }

  @Override
  public void showUpgradePremium() {
    upgradeUiHelper.showUpradeUi(this);
  }

  @Override
  public void showEmptyTripError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.home_feed_error_export_empty_trip, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void showNeedToConnectAccountDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.trips_shared_error_need_account))
            .setPositiveButton(getString(R.string.home_feed_card_connect_to_google_button_connect), (dialog, id) -> {
              // Starts the account connection screen; the dialog closes from the button press
              // itself.
              ConnectAccountActivity.Companion.start(this);
            })
            .setNegativeButton(getString(R.string.common_ok), (dialog, id) -> {
              dialog.dismiss();
            });
    builder.create().show();
  }

  @Override
  public void openDelimiterDialog(@NonNull Function1<? super Character, Unit> callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.home_feed_choose_csv_delimiter))
            .setPositiveButton(getString(R.string.home_feed_csv_delimiter_semicolon), (dialog, id) -> {
              // Semicolon is on the positive button and comma on the negative one; cancelling the
              // dialog with Back or an outside tap invokes neither, so the callback is not called.
              callback.invoke(';');
              dialog.dismiss();
            })
            .setNegativeButton(getString(R.string.home_feed_csv_delimiter_comma), (dialog, id) -> {
              callback.invoke(',');
              dialog.dismiss();
            });
    builder.create().show();
  }

  @Override
  public void openExportToCsvFileChooser() {
    // The document chooser needs no permission; before Android 13 the storage permission is asked
    // first and onRequestPermissionsResult opens the chooser once it is granted. From 13 on it is
    // never granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasWriteFilePermissions()) {
      openWriteCsvFileChooser();
    } else {
      requestWriteExternalStorageCsvPermission();
    }
  }

  private void openWriteCsvFileChooser() {
    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(MIME_TEXT_CSV);
    // The short date follows the device locale, and slashes are replaced because a file name
    // cannot contain them, so a date shown as d/m/yy becomes d-m-yy inside the export pattern.
    String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()).replace("/", "-");
    String fileName = String.format(Locale.ENGLISH, CSV_FILE_NAME, date);
    // EXTRA_TITLE is only the suggested name, and the user can change it in the chooser.
    intent.putExtra(Intent.EXTRA_TITLE, fileName);
    // The chosen document arrives in onActivityResult under WRITE_REQUEST_CODE.
    startActivityForResult(intent, WRITE_REQUEST_CODE);
  }


  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          @NonNull String[] permissions,
          @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // All four checks must hold: exactly one result, granted, for the write-storage permission,
    // from the CSV request. A denial or any other request does nothing, so the export simply
    // stops.
    if (grantResults.length == 1
            && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && requestCode == REQUEST_CODE_WRITE_STORAGE_CSV_PERMISSION) {
      openWriteCsvFileChooser();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);

    // A cancelled chooser returns a code other than RESULT_OK and is ignored, as is a result with
    // no data.
    if (requestCode == WRITE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      // The result data contains a URI for the document or directory that
      // the user selected.
      if (resultData != null) {
        Uri uri = resultData.getData();
        // The file is opened in write mode, and try-with-resources closes both the descriptor and
        // the stream when the block is left, including when the presenter throws.
        try (ParcelFileDescriptor pfd = getContentResolver().
                  openFileDescriptor(uri, "w");
             FileOutputStream fileOutputStream =
                  new FileOutputStream(pfd.getFileDescriptor())) {

          // The presenter must finish writing the CSV into the stream before this call returns,
          // since the stream is flushed and closed right after it.
          presenter.onExportFileChosen(fileOutputStream);

          // Let the document provider know you're done by closing the stream.
          fileOutputStream.flush();
          fileOutputStream.close();
          pfd.close();

        } catch (IOException e) {
          // Any IOException from opening, writing or closing the file ends in the generic error
          // snackbar; other exceptions are not caught here.
          showUnknownError();
        }
      }
    }
  }

  private void requestWriteExternalStorageCsvPermission() {
    // The answer comes back through onRequestPermissionsResult with this request code.
    ActivityCompat.requestPermissions(
            this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            REQUEST_CODE_WRITE_STORAGE_CSV_PERMISSION);
  }

  /**
   * Checks whether the app is allowed to write to external storage
   */
  public boolean hasWriteFilePermissions() {
    // Within this class it is consulted only before Android 13, by openExportToCsvFileChooser.
    return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }
}
