/*
 * Shows a list of trips as cards and passes user actions on them back to the screen that owns the
 * adapter. setTrips copies the trips in and redraws the whole list, and onCreateViewHolder hands
 * each TripViewHolder the formatter, session and listeners held at that moment. bind fills the
 * card and wires its buttons to those listeners. Taps on a whole card go out as Trip values
 * through one shared PublishSubject, read through getItemClicks. The listener setters must run
 * before rows are created, because a holder keeps the listeners it was built with.
 */
package tech.drarivo.travelbudget.trips;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Observable;
import rx.subjects.PublishSubject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.extension.ContextKt;
import tech.drarivo.travelbudget.model.Country;
import tech.drarivo.travelbudget.model.Traveler;
import tech.drarivo.travelbudget.model.TravelerKt;
import tech.drarivo.travelbudget.model.Trip;
import tech.drarivo.travelbudget.model.TripWithTransactions;
import tech.drarivo.travelbudget.util.MoneyFormatter;

class TripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnEditTripClickListener {
        void onEditClicked(String tripUid);
    }

    interface OnDeleteTripClickListener {
        void onDeleteClicked(String tripUid);
    }

    interface OnExportTripClickListener {
        void onExportClicked(String tripUid);
    }

    interface OnInviteToTripClickListener {
        void onInviteClicked(String tripUid);
    }

    interface OnActivateTripClickListener {
        void onActivateClicked(String tripUid);
    }

    /**
     * Holds the views of one trip card. The listeners are fixed when the holder is built, so
     * setting a listener later does not reach holders that already exist.
     */
    private static class TripViewHolder extends RecyclerView.ViewHolder {

        private final ImageButton moreButton, inviteButton, exportButton;
        private final ImageView countryImageView;
        private final TextView tripNameView, collaboratorsView, budgetView;
        private final View overlayView;
        private final MoneyFormatter moneyFormatter;
        private final UserSession userSession;
        private final OnEditTripClickListener onEditTripClickListener;
        private final OnDeleteTripClickListener onDeleteTripClickListener;
        private final OnActivateTripClickListener onActivateTripClickListener;
        private final OnExportTripClickListener onExportTripClickListener;
        private final OnInviteToTripClickListener onInviteToTripClickListener;

        TripViewHolder(View view,
                       MoneyFormatter moneyFormatter,
                       UserSession userSession,
                       @Nullable OnEditTripClickListener onEditTripClickListener,
                       @Nullable OnDeleteTripClickListener onDeleteTripClickListener,
                       @Nullable OnActivateTripClickListener onActivateTripClickListener,
                       @Nullable OnExportTripClickListener onExportTripClickListener,
                       @Nullable OnInviteToTripClickListener onInviteToTripClickListener) {
            super(view);
            moreButton = view.findViewById(R.id.more_button);
            inviteButton = view.findViewById(R.id.invite_button);
            exportButton = view.findViewById(R.id.export_button);
            countryImageView = view.findViewById(R.id.country_image);
            tripNameView = view.findViewById(R.id.trip_name);
            collaboratorsView = view.findViewById(R.id.collaborators);
            budgetView = view.findViewById(R.id.budget);
            overlayView = view.findViewById(app.dailyspend.android.R.id.overlay_dark);
            this.moneyFormatter = moneyFormatter;
            this.userSession = userSession;
            this.onEditTripClickListener = onEditTripClickListener;
            this.onDeleteTripClickListener = onDeleteTripClickListener;
            this.onActivateTripClickListener = onActivateTripClickListener;
            this.onExportTripClickListener = onExportTripClickListener;
            this.onInviteToTripClickListener = onInviteToTripClickListener;
        }

        /**
         * Resets every click handler and view on each call, because a recycled holder may still
         * carry the previous trip's handlers and text. The country argument is not read here.
         */
        void bind(TripWithTransactions tripWithTransactions,
                  List<Traveler> travelers,
                  @Nullable Country country) {
            moreButton.setOnClickListener(v -> {
                PopupMenu menu = new PopupMenu(moreButton.getContext(), moreButton);
                // Owners of the trip get one menu resource and other users get the shared-trip
                // menu. Ownership is checked when the button is tapped, not when the row is bound.
                if (tripWithTransactions.getTrip().isOwnedBy(userSession.getCurrentUserId())) {
                    menu.inflate(R.menu.trip_menu_active);
                } else {
                    menu.inflate(R.menu.trip_shared_menu_active);
                }
                menu.setOnMenuItemClickListener(item -> {
                    // With no edit listener, every item returns false, so delete and select are
                    // not handled either. Returning true marks the tap as consumed by one of the
                    // three known ids.
                    if (onEditTripClickListener == null) {
                        return false;
                    } else if (item.getItemId() == R.id.action_menu_edit_trip) {
                        onEditTripClickListener.onEditClicked(tripWithTransactions.getTrip().getUid());
                        return true;
                    } else if (item.getItemId() == R.id.action_menu_delete_trip) {
                        onDeleteTripClickListener.onDeleteClicked(tripWithTransactions.getTrip().getUid());
                        return true;
                    } else if (item.getItemId() == R.id.action_menu_select_trip) {
                        onActivateTripClickListener.onActivateClicked(tripWithTransactions.getTrip().getUid());
                        return true;
                    } else {
                        return false;
                    }
                });
                menu.show();
            });

            // Each button reports the uid of the trip bound at the time of the tap, not the trip
            // object.
            inviteButton.setOnClickListener(view -> onInviteToTripClickListener.onInviteClicked(tripWithTransactions.getTrip().getUid()));

            exportButton.setOnClickListener(view -> onExportTripClickListener.onExportClicked(tripWithTransactions.getTrip().getUid()));

            // An empty or null URL means the trip has no cover. A stock image chosen from the trip
            // name is cropped to fill the view, and then only its top corners are rounded to match
            // the card.
            if (TextUtils.isEmpty(tripWithTransactions.getTrip().getImageUrl())) {
                Transformation<Bitmap> centerCrop = new CenterCrop();
                // The radius comes from the card corner dimension and the margin is 0.
                // CornerType.TOP keeps the bottom corners square.
                Transformation<Bitmap> curvedCorners = new RoundedCornersTransformation(itemView.getResources().getDimensionPixelSize(R.dimen.card_corner_radius), 0, RoundedCornersTransformation.CornerType.TOP);
                MultiTransformation multiTransformation = new MultiTransformation(centerCrop, curvedCorners);
                Glide.with(itemView.getContext())
                        .load(ContextKt.getRandomStockImage(itemView.getContext(), tripWithTransactions.getTrip().getName()))
                        .apply((RequestOptions.bitmapTransform(multiTransformation)))
                        .into(countryImageView);
            } else {
                // A stored cover URL is only center-cropped, with no rounded corners.
                Glide.with(itemView.getContext())
                        .load(tripWithTransactions.getTrip().getImageUrl())
                        .centerCrop()
                        .into(countryImageView);
            }
            tripNameView.setText(tripWithTransactions.getTrip().getName());
            // The dark overlay is always hidden on this list, whatever state the recycled view was
            // in.
            overlayView.setVisibility(View.GONE);
            collaboratorsView.setText(formatCollaborators(travelers));
            // Shows the trip's balance to date, formatted by the shared MoneyFormatter.
            budgetView.setText(tripWithTransactions.getBalanceToDate().format(moneyFormatter));
        }

        Observable<Void> getItemClicks() {
            return RxView.clicks(itemView);
        }

        /**
         * Joins the display text of each traveler with ", " between entries and none after the
         * last. For example, two travelers whose getUserNameOrEmail values are "Ann" and "Bo" give
         * "Ann, Bo". An empty list gives "".
         */
        private String formatCollaborators(List<Traveler> travelers) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < travelers.size(); i++) {
                stringBuilder.append(TravelerKt.getUserNameOrEmail(travelers.get(i)));
                if (i < travelers.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * The adapter owns this list. setTrips replaces its contents rather than the reference, so
     * later changes to the caller's list do not show here.
     */
    private List<TripWithTransactions> trips = new ArrayList<>();
    private final MoneyFormatter moneyFormatter;
    private OnEditTripClickListener onEditTripClickListener;
    private OnDeleteTripClickListener onDeleteTripClickListener;
    private OnExportTripClickListener onExportTripClickListener;
    private OnInviteToTripClickListener onIntiteToTripClickListener;
    private OnActivateTripClickListener onActivateTripClickListener;

    /**
     * Taps on any card are merged into this subject, one Trip per tap. Subscribers receive only
     * the taps that happen after they subscribe.
     */
    private final PublishSubject<Trip> itemClickSubject = PublishSubject.create();
    private final UserSession userSession;

    TripsAdapter(MoneyFormatter moneyFormatter,
                 UserSession userSession) {
        this.moneyFormatter = moneyFormatter;
        this.userSession = userSession;
    }

    void setOnEditTripClickListener(OnEditTripClickListener onEditTripClickListener) {
        this.onEditTripClickListener = onEditTripClickListener;
    }

    void setOnDeleteTripClickListener(OnDeleteTripClickListener onDeleteTripClickListener) {
        this.onDeleteTripClickListener = onDeleteTripClickListener;
    }

    void setOnExportTripClickListener(OnExportTripClickListener onExportTripClickListener) {
        this.onExportTripClickListener = onExportTripClickListener;
    }

    void setOnIntiteToTripClickListener(OnInviteToTripClickListener onIntiteToTripClickListener) {
        this.onIntiteToTripClickListener = onIntiteToTripClickListener;
    }

    void setOnActivateTripClickListener(OnActivateTripClickListener onActivateTripClickListener) {
        this.onActivateTripClickListener = onActivateTripClickListener;
    }

    /**
     * Clears the list, then copies every given trip and refreshes all rows. An empty list
     * therefore leaves the screen with no cards.
     */
    void setTrips(List<TripWithTransactions> trips) {
        this.trips.clear();
        this.trips.addAll(trips);
        notifyDataSetChanged();
    }

    Observable<Trip> getItemClicks() {
        return itemClickSubject;
    }


    @Override
    public long getItemId(int position) {
        // Turns the trip uid's String hash into the item id, so a trip keeps the same id across
        // setTrips calls even if its position changes.
        return trips.get(position).getTrip().getUid().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_trip, parent, false);
        return new TripViewHolder(view,
                moneyFormatter,
                userSession,
                onEditTripClickListener,
                onDeleteTripClickListener,
                onActivateTripClickListener,
                onExportTripClickListener,
                onIntiteToTripClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripWithTransactions tripWithTransactions = trips.get(position);
        TripViewHolder tripHolder = (TripViewHolder) holder;
        // Passes the trip's own travelers as the collaborator list and no country.
        tripHolder.bind(tripWithTransactions, tripWithTransactions.getTrip().getTravelers(), null);
        // Subscribes this row's click stream to the shared subject, mapping each tap to the trip
        // captured for this position when it was bound.
        tripHolder.getItemClicks()
                .map(click -> tripWithTransactions.getTrip())
                .subscribe(itemClickSubject);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
