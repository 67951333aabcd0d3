/*
 * Sets up the app at startup: it wraps the base context in an English locale, registers image
 * picking, starts Firebase with remote-config defaults for a forced-update prompt, builds the
 * Retrofit client and billing processor, and keeps a 30-day feature-use counter in shared
 * preferences. When billing is ready, one owned purchase is picked and sent to the server through
 * gboxApi. A positive answer stores its order id and token through
 * SubscriptionSharedPreferencesManager. The transactionDetails field carries the chosen purchase
 * from onBillingInitialized into the async callbacks. The Room database is built lazily on first
 * request.
 */
package com.eldavia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dageek.eldavia_android.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.eldavia.Database.AppDataBase;
import com.eldavia.billing.BillingConstants;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.LocaleHelper;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.ValidatePurchaseModel;
import com.eldavia.Util.ValidateSubscriptionModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstaApplication extends Application implements BillingProcessor.IBillingHandler {

  /**
   * The preferences and this single editor are both assigned in onCreate, and every counter write
   * goes through that editor, so resetCount must not run before them.
   */
  public SharedPreferences preferences;
  public SharedPreferences.Editor editor;
  public AppDataBase mAppDataBase;
  public String name;
  /**
   * Created in onCreate with this application as its handler, so the billing callbacks below are
   * delivered here.
   */
  public BillingProcessor bp;
  /**
   * Holds the purchase chosen in onBillingInitialized; the validation callbacks read the order id
   * and token from this field rather than from their own arguments.
   */
  public TransactionDetails transactionDetails;
  public GboxApi gboxApi;

  /**
   * Creates caption_table for schema version 3; IF NOT EXISTS lets the step succeed even if the
   * table is already there.
   */
  public static Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL(
          "CREATE TABLE IF NOT EXISTS caption_table (id INTEGER NOT NULL, caption TEXT, PRIMARY KEY(id))");
    }
  };

  /**
   * Adds three nullable TEXT columns for version 4, so it relies on caption_table from
   * MIGRATION_2_3 already existing.
   */
  public static Migration MIGRATION_3_4 = new Migration(3, 4) {
    @Override public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE caption_table ADD COLUMN localVideoUrl TEXT;");
      database.execSQL("ALTER TABLE caption_table ADD COLUMN postType TEXT");
      database.execSQL("ALTER TABLE caption_table ADD COLUMN videoUrl TEXT");
    }
  };


  /**
   * Once the stored reset time has passed, sets the user count back to the original count and
   * moves the reset time to 30 days after now. Example: with a reset time of day 10 and the app
   * opened on day 12, the count is refilled and the next reset is day 42, because the new window
   * starts from the current time. A missing reset time reads as 0, which counts as passed.
   */
  private void resetCount() {
    long countResetTime = preferences.getLong(getString(R.string.UserCountResetDate), 0);
    if (System.currentTimeMillis() >= countResetTime) {
      int count = preferences.getInt(getString(R.string.OriginalModuleCount), 0);
      long millisInAMonths = TimeUnit.DAYS.toMillis(30); // for 30 days
      countResetTime = System.currentTimeMillis() + millisInAMonths;
      editor.putInt(getString(R.string.UserModuleCount), count);
      editor.putLong(getString(R.string.UserCountResetDate), countResetTime);
      editor.apply();
    }
  }


  public void onProductPurchased(String productId, TransactionDetails details) {
  }

  public void onPurchaseHistoryRestored() {
  }

  public void onBillingError(int errorCode, Throwable error) {
  }

  /**
   * Picks one purchase to validate, in this order: the "lifetime" product, but only when owned
   * purchases loaded from Google; then the "yearly" subscription; then "monthly". If none is
   * found, it returns without changing any state. A lifetime purchase is sent to validatePurchase
   * and returns early, so no subscription is checked alongside it.
   */
  public void onBillingInitialized() {
    TransactionDetails subscriptionDetails;
    if (bp.loadOwnedPurchasesFromGoogle()) {
      TransactionDetails purchaseDetails = bp.getPurchaseTransactionDetails("lifetime");
      if (purchaseDetails != null) {
        transactionDetails = purchaseDetails;
        validatePurchase(purchaseDetails.purchaseInfo.purchaseData.purchaseToken,
            purchaseDetails.purchaseInfo.purchaseData.productId);
        return;
      } else {
        subscriptionDetails = bp.getSubscriptionTransactionDetails("yearly");
        if (subscriptionDetails == null) {
          subscriptionDetails = bp.getSubscriptionTransactionDetails("monthly");
          if (subscriptionDetails == null) {
            return;
          }
        }
      }
    } else {
      // When loading owned purchases fails, the lifetime product is skipped and only the two
      // subscriptions are looked up.
      subscriptionDetails = bp.getSubscriptionTransactionDetails("yearly");
      if (subscriptionDetails == null) {
        subscriptionDetails = bp.getSubscriptionTransactionDetails("monthly");
        if (subscriptionDetails == null) {
          return;
        }
      }
    }
    transactionDetails = subscriptionDetails;
    validateSubscription(subscriptionDetails.purchaseInfo.purchaseData.purchaseToken,
        subscriptionDetails.purchaseInfo.purchaseData.productId);
  }

  /**
   * Stores the order id, product id and token only when the server reports acknowledgement state 1
   * and purchase state 0. An empty body or any other state stores nothing, and a network failure
   * is only logged.
   */
  private void validatePurchase(String purchaseToken, String productId) {
    gboxApi.getValidatePurchase(purchaseToken, productId)
        .enqueue(new Callback<ValidatePurchaseModel>() {
          @Override public void onResponse(@NotNull Call<ValidatePurchaseModel> call,
              @NotNull Response<ValidatePurchaseModel> response) {
            ValidatePurchaseModel validatePurchaseModel = response.body();
            if (validatePurchaseModel != null) {
              if (validatePurchaseModel.getAcknowledgementState() == 1
                  && validatePurchaseModel.getPurchaseState() == 0) {
                SubscriptionSharedPreferencesManager subscriptionSharedPreferencesManager =
                    new SubscriptionSharedPreferencesManager(getApplicationContext());
                subscriptionSharedPreferencesManager.putOrderId(
                    transactionDetails.purchaseInfo.purchaseData.orderId);
                subscriptionSharedPreferencesManager.putProductId(productId);
                subscriptionSharedPreferencesManager.putPurchaseToken(
                    transactionDetails.purchaseInfo.purchaseData.purchaseToken);
              }
            }
          }

          @Override public void onFailure(Call<ValidatePurchaseModel> call, Throwable t) {
            Log.e("06470647", "Insta On Failure");
          }
        });
  }

  /**
   * Follows the same flow as validatePurchase, but stores data only when the expiry time is
   * non-empty and the subscription auto-renews. In that case the expiry string is saved instead of
   * the product id.
   */
  private void validateSubscription(String purchaseToken, String productId) {
    gboxApi.getValidateSubscription(purchaseToken, productId)
        .enqueue(new Callback<ValidateSubscriptionModel>() {
          @Override public void onResponse(@NotNull Call<ValidateSubscriptionModel> call,
              @NotNull Response<ValidateSubscriptionModel> response) {
            ValidateSubscriptionModel validateSubscriptionModel = response.body();
            if (validateSubscriptionModel != null) {
              if (!validateSubscriptionModel.getExpiryTimeMillis().isEmpty()
                  && validateSubscriptionModel.getAutoRenewing()) {
                SubscriptionSharedPreferencesManager subscriptionSharedPreferencesManager =
                    new SubscriptionSharedPreferencesManager(getApplicationContext());
                subscriptionSharedPreferencesManager.putOrderId(
                    transactionDetails.purchaseInfo.purchaseData.orderId);
                subscriptionSharedPreferencesManager.putPurchaseToken(
                    transactionDetails.purchaseInfo.purchaseData.purchaseToken);
                subscriptionSharedPreferencesManager.putExpiryDate(
                    validateSubscriptionModel.getExpiryTimeMillis());
              }
            }
          }

          @Override public void onFailure(Call<ValidateSubscriptionModel> call, Throwable t) {
            Log.e("06470647", "Insta On Failure");
          }
        });
  }

  /**
   * The locale wrapper must reach the superclass before anything uses the context. MultiDex is
   * installed here so classes in secondary dex files can load before onCreate runs.
   */
  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    MultiDex.install(this);
  }

  /**
   * Builds the database on the first call and returns the same instance afterwards. Because of the
   * destructive fallback, a schema version change without a registered migration recreates the
   * tables and loses stored rows. Main-thread queries are allowed, so callers may query on the UI
   * thread.
   */
  public AppDataBase getAppDataBase() {
    if (mAppDataBase == null) {
      mAppDataBase = Room.databaseBuilder(getApplicationContext(), AppDataBase.class,
          "social_database")
          .fallbackToDestructiveMigration()
          .allowMainThreadQueries()
          .build();
    }
    return mAppDataBase;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Only writes the event name and bundle to the debug log; nothing is sent anywhere else.
   */
  public static void trackCustomEvent(CustomEvent event) {
    Log.d("InstaApplication", event.getEvent() + " " + event.getBundle());
  }

  public static void trackEventOnly(String event) {
    trackCustomEvent(new CustomEvent(event));
  }

  @Override public void onCreate() {
    super.onCreate();

    RxPaparazzo.register(this).withFileProviderPath("Gbox/Glitch/");

    FirebaseApp.initializeApp(this);

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    // Retrofit
    gboxApi = GboxApiKt.buildGboxApi(getApplicationContext());
    // gboxApi is assigned just before this line, so it already exists when billing callbacks start
    // validation requests through it.
    bp = new BillingProcessor(this, BillingConstants.GOOGLE_CONSOLE_LICENSE_KEY, this);

    //Setting defaults
    Map<String, Object> values = new HashMap<>();
    // These values apply until a fetched config is activated.
    values.put("force_update_required", false);
    values.put("force_update_current_version", "0.2.8");
    values.put("force_update_store_url",
        "https://play.google.com/store/apps/details?id=com.dageek.eldavia_android");
    values.put("force_update_title", "New version available");
    values.put("force_update_message", "Please, update app to new version to continue using the app.");
    remoteConfig.setDefaultsAsync(values);

    // Fetches with a 60-second cache expiration and activates the result only on success, so a
    // failed fetch keeps the defaults or earlier values.
    remoteConfig.fetch(60)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override public void onComplete(@NonNull Task<Void> task) {
            if (task.isSuccessful()) {
              remoteConfig.activateFetched();
            }
          }
        });

    preferences = getSharedPreferences(getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
    editor = preferences.edit();
    // On the first run no reset time exists, so one is set 30 days ahead. Without it, resetCount
    // would read 0, treat the window as ended and refill the count at once.
    if (!preferences.contains(getString(R.string.UserCountResetDate))) {
      long millisInAMonths = TimeUnit.DAYS.toMillis(30); // for 30 days
      long countResetTime = System.currentTimeMillis() + millisInAMonths;
      editor.putLong(getString(R.string.UserCountResetDate), countResetTime);
      editor.apply();
    }
    // Runs on every start but refills the count only after the 30-day window has ended.
    resetCount();
  }
}
