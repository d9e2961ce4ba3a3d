/*
 * Shows an untitled dialog, inflated from the dialog_api_down layout, with a dismiss button and a
 * contact-support button. The companion's show method creates the fragment, stores the support
 * callback in a field and shows it under a fixed tag. onViewCreated then wires the buttons either
 * to dismiss or to that callback. The callback is held only in memory and is not saved in the
 * bundle, so a system-recreated dialog has none and its support button just dismisses.
 */
package tech.drarivo.travelbudget.authentication

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tech.drarivo.travelbudget.R

class ApiDownDialog : DialogFragment() {

    /**
     * lateinit lets the support button's handler test whether show ever assigned it.
     */
    private lateinit var onContactSupportClicked: () -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to the parent's full width, while the height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_api_down, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.button_dismiss).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.button_contact_support).setOnClickListener {
            // If the callback was never assigned (for example after the dialog was recreated),
            // the dialog is simply dismissed.
            if (::onContactSupportClicked.isInitialized) onContactSupportClicked.invoke() else dismiss()
        }
    }

    companion object {
        private val TAG = ApiDownDialog::class.java.simpleName
        fun show(fragmentManager: FragmentManager, onContactSupportClicked: () -> Unit) {
            ApiDownDialog().apply { this.onContactSupportClicked = onContactSupportClicked }.show(fragmentManager, TAG)
        }
    }
}
