/*
 * Shows categories as rows with a tinted icon, a name and an order label, and supplies header
 * views that split income from expenses through HeaderAdapter. setCategories replaces the whole
 * list and redraws it. Each bound row forwards its taps as a Category into a PublishSubject, which
 * callers reach through clicks(). The header id and the header title both come only from the
 * isIncome flag of the category at a position.
 */
package tech.drarivo.travelbudget.edit_categories

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding.view.RxView

import rx.Observable
import rx.subjects.PublishSubject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.adapters.HeaderAdapter
import tech.drarivo.travelbudget.model.Category

class EditCategoriesAdapter : RecyclerView.Adapter<EditCategoriesAdapter.CategoryViewHolder>(),
    HeaderAdapter<EditCategoriesAdapter.HeaderViewHolder> {

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryIconView: ImageView =
            itemView.findViewById(R.id.category_icon)
        private val categoryNameView: TextView = itemView.findViewById(R.id.category)
        private val categoryOderIdView: TextView = itemView.findViewById(R.id.position)

        /**
         * The icon resource is tinted with the category's color, and the name also serves as the
         * icon's content description.
         */
        fun bind(category: Category) {
            categoryIconView.setImageResource(category.iconResource)
            ImageViewCompat.setImageTintList(
                categoryIconView, ColorStateList.valueOf(category.color)
            )
            categoryIconView.contentDescription = category.name
            categoryNameView.text = category.name
            // For example, an orderId of 3 is shown as "#3".
            categoryOderIdView.text = "#${category.orderId}"
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)

        /**
         * The title depends only on isIncome, so any category in a group produces the same header
         * text.
         */
        fun bind(category: Category) {
            titleView.text =
                if (category.isIncome) itemView.context.getString(R.string.categories_income_title)
                else  itemView.context.getString(R.string.categories_expenses_title)
        }
    }

    /* Internals */

    private val categories = ArrayList<Category>()
    /**
     * Because this is a PublishSubject, subscribers receive only the taps made after they
     * subscribe; earlier taps are not replayed.
     */
    private val itemClickSubject: PublishSubject<Category> = PublishSubject.create()

    /* Methods */

    fun setCategories(categories: List<Category>) {
        // Clearing and then adding copies the elements into the adapter's own list, so later
        // changes to the caller's list do not reach the adapter.
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    fun clicks(): Observable<Category> = itemClickSubject

    /* Adapter */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category, parent, false)
        )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
        // Each tap looks up the category at the position captured when this row was bound and
        // passes it on to itemClickSubject.
        RxView.clicks(holder.itemView)
            .map { categories[position] }
            .subscribe(itemClickSubject)
    }

    override fun getItemCount(): Int = categories.size

    /* Header Adapter */

    override fun getHeaderId(position: Int): Long = if (categories[position].isIncome) 0 else 1

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder =
        HeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category_header, parent, false)
        )

    override fun onBindHeaderViewHolder(viewholder: HeaderViewHolder, position: Int) =
        viewholder.bind(categories[position])

    /**
     * A header is also requested above the first row, so the first group always gets a title.
     */
    override fun hasHeaderOnFirstItem(): Boolean = true
}
