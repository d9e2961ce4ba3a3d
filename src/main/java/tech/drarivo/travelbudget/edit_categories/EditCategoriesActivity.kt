/*
 * Lists every category so the user can pick one to edit or add a new one. onCreate builds the
 * toolbar and a RecyclerView that uses EditCategoriesAdapter, with a HeaderDecoration fed by the
 * same adapter. It then binds the presenter, which delivers lists through setCategories. Tapping a
 * row or the add button opens CategoryActivity. onDestroy unbinds the presenter.
 */
package tech.drarivo.travelbudget.edit_categories

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.adapters.HeaderDecoration
import tech.drarivo.travelbudget.common.views.EmptyRecyclerView
import tech.drarivo.travelbudget.model.Category

class EditCategoriesActivity : BaseActivity(), EditCategoriesPresenter.View {

    /* Companion */

    companion object {
        fun start(context: Context) = context.startActivity(
            Intent(context, EditCategoriesActivity::class.java)
        )
    }

    /* Internals */

    @Inject internal lateinit var presenter: EditCategoriesPresenter
    private lateinit var categoryAdapter: EditCategoriesAdapter

    /* Lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_categories)

        // Injection has to come before presenter.bindView, because `presenter` is lateinit and is
        // only assigned here.
        component.inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<EmptyRecyclerView>(R.id.categories).layoutManager = LinearLayoutManager(this)

        categoryAdapter = EditCategoriesAdapter()
        findViewById<EmptyRecyclerView>(R.id.categories).adapter = categoryAdapter
        // HeaderDecoration takes the adapter as its HeaderAdapter, so the adapter has to exist
        // before the decoration is added.
        findViewById<EmptyRecyclerView>(R.id.categories).addItemDecoration(
            HeaderDecoration(categoryAdapter)
        )
        categoryAdapter.notifyDataSetChanged()

        // This must follow the adapter assignment: setCategories forwards to the lateinit
        // categoryAdapter, so calling it any earlier would throw.
        presenter.bindView(this)

        // A row tap passes the category's non-null uid, whereas the add button below passes null.
        categoryAdapter.clicks()
            .subscribe { category -> CategoryActivity.start(this, category.uid!!) }

        findViewById<FloatingActionButton>(R.id.fab_add_category).setOnClickListener {
            CategoryActivity.start(this, null)
        }
    }

    override fun onDestroy() {
        // The presenter is unbound before super.onDestroy runs.
        presenter.unbindView()
        super.onDestroy()
    }

    /* View */

    override fun setCategories(categories: List<Category>) =
        categoryAdapter.setCategories(categories)
}
