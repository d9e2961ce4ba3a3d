/*
 * Shows a two-button confirmation dialog whose message and button labels travel in the fragment
 * arguments, while the confirm callback sits in a plain field. The fragment must be created
 * through newInstance, because onCreateDialog reads every text from getArguments(), which is null
 * on a fragment that was never given arguments.
 */
package tech.drarivo.travelbudget.common.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmationDialogFragment extends DialogFragment {

    private static final String ARGUMENT_MESSAGE = "ARGUMENT_MESSAGE";
    private static final String ARGUMENT_CONFIRMATION_BUTTON_LABEL = "ARGUMENT_CONFIRMATION_BUTTON_LABEL";
    private static final String ARGUMENT_CANCEL_BUTTON_LABEL = "ARGUMENT_CANCEL_BUTTON_LABEL";

    /**
     * Set by newInstance or setOnConfirmClickListener and allowed to be null, which the
     * positive-button handler checks before calling it.
     */
    private OnConfirmClickListener onConfirmClickListener;

    public static ConfirmationDialogFragment newInstance(String message, String confirmationButtonLabel, String cancelButtonLabel, OnConfirmClickListener onConfirmClickListener) {

        final ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_MESSAGE, message);
        bundle.putString(ARGUMENT_CONFIRMATION_BUTTON_LABEL, confirmationButtonLabel);
        bundle.putString(ARGUMENT_CANCEL_BUTTON_LABEL, cancelButtonLabel);
        fragment.setArguments(bundle);
        fragment.setOnConfirmClickListener(onConfirmClickListener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built fresh each time the dialog is created, reading all three strings from the
        // arguments bundle; the cancel button only dismisses and never reaches the listener.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARGUMENT_MESSAGE))
                .setPositiveButton(getArguments().getString(ARGUMENT_CONFIRMATION_BUTTON_LABEL), (dialogInterface, pos) -> {
                    // The listener is not restored when the fragment is recreated
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onConfirmClicked();
                    }
                })
                .setNegativeButton(getArguments().getString(ARGUMENT_CANCEL_BUTTON_LABEL), (dialogInterface, pos) ->
                        dismiss())
                .create();
    }

    /**
     * Can be called on an existing fragment to hand it a new callback; passing null turns the
     * confirm button into a no-op apart from the dialog closing.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {

        public void onConfirmClicked();
    }
}
