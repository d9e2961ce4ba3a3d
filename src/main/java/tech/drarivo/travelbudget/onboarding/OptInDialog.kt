/*
 * Shows a terms-acceptance dialog with an optional marketing checkbox and passes the marketing
 * choice to a callback only when the terms box is checked. show puts the marketing flag in the
 * fragment arguments; onCreateDialog reads it before onViewCreated uses it to hide the checkbox.
 * The callback lives in a plain field rather than in the arguments, so a dialog recreated by the
 * fragment manager has a null callback, and confirming then only dismisses it.
 */
package tech.drarivo.travelbudget.onboarding

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.util.HtmlCompat

class OptInDialog : DialogFragment() {

    companion object {

        private val TAG = OptInDialog::class.java.simpleName

        private const val KEY_ARG_SHOW_MARKETING_OPT_IN = "KEY_ARG_SHOW_MARKETING_OPT_IN"

        fun show(fragmentManager: FragmentManager, showMarketingOptIn: Boolean, onSuccess: (marketingOptIn: Boolean) -> Unit) {
            val dialog = OptInDialog()
            dialog.arguments = Bundle().apply { putBoolean(KEY_ARG_SHOW_MARKETING_OPT_IN, showMarketingOptIn) }
            dialog.show(fragmentManager, TAG)
            // Assigned just after show; the show transaction is committed asynchronously, so the
            // field is set before the view exists and before confirm can be tapped.
            dialog.onSuccess = onSuccess
        }

    }

    private var onSuccess: ((marketingOptIn: Boolean) -> Unit)? = null

    /**
     * Stays true only until onCreateDialog overwrites it from the arguments.
     */
    private var showMarketingOptIn = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // show always sets this argument, so a fragment created without those arguments throws
        // here.
        showMarketingOptIn = arguments!!.getBoolean(KEY_ARG_SHOW_MARKETING_OPT_IN)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Runs in onStart, once the dialog's window exists, to stretch it to full width.
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_opt_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The terms resource is parsed as HTML, and LinkMovementMethod makes its links tappable.
        requireView().findViewById<TextView>(R.id.terms_view).text = HtmlCompat.fromHtml(getString(R.string.opt_in_dialog_terms))
        requireView().findViewById<TextView>(R.id.terms_view).movementMethod = LinkMovementMethod.getInstance()
        // The hidden checkbox is still read on confirm, so its checked state from the layout is
        // passed to the callback.
        if (!showMarketingOptIn) requireView().findViewById<CheckBox>(R.id.check_box_marketing).visibility = View.GONE
        requireView().findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.button_confirm).setOnClickListener {
            // Example: with terms unchecked a toast appears and the dialog stays open. With terms
            // checked, the callback gets the marketing box state and then the dialog closes.
            // Cancel closes without calling back.
            if (requireView().findViewById<CheckBox>(R.id.check_box_toc).isChecked) {
                onSuccess?.invoke(requireView().findViewById<CheckBox>(R.id.check_box_marketing).isChecked)
                dismiss()
            } else {
                Toast.makeText(view.context, R.string.dialog_opt_error, Toast.LENGTH_LONG).show()
            }
        }
    }

}
