/*
 * Lists payment methods and forwards user actions to PaymentMethodListPresenter. The presenter
 * pushes data back through setPaymentMethods and asks for navigation through
 * startPaymentMethodActivity. The screen uses the categories list layout, with its RecyclerView
 * and add button. The presenter is injected and bound in onCreate and unbound in onDestroy, so its
 * calls reach the activity only between those two points.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.views.EmptyRecyclerView
import tech.drarivo.travelbudget.model.PaymentMethod

class PaymentMethodListActivity : BaseActivity(), PaymentMethodListPresenter.View {
    @Inject internal lateinit var presenter: PaymentMethodListPresenter
    private lateinit var paymentMethodsAdapter: PaymentMethodsAdapter

    companion object {
        fun start(context: Context) =
                context.startActivity(Intent(context, PaymentMethodListActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_categories)
        // Injection must come before any use of presenter below, or the lateinit access throws.
        getComponent().inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar must be set as the action bar first, otherwise supportActionBar is null and
        // this throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<EmptyRecyclerView>(R.id.categories).layoutManager = LinearLayoutManager(this)
        paymentMethodsAdapter = PaymentMethodsAdapter()
        findViewById<EmptyRecyclerView>(R.id.categories).adapter = paymentMethodsAdapter
        paymentMethodsAdapter.notifyDataSetChanged()

        presenter.bindView(this)
        // Each clicked item must carry a uid, because a null uid throws here.
        paymentMethodsAdapter.setOnItemClickListener  { presenter.onPaymentMethodClicked(it.uid!!) }
        findViewById<FloatingActionButton>(R.id.fab_add_category).setOnClickListener { presenter.onAddPaymentMethodClicked() }
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    override fun setPaymentMethods(paymentMethods: List<PaymentMethod>) =
            paymentMethodsAdapter.setPaymentMethods(paymentMethods)

    override fun startPaymentMethodActivity(uid: String?) = EditPaymentMethodActivity.start(this, uid)
}
