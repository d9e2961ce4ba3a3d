/*
 * Shows a full-screen dialog of category icons, each tinted with the color at the same index, and
 * passes the chosen icon's name and tint color to a callback before closing. The companion's show
 * sets that callback and then shows the fragment. onCreateDialog removes the title, onStart sizes
 * the window, and onViewCreated builds and wires the icons.
 */
package tech.drarivo.travelbudget.edit_categories

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.flexbox.FlexboxLayout
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.util.CategoryIconMapper

class IconSelectionDialog : DialogFragment() {

    companion object {
        private val TAG = IconSelectionDialog::class.java.simpleName
        fun show(fragmentManager: FragmentManager, onIconSelected: (String, Int) -> Unit) {
            IconSelectionDialog().apply {
                this.onIconSelected = onIconSelected
            }.show(fragmentManager, TAG)
        }
    }

    /**
     * Set only by show and not saved, so on a recreated fragment it is null and a click just
     * dismisses.
     */
    private var onIconSelected: ((String, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, so the window fills the screen's width
        // and height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_select_icon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dismiss()
        }

        val context = requireContext()

        val iconsSVG = context.resources.getStringArray(R.array.category_icons)
        val iconColors = context.resources.obtainTypedArray(R.array.category_colors)

        for (i in iconsSVG.indices) {
            val container: FlexboxLayout = view.findViewById(R.id.icons_container)
            // With attachToRoot true, inflate returns the container, so findViewById picks the
            // first child still having icon_view. Giving each new icon the id i lets the next pass
            // find only its own icon.
            val iconView = layoutInflater.inflate(R.layout.icon, container, true)
                .findViewById<ImageView>(R.id.icon_view).apply { id = i }
            iconView.setImageResource(CategoryIconMapper.getIconResource(iconsSVG[i]))
            iconView.tag = iconsSVG[i]
            // Reads back the tint set below, so the callback gets the color that is shown.
            iconView.setOnClickListener { v ->
                onIconSelected?.invoke(
                    v.tag as String, ImageViewCompat.getImageTintList(iconView)!!.defaultColor
                )
                dismiss()
            }
            ImageViewCompat
                .setImageTintList(iconView, ColorStateList.valueOf(iconColors.getColor(i, 0)))
        }

        iconColors.recycle()
    }
}
