package com.eldavia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dageek.eldavia_android.R;
import com.eldavia.InstaApplication;
import com.eldavia.billing.BillingConstants;

/**
 * The Pro offer: the monthly and yearly subscriptions and the lifetime product of BillingConstants,
 * bought through Google Play billing. Module screens open it with the extra "className" (their
 * simple name) once the free uses are over; Settings and Top 9 open it for result with
 * PREMIUM_REQUEST_CODE. A purchase only counts once InstaApplication has validated it.
 */
public class PremiumPurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public static final int PREMIUM_REQUEST_CODE = 3001;

    public BillingProcessor bp;
    public String className;
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_purchase);
        status = findViewById(R.id.premiumStatus);
        className = getIntent().getStringExtra("className");
        if (className != null) {
            status.setText(R.string.start_premium_quota_over);
        }
        bp = new BillingProcessor(this, BillingConstants.GOOGLE_CONSOLE_LICENSE_KEY, this);
        findViewById(R.id.premiumMonthly).setOnClickListener(v -> buy(BillingConstants.SUBSCRIPTION_ID_MONTHLY, true));
        findViewById(R.id.premiumYearly).setOnClickListener(v -> buy(BillingConstants.SUBSCRIPTION_ID_YEARLY, true));
        findViewById(R.id.premiumLifetime).setOnClickListener(v -> buy(BillingConstants.SUBSCRIPTION_ID_LIFETIME, false));
    }

    private void buy(String productId, boolean subscription) {
        boolean started = subscription ? bp.subscribe(this, productId) : bp.purchase(this, productId);
        if (!started) {
            status.setText(R.string.start_premium_unavailable);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // InstaApplication validates owned purchases with the backend and stores the result.
        ((InstaApplication) getApplication()).onBillingInitialized();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        status.setText(getString(R.string.start_premium_error, errorCode));
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        bp.release();
        super.onDestroy();
    }
}
