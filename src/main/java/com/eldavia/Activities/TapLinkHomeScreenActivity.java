/*
 * Keeps no list of its own: every resume, reorder or restore goes through load, which reads the
 * profile and links on the disk executor and hands them to show on the UI thread. show switches
 * between two states: the intro pager while the profile table is empty, and the profile card, link
 * list and actions once a row exists. Reordering comes back from the adapter through
 * updateLinkDatabase, which rewrites the links table. The first time no profile is found,
 * restorePage asks the server for a published page and, if one exists, stores it through storePage
 * before loading again.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.TaphereLinksAdapter;
import com.eldavia.Adapter.TapherePagerAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.Database.TaphereSocialLinksModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.ItemMoveCallback;
import com.eldavia.Util.LinksModel;
import com.eldavia.Util.SocialLinksModel;
import com.eldavia.Util.StartDragListener;
import com.eldavia.Util.TaphereModel;
import com.eldavia.Util.TaphereUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tap Here dashboard: the profile and its links in page order (drag a row to reorder, tap it to
 * edit), with the ways on: create or edit the profile, add a link, preview and publish. Before a
 * profile exists it shows the intro pages, and restores the page the server holds for this user.
 */
public class TapLinkHomeScreenActivity extends AppCompatActivity implements StartDragListener {

    /** Request code of the link screen, from this screen and from the list rows. */
    public static final int LINK_CODE = 2000;

