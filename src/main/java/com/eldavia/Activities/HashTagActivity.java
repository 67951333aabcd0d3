/*
 * Lists hashtag categories in a RecyclerView and lets the user search them by name. onCreate
 * builds the list and adapter, creates the Retrofit API interface and enqueues the full category
 * request. A search action from the keyboard hides the soft keyboard and replaces that request
 * with a name search. Both requests report to the shared callback, which swaps the adapter data
 * and switches between the list and the error text.
 */
package com.eldavia.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.HashTagActivityAdapter;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.CategoriesModel;
import com.eldavia.Util.DashboardAPIClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashTagActivity extends AppCompatActivity {

    public RecyclerView mRecyclerView;
    public EditText mSearchEditText;
    public TextView mErrorText;
    public HashTagActivityAdapter mHashTagActivityAdapter;
    public ApiCallInterface mApiCallInterface;
    /** The latest category request, the first load or a search. */
    public Call<List<CategoriesModel>> mCall;

    /**
     * Shows the categories received from the server
     **/
    public Callback<List<CategoriesModel>> callback = new Callback<List<CategoriesModel>>() {
        @Override
        public void onResponse(@NonNull Call<List<CategoriesModel>> call, @NonNull Response<List<CategoriesModel>> response) {
            // Three outcomes: a non-empty body fills and shows the list; an empty body clears the
            // adapter and shows the error text; a failed or bodiless response shows the error text
            // but leaves the old adapter data in place, hidden.
            if (response.isSuccessful() && response.body() != null) {
                mHashTagActivityAdapter.swapData(response.body());
                if (response.body().size() != 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mErrorText.setVisibility(View.INVISIBLE);

                } else {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mErrorText.setVisibility(View.VISIBLE);

                }
            } else {
                mRecyclerView.setVisibility(View.INVISIBLE);
                mErrorText.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onFailure(@NonNull Call<List<CategoriesModel>> call, @NonNull Throwable t) {
            // Leaves the views as they were. Retrofit also reports a cancelled call here, so the
            // request that a new search cancels ends quietly on this path.
            call.cancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag);
        mSearchEditText = findViewById(R.id.search_edit_text);
        mRecyclerView = findViewById(R.id.recyclerView);
        mErrorText = findViewById(R.id.errorText);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the first response supplies it through swapData.
        mHashTagActivityAdapter = new HashTagActivityAdapter(this, null);
        mRecyclerView.setAdapter(mHashTagActivityAdapter);
        mApiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        // The category load and any later search both use this one callback; each search cancels
        // the request before it, so a slower earlier answer cannot replace its results.
        mCall = mApiCallInterface.retrieveCatData();
        mCall.enqueue(callback);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search icon appears at the end of the field only while the field is empty.
                if (s.toString().length() == 0)
                    mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            android.R.drawable.ic_menu_search, 0);
                else mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    // An empty query does nothing; it does not reload the full category list.
                    if (!keyword.isEmpty()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        searchHashTagCategory(keyword);
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

    }

    /**
     * Perform search when search button is clicked
     **/
    private void searchHashTagCategory(String query) {
        // mCall is never null here, because onCreate assigns it before the editor listener is
        // attached.
        mCall.cancel();
        mCall = mApiCallInterface.searchHashtagsByName(query);
        mCall.enqueue(callback);
    }
}
