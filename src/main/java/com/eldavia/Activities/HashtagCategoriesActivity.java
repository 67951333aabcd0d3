/*
 * Shows the hashtag categories from the server in a vertical list under a toolbar, with a search
 * action that filters them as the user types. onCreate creates the API interface, starts the
 * asynchronous fetch and then sets the list's layout manager. The adapter exists only once a
 * successful response arrives, and the filter is skipped until then.
 */
package com.eldavia.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.CategoriesAdapter;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.CategoriesModel;
import com.eldavia.Util.DashboardAPIClient;
import com.eldavia.Util.ItemOffsetDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashtagCategoriesActivity extends AppCompatActivity {

    public ApiCallInterface apiInterface;
    public CategoriesAdapter categoriesAdapter;
    public RecyclerView categoryRecyclerView;

    private void getCatFromApi() {
                Call<List<CategoriesModel>> call = apiInterface.retrieveCatData();
                call.enqueue(new Callback<List<CategoriesModel>>() {
                    @Override
                    public void onResponse(Call<List<CategoriesModel>> call, Response<List<CategoriesModel>> response) {
                        // The body is read before the success check; an unsuccessful response
                        // leaves the list without an adapter.
                        List<CategoriesModel> catList = response.body();
                        if (response.isSuccessful()) {
                            // A new adapter is created for each successful response; it replaces
                            // any earlier one and becomes the one the search filters.
                            categoriesAdapter = new CategoriesAdapter(HashtagCategoriesActivity.this, catList);
                            categoryRecyclerView.setAdapter(categoriesAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategoriesModel>> call, Throwable t) {
                        // On failure the list stays empty and no retry is made.
                        call.cancel();
                    }
                });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        apiInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        
        categoryRecyclerView = findViewById(R.id.categoryRecycler);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        
        // Setting the layout manager after enqueueing is fine: Retrofit delivers the callback on
        // the main thread, so it cannot run before onCreate returns.
        getCatFromApi();
        setRecyclerViewLayoutManager(categoryRecyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cat_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView handle the submit itself; filtering already
                // happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                TextUtils.isEmpty(newText);
                // The null check covers typing before the first successful response, when no
                // adapter exists yet.
                if (categoriesAdapter != null)
                    categoriesAdapter.filter(newText);
                return true;
            }
        });

        return true;
    }

    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // When a layout manager is already set, its first fully visible item is kept so the
            // list can scroll back there. On the first call from onCreate there is none, and the
            // position stays 0.
            scrollPosition = ((GridLayoutManager)
                    recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ItemOffsetDecoration mItemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        // Each call adds one more offset decoration.
        recyclerView.addItemDecoration(mItemOffsetDecoration);
        // Nested scrolling is turned off, so this list does not pass its scrolls to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.scrollToPosition(scrollPosition);

    }

}