    /**
     * Database shared from the application; every DAO call in this class runs on
     * mAppExecutors.diskIO().
     */
    private AppDataBase mAppDataBase;
    private AppExecutors mAppExecutors;
    private TaphereLinksAdapter adapter;
    private ItemTouchHelper touchHelper;
    private View profileCard, intro, list, addLink, preview, publish;
    private Button editProfile;
    /**
     * Set the first time the empty state is shown, so the server is asked at most once per
     * activity instance even though load runs on each resume.
     */
    private boolean restoreAsked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_link_home_screen);
        mAppExecutors = new AppExecutors();
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();

        RecyclerView recyclerView = findViewById(R.id.taphere_links);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaphereLinksAdapter(this);
        recyclerView.setAdapter(adapter);
        // requestDrag below starts a drag through this helper for a given row.
        touchHelper = new ItemTouchHelper(new ItemMoveCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        list = recyclerView;

        ViewPager pager = findViewById(R.id.taphere_intro_pager);
        pager.setAdapter(new TapherePagerAdapter(getSupportFragmentManager()));
        intro = pager;

        profileCard = findViewById(R.id.taphere_profile_card);
        editProfile = findViewById(R.id.taphere_edit_profile);
        addLink = findViewById(R.id.taphere_add_link);
        preview = findViewById(R.id.taphere_preview);
        publish = findViewById(R.id.taphere_publish);

        // The card and the button open the same profile screen. No result is handled here, because
        // onResume reloads whatever that screen stored.
        View.OnClickListener openProfile = v -> startActivityForResult(
                new Intent(this, TaphereCreateProfileActivity.class), TaphereCreateProfileActivity.CREATE_PROFILE_CODE);
        profileCard.setOnClickListener(openProfile);
        editProfile.setOnClickListener(openProfile);
        addLink.setOnClickListener(v -> startActivityForResult(new Intent(this, TaphereNewLinksActivity.class), LINK_CODE));
        preview.setOnClickListener(v -> startActivity(new Intent(this, TapherePreviewActivity.class)));
        publish.setOnClickListener(v -> startActivityForResult(new Intent(this, TaphereFinishActivity.class)
                .putExtra("isUpdate", true), TaphereCreateProfileActivity.CREATE_PROFILE_CODE));
    }

    /** What the screens it opened (or the share sheet) stored while it was underneath shows when it comes back. */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Stores the list in its new order after a drop: the table is written again in that order
     * (the page and the preview read it in table order), each row with its place as order.
     */
    public void updateLinkDatabase(List<TaphereLinksModel> taphereLinksModelList) {
        // Copied before the background task, so later changes to the caller's list do not alter
        // what is written.
        final List<TaphereLinksModel> links = new ArrayList<>(taphereLinksModelList);
        mAppExecutors.diskIO().execute(() -> {
            // Rows are deleted and inserted afresh, carrying only title, description, link, image
            // and the new index. For example, dragging the third link to the top writes it with
            // order 0 and the former first two with 1 and 2.
            mAppDataBase.taphereLinkDao().deleteAllTaphereLinks();
            for (int i = 0; i < links.size(); i++) {
                TaphereLinksModel model = new TaphereLinksModel();
                model.setTitle(links.get(i).getTitle());
                model.setDescription(links.get(i).getDescription());
                model.setLink(links.get(i).getLink());
                model.setImage(links.get(i).getImage());
                model.setOrder(i);
                mAppDataBase.taphereLinkDao().insertTaphereLinks(model);
            }
            // Already on the disk thread; load posts the fresh rows back to the UI, so the list
            // matches the stored order.
            load();
        });
    }

    private void load() {
        mAppExecutors.diskIO().execute(() -> {
            List<TaphereProfileModel> profiles = mAppDataBase.taphereProfileDao().getAllTaphereProfile2();
            List<TaphereLinksModel> links = mAppDataBase.taphereLinkDao().getAllTaphereLinks();
            // Only the first profile row is used; an empty table passes null, which show treats as
            // no profile yet.
            runOnUiThread(() -> show(profiles.isEmpty() ? null : profiles.get(0), links));
        });
    }

    private void show(TaphereProfileModel profile, List<TaphereLinksModel> links) {
        int withProfile = profile == null ? View.GONE : View.VISIBLE;
        profileCard.setVisibility(withProfile);
        list.setVisibility(withProfile);
        addLink.setVisibility(withProfile);
        preview.setVisibility(withProfile);
        publish.setVisibility(withProfile);
        intro.setVisibility(profile == null ? View.VISIBLE : View.GONE);
        editProfile.setText(profile == null ? R.string.create_profile : R.string.edit_profile);
        // With no profile the adapter's links are left untouched and only the intro state is
        // shown.
        if (profile == null) {
            if (!restoreAsked) {
                restoreAsked = true;
                restorePage();
            }
            return;
        }
        ((TextView) findViewById(R.id.taphere_home_name)).setText(profile.getName());
        ((TextView) findViewById(R.id.taphere_home_url)).setText(profile.getTaphereUrl());
        // When getProfileImage gives null, the picture view is left as it was.
        File dp = TaphereUtils.getProfileImage(this, profile.getDp());
        if (dp != null) {
            Picasso.with(this).load(dp).into((ImageView) findViewById(R.id.taphere_home_dp));
        }
        adapter.setList(links);
    }

    /** A page published before (on this or another phone) comes back from the server. */
    private void restorePage() {
        GboxApiKt.buildGboxApi(getApplicationContext(), this).getPage().enqueue(new Callback<TaphereModel>() {
            @Override
            public void onResponse(Call<TaphereModel> call, Response<TaphereModel> response) {
                final TaphereModel page = response.body();
                // A non-2xx response has no body, and a page without data is treated the same way:
                // nothing is stored and the intro stays.
                if (page == null || page.getData() == null) return;
                // Storing downloads images and writes the database, so it runs on diskIO; load
                // then switches the screen to the restored profile.
                mAppExecutors.diskIO().execute(() -> {
                    storePage(page);
                    load();
                });
            }

            @Override
            public void onFailure(Call<TaphereModel> call, Throwable t) {
            }
        });
    }

    private void storePage(TaphereModel page) {
        // The page's namespace becomes the profile's Tap Here URL.
        TaphereProfileModel profile = new TaphereProfileModel();
        profile.setName(page.getData().getName());
        profile.setDescription(page.getData().getDescription());
        profile.setDp(copyImage(page.getData().getDp(), true));
        profile.setTheme(page.getData().getTheme());
        profile.setTaphereUrl(page.getNamespace());
        mAppDataBase.taphereProfileDao().insertTaphereProfile(profile);
        List<LinksModel> links = page.getData().getLinks();
        // Links keep the server's order through their index, the same order field that
        // updateLinkDatabase writes.
        for (int i = 0; links != null && i < links.size(); i++) {
            TaphereLinksModel model = new TaphereLinksModel();
            model.setTitle(links.get(i).getTitle());
            model.setDescription(links.get(i).getDescription());
            model.setLink(links.get(i).getLink());
            model.setImage(copyImage(links.get(i).getImage(), false));
            model.setOrder(i);
            mAppDataBase.taphereLinkDao().insertTaphereLinks(model);
        }
        // Social links are inserted in the order received, with no order field of their own.
        if (page.getData().getSociallinks() != null) {
            for (SocialLinksModel social : page.getData().getSociallinks()) {
                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(
                        new TaphereSocialLinksModel(social.getSite(), social.getLink()));
            }
        }
    }

    /** A local copy of a page image, as if picked here, so that publishing uploads it again. */
    private String copyImage(String url, boolean profile) {
        // A null URL or any IOException gives a null image, so the row is stored without one
        // instead of the restore stopping.
        if (url == null) return null;
        // URL.openStream blocks on the network; this is fine only because storePage, the sole
        // caller, runs on the disk executor.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return profile ? TaphereUtils.saveProfileImage(this, bitmap) : TaphereUtils.saveLinkImage(this, bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
