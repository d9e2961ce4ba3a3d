/*
 * Custom number pad that edits the text of one attached TextView in place of the system keyboard.
 * setTextView must be called first: it stores the target, suppresses the soft keyboard per API
 * level and ties the pad's visibility to the target's focus. Every key tap goes through onClick,
 * which picks delete, the minus callback, dismiss or insertion at the current selection.
 */
package tech.drarivo.travelbudget.transaction

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.reflect.Field
import java.text.DecimalFormatSymbols
import tech.drarivo.travelbudget.R

class Numpad : LinearLayout, View.OnClickListener {

    /**
     * Target whose editable text the keys change; while null, the delete, long-press and text keys
     * do nothing.
     */
    private var textView: TextView? = null
    private var onMinusClicked: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true)
        findViewById<Button?>(R.id.num_one).setOnClickListener(this)
        findViewById<Button?>(R.id.num_two).setOnClickListener(this)
        findViewById<Button?>(R.id.num_three).setOnClickListener(this)
        findViewById<Button?>(R.id.num_four).setOnClickListener(this)
        findViewById<Button?>(R.id.num_five).setOnClickListener(this)
        findViewById<Button?>(R.id.num_six).setOnClickListener(this)
        findViewById<Button?>(R.id.num_seven).setOnClickListener(this)
        findViewById<Button?>(R.id.num_eight).setOnClickListener(this)
        findViewById<Button?>(R.id.num_nine).setOnClickListener(this)
        findViewById<Button?>(R.id.num_zero).setOnClickListener(this)
        findViewById<Button?>(R.id.num_separator).setOnClickListener(this)
        findViewById<ImageButton?>(R.id.num_dismiss).setOnClickListener(this)
        findViewById<Button?>(R.id.num_minus).setOnClickListener(this)
        findViewById<ImageButton?>(R.id.num_delete).setOnClickListener(this)
        // Long-press on delete empties the whole text; returning true consumes the event so the
        // normal click does not also delete a character.
        findViewById<ImageButton?>(R.id.num_delete).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                textView?.editableText?.clear()
                return true
            }
        })

        this.visibility = View.GONE

        // The separator key shows the default locale's decimal separator, such as '.' or ',', and
        // inserts that same character.
        findViewById<Button?>(R.id.num_separator).text = DecimalFormatSymbols.getInstance().decimalSeparator.toString()
    }

    fun setTextView(textView: TextView) {
        this.textView = textView

        disableSoftInputFromAppearing(textView)
        // Focus controls visibility: on focus the system keyboard is hidden and the pad appears 50
        // ms later; on losing focus it hides at once.
        textView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    hideKeyboard(textView)
                    postDelayed({
                        this@Numpad.visibility = View.VISIBLE
                    }, 50)
                } else {
                    this@Numpad.visibility = View.GONE
                }
            }
        })
    }

    fun setOnMinusClicked(onMinusClicked: () -> Unit) {
        this.onMinusClicked = onMinusClicked
    }

    override fun onClick(view: View) {
        // Special keys are matched against their looked-up views; any other click comes from a
        // digit or separator Button, which the cast in the last branch relies on.
        if (view == findViewById<ImageButton>(R.id.num_delete)) {

            val editable = (textView?.editableText) ?: return
            textView?.also {
                // With a selection the selected range is removed; otherwise one character before
                // the cursor goes, e.g. "12.5" with the cursor at 4 becomes "12.", and at position
                // 0 nothing changes.
                if (it.selectionStart != it.selectionEnd) {
                    editable.delete(it.selectionStart, it.selectionEnd)
                } else {
                    if (it.selectionStart > 0) {
                        editable.delete(it.selectionStart - 1, it.selectionStart)
                    }
                }
            }
        } else if (view == findViewById<Button>(R.id.num_minus)) {
            // Minus edits no text itself; it only runs the callback given to setOnMinusClicked.
            onMinusClicked?.invoke()
        } else if (view == findViewById<ImageButton>(R.id.num_dismiss)) {
            // Clearing focus lets the focus listener set up in setTextView hide the pad.
            textView?.clearFocus()
        } else {
            val button = view as Button
            val editable = (textView?.editableText) ?: return
            textView?.let {
                if (it.selectionStart != it.selectionEnd) {
                    // Typed text replaces a selection or is inserted at the cursor, e.g. selecting
                    // "1" in "12" and pressing 7 gives "72".
                    editable.replace(it.selectionStart, it.selectionEnd, button.text)
                } else {
                    editable.insert(it.selectionStart, button.text)
                }
            }
        }
    }


    /**
     * Keeps the soft keyboard from showing for the target, with steps chosen by API level; on O
     * and newer, and below N, it also sets TextView's private cursor drawable field by reflection,
     * ignoring any failure.
     */
    private fun disableSoftInputFromAppearing(editText: TextView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setRawInputType(InputType.TYPE_NULL)
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            editText.setShowSoftInputOnFocus(false)

            editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideKeyboard(editText)
                }
            })

            try {
                val field: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field.set(editText, R.drawable.white_cursor)
            } catch (e: Exception) {
                //no-op
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            editText.setShowSoftInputOnFocus(false)

            editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideKeyboard(editText)
                }
            })

            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            editText.setTextIsSelectable(true)
        } else {
            editText.setShowSoftInputOnFocus(false)

            try {
                val field: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes");
                field.isAccessible = true
                field.set(editText, R.drawable.white_cursor);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks the input method service to hide the keyboard tied to the view's window, with no flags.
     */
    internal fun hideKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
