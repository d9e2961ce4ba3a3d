/*
 * Shows payment methods in a RecyclerView, one inflated row per item with a tinted icon and a
 * localized name. setPaymentMethods copies the given list into the adapter's own list and redraws
 * every row. The click listener is stored on the adapter but handed to each row only when it is
 * bound, so setting it after rows exist affects them only once they are rebound.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.model.PaymentMethod

class PaymentMethodsAdapter : RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodViewHolder>(){
    private val paymentMethods = ArrayList<PaymentMethod>()
    private var onItemClickListener: ((PaymentMethod)-> Unit)? = null

    fun setPaymentMethods(paymentMethods: List<PaymentMethod>) {
        // Clearing before adding replaces the contents instead of appending, and later changes to
        // the caller's list do not reach the adapter.
        this.paymentMethods.clear()
        this.paymentMethods.addAll(paymentMethods)
        // Redraws all rows with no diffing, so each call rebinds the whole visible list.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: (PaymentMethod)-> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_payment_method, parent, false)
        return PaymentMethodViewHolder(view)
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        // Passes the listener's current value; the row keeps that value until its next bind.
        holder.bind(paymentMethods[position], onItemClickListener)
    }

    class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder and reused for each item the recycled row later shows.
         */
        private val paymentMethodIconView = itemView.findViewById<ImageView>(app.dailyspend.android.R.id.payment_method_icon)
        private val paymentMethodNameView = itemView.findViewById<TextView>(app.dailyspend.android.R.id.payment_method_name)

        fun bind(paymentMethod: PaymentMethod, onItemClickListener: ((PaymentMethod)-> Unit)?) {
            val context = itemView.context
            paymentMethodIconView.setImageDrawable(paymentMethod.icon(context))
            // ImageViewCompat applies the tint on older API levels as well, coloring the icon with
            // the method's color.
            ImageViewCompat.setImageTintList(paymentMethodIconView,
                ColorStateList.valueOf(paymentMethod.color(context)))
            // The name doubles as the icon's content description for accessibility services.
            paymentMethodIconView.contentDescription = paymentMethod.localizedName(context)
            paymentMethodNameView.text = paymentMethod.localizedName(context)
            // Replaced on each bind, so a recycled row reports the item it now shows.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(paymentMethod)
            }
        }
    }

}
