/*
 * Runs the screen that creates, edits or deletes a category, with the presenter driving it through
 * the View interface. Most View properties read and write the widgets directly, so they only work
 * after setContentView. onCreate reads the category id from the intent, sends clicks to the
 * presenter and binds the view last, and onDestroy unbinds it. The delete menu item's visibility
 * is kept in a flag, which is applied again each time the options menu is rebuilt.
 */
package tech.drarivo.travelbudget.edit_categories

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ImageViewCompat

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.util.CategoryIconMapper

class CategoryActivity : BaseActivity(), CategoryPresenter.View {

  companion object {
    private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"

    /**
     * Passing null leaves out the extra, so the started screen's categoryId is null.
     */
    fun start(context: Context, categoryId: String?) {
      context.startActivity(
        Intent(context, CategoryActivity::class.java).apply {
          categoryId?.let { putExtra(EXTRA_CATEGORY_ID, categoryId) }
        }
      )
    }
  }

  @Inject
  internal lateinit var presenter: CategoryPresenter

  override var categoryId: String? = null

  override var categoryName: String
    get() = findViewById<EditText>(R.id.category_name).text.toString()
    set(value) {
      findViewById<EditText>(R.id.category_name).setText(value)
    }

  /**
   * A blank field reads as 0, and "12" reads as 12.
   */
  override var categoryOrderId: Int
    get() = when {
      findViewById<EditText>(R.id.order_id).text.toString().isBlank() -> 0
      else -> findViewById<EditText>(R.id.order_id).text.toString().toInt()
    }
    set(value) {
      findViewById<EditText>(R.id.order_id).setText(value.toString())
    }

  /**
   * The getter returns the stored value, not anything read back from the icon.
   */
  override var categoryColor: Int = 0
    set(value) {
      field = value
      ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.category_icon), ColorStateList.valueOf(value))
    }

  override var isIncome: Boolean
    get() = findViewById<Switch>(R.id.switch_income).isChecked
    set(value) {
      findViewById<Switch>(R.id.switch_income).isChecked = value
    }

  /**
   * The icon name is kept in the icon view's tag, so reading it before a name has been set fails
   * the String cast.
   */
  override var categoryIconName: String
    get() = findViewById<ImageView>(R.id.category_icon).tag as String
    set(value) {
      findViewById<ImageView>(R.id.category_icon).setTag(value)
      findViewById<ImageView>(R.id.category_icon).setImageResource(CategoryIconMapper.getIconResource(value))
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_category)
    component.inject(this)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.setDisplayShowTitleEnabled(false)

    // When the extra is missing, categoryId stays null.
    categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)

    findViewById<LinearLayout>(R.id.icon).setOnClickListener {
      presenter.onIconClicked()
    }
    findViewById<Button>(R.id.create).setOnClickListener {
      presenter.onCreateClicked()
    }
    findViewById<Button>(R.id.update).setOnClickListener {
      presenter.onUpdateClicked()
    }

    // Binding comes after categoryId is read and the views and listeners exist, so the presenter
    // can use every View property as soon as it is bound.
    presenter.bindView(this)
  }

  override fun onDestroy() {
    // Unbinding here pairs with the bindView call in onCreate.
    presenter.unbindView()
    super.onDestroy()
  }

  /**
   * Starts as false, so the delete item stays hidden until the presenter calls showDeleteButton.
   */
  private var showDeleteButton = false

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_category, menu)
    if (!showDeleteButton) {
      val item = menu.findItem(R.id.action_menu_delete_category)
      item.isVisible = false
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_menu_delete_category) {
      presenter.onDeleteClicked()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun showDeleteButton() {
    showDeleteButton = true
    // invalidateOptionsMenu makes onCreateOptionsMenu run again, which applies the new flag value.
    invalidateOptionsMenu()
  }

  override fun hideDeleteButton() {
    showDeleteButton = false
    invalidateOptionsMenu()
  }

  override fun showErrorCantDeleteCategory() {
    val builder = AlertDialog.Builder(this).apply {
      setMessage(getString(R.string.category_message_cant_delete))
        .setPositiveButton(R.string.category_message_cant_delete_ok
        ) { dialog, _ -> dialog.dismiss() }
    }
    builder.create().show()
  }

  override fun showCreateButton() {
    // The create and update buttons are switched together, so only one of them is visible at a
    // time.
    findViewById<Button>(R.id.update).visibility = View.GONE
    findViewById<Button>(R.id.create).visibility = View.VISIBLE
  }

  override fun showUpdateButton() {
    findViewById<Button>(R.id.create).visibility = View.GONE
    findViewById<Button>(R.id.update).visibility = View.VISIBLE
  }

  override fun showIconSelectionDialog(onIconSelected: (iconName: String, color: Int) -> Unit) {
    // The presenter's callback is passed straight to the dialog, which reports the chosen icon
    // name and colour.
    IconSelectionDialog.show(supportFragmentManager, onIconSelected)
  }

  override fun closeView() {
    finish()
  }
}
