/*
 * Address-selection screen whose continue button starts a card payment. startPayment first asks
 * the backend for an order through GboxApi, then opens Razorpay Checkout with the returned order
 * id. The activity implements PaymentResultListener, so the payment result comes back to
 * onPaymentSuccess or onPaymentError, which show a toast. gboxApi is built in onCreate before the
 * button can be tapped, so startPayment can rely on it.
 */
package com.eldavia.Activities

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.dageek.eldavia_android.R
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.eldavia.Util.GboxApi
import com.eldavia.Util.buildGboxApi
import com.eldavia.Util.SharedPreferencesManager
import com.eldavia.model.RazorpayOrderModel
import com.eldavia.eldavia_android.databinding.ShopAddressSelectionActivityBinding
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopAddressActivity : AppCompatActivity(), PaymentResultListener {

    lateinit var binding: ShopAddressSelectionActivityBinding
    lateinit var gboxApi: GboxApi

    /**
     * Builds the checkout options and sends the order request; the checkout screen opens only from
     * the response callback.
     */
    private fun startPayment() {

        val checkout = Checkout()
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Merchant Name")
            options.put("description", "Reference No. #123456")
            options.put("image","https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("currency", "INR")
            // Checkout opens once the order request returns, with the order id it gave
            gboxApi.postOrder().enqueue(object :Callback<RazorpayOrderModel>{
                override fun onResponse(
                    call: Call<RazorpayOrderModel>,
                    response: Response<RazorpayOrderModel>
                ) {
                    val model = response.body()
                    // With no body, order_id is left out of the options, but checkout still opens
                    // with the rest of them.
                    if (model != null) {
                        Log.i("in_Product", "profileModel = $model")
                        options.put("order_id", model.getId())
                    } else {
                        Log.i("in_Product", "profileModel is NULL")
                    }
                    checkout.open(this@ShopAddressActivity, options)
                }

                // When the order request fails, nothing runs, so no checkout screen opens.
                override fun onFailure(call: Call<RazorpayOrderModel>, t: Throwable) {

                }
            })
            // 50000 subunits of INR is 500.00 rupees.
            options.put("amount", "50000")//pass amount in currency subunits
        } catch (e: Exception) {
            Log.i("in_Product","Error in starting Razorpay Checkout",e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this,R.layout.shop_address_selection_activity)

        gboxApi = buildGboxApi(applicationContext,this)

        binding.continueButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startPayment()
            }
        })
        binding.back.setOnClickListener {
            finish()
        }
        val sharedPreferencesManager = SharedPreferencesManager(applicationContext)

        // Dark status-bar icons are requested only in light mode and only on API 23+, where the
        // light-status-bar flag exists.
        if (!sharedPreferencesManager.getDARKMODE() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags: Int = window.decorView.systemUiVisibility // get current flag
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // add LIGHT_STATUS_BAR to flag
            window.decorView.systemUiVisibility = flags
        }


    }

    /**
     * Razorpay calls this on this activity because it implements PaymentResultListener; paymentId
     * is not used.
     */
    override fun onPaymentSuccess(paymentId: String?) {
        Toast.makeText(this, "SUCCESSFULL", Toast.LENGTH_SHORT).show()
    }

    override fun onPaymentError(code: Int, description: String?) {
        Toast.makeText(this, "FAILED", Toast.LENGTH_SHORT).show()
        Log.i("_failed",description.toString())
    }


}
