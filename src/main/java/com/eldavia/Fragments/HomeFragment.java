/*
 * Builds the home screen: a two-column grid of feature tiles, a header with settings and profile
 * picture, a Tap Here card, and social buttons that open web pages. onCreateView wires the views
 * and the profile API client, then starts a background profile fetch that stores credits and pro
 * status, a forced-update check that calls back into onUpdateNeeded, and a one-time dark mode
 * offer. onResume refreshes the header from stored profile preferences each time the screen comes
 * back. Picked media return through onActivityResult, which sends each request code to an editing
 * screen, the trimmer or a file copy.
 */
package com.eldavia.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.eldavia.Activities.ColorNamesActivity;
import com.eldavia.Activities.GridActivity;
import com.eldavia.Activities.ImageEditing;
import com.eldavia.Activities.MainActivity;
import com.eldavia.Activities.SettingsActivity;
import com.eldavia.Activities.SplashActivity;
import com.eldavia.Activities.TapLinkHomeScreenActivity;
import com.eldavia.Activities.TrimmerActivity;
import com.eldavia.Adapter.ItemDetailsAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.InstaApplication;
import com.eldavia.Util.Effects;
import com.eldavia.Util.ForceUpdateChecker;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.ProfileModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import life.knowledge4.videotrimmer.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment
    implements NavigationView.OnNavigationItemSelectedListener,
        ForceUpdateChecker.OnUpdateNeededListener {

  /**
   * Request codes that tell results apart in onActivityResult; they must stay distinct so that a
   * result matches only one branch there.
   */
  public static final int SELECT_PICTURES = 1;
  public static final int PICK_IMAGE_REQUEST = 2;
  public static final int SELECT_VIDEOS = 3;
  public static final int PICK_FROM_GALLERY = 4;
  public static final int SELECT_PICTURE = 5;
  public static final int REQUEST_VIDEO_TRIMMER = 6;
  public static final int PICK_IMAGE_REQUEST_FOR_GLITCH_MODULE = 9;
  public static final int PICK_IMAGE_REQUEST_FOR_SQUARE_MODULE = 8;
  public static final int SELECT_COLOR_MODULE = 11;
  public List<Effects> dataList;
  public LinearLayout appBarLayout;
  public ImageView settings;
  public RoundedImageView dpImage;
  public FrameLayout dpImageholder;
  public ShimmerFrameLayout shimmerViewContainer;
  public ProgressBar progressBar;
  public ProfileSharedPreferencesManager profilePrefMngr;
  public GboxApi gboxApi;
  public TextView timerText;
  public ImageView taphereImage;
  public ConstraintLayout tapHereBioLayout;
  public AppDataBase mAppDataBase;
  public AppExecutors mAppExecutors;
  public NestedScrollView mNestedScrollView;
  public TextView fireIcon;
  public TextView rocketIcon;
  public Dialog dialog;
  public TextView launchIcon;

  private void processRatingDialog() {}

  /**
   * Runs only for a logged-in user, so a logged-out user makes no network call; the request runs
   * asynchronously and its callback writes into profilePrefMngr.
   */
  private void getProfile() {
    if (profilePrefMngr.isLoggedIn()) {
      gboxApi
          .getProfile()
          .enqueue(
              new Callback<ProfileModel>() {
                @Override
                public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                  // A null body is ignored, so the stored credits and pro flag keep their old
                  // values; a failed call is ignored in the same way.
                  ProfileModel profileModel = response.body();
                  if (profileModel != null) {
                    profilePrefMngr.putCREDITS(profileModel.getCredits());
                    profilePrefMngr.putISPRO(profileModel.isPro());
                  }
                }

                @Override
                public void onFailure(Call<ProfileModel> call, Throwable t) {}
              });
    }
  }

  /**
   * Shows the dark mode offer once, on first use, by keeping a flag under "firstUse" in the
   * "DarkModePref" preferences.
   */
  private void showDialog() {
    final SharedPreferences sharedPreferences =
        getContext().getSharedPreferences("DarkModePref", Context.MODE_PRIVATE);
    Boolean isfirstTimeLaunch = sharedPreferences.getBoolean("firstUse", true);
    if (isfirstTimeLaunch) {
      final SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean("firstUse", false);
      // commit writes the flag synchronously before the dialog is built, so the dialog is not
      // offered again even if the user leaves without choosing.
      editor.commit();

      dialog = new Dialog(getActivity(), R.style.DialogTheme);
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      @SuppressLint("ViewHolder")
      View dialogView = inflater.inflate(R.layout.dark_mode_overlay, null);
      dialog.setContentView(dialogView);
      dialog.setCanceledOnTouchOutside(true);
      // The transparent window background lets the overlay layout draw its own shape instead of
      // the default dialog frame.
      Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      Button notNow = dialogView.findViewById(R.id.notNow);
      notNow.setOnClickListener(
          v -> {
            dialog.dismiss();
          });

      Button enableDarkMode = dialogView.findViewById(R.id.enableDarkMode);
      SharedPreferencesManager sharedPreferencesManager =
          new SharedPreferencesManager(getActivity().getApplicationContext());
      enableDarkMode.setOnClickListener(
          v -> {
            // Sets night mode for the whole process and stores the choice so that it can be
            // applied again on later launches.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            sharedPreferencesManager.putDARKMODE(true);
            Intent i = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            // NEW_TASK with CLEAR_TASK drops the current activity stack and restarts from
            // SplashActivity, so every screen is rebuilt under the new night mode.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(i);
            dialog.dismiss();
          });
      dialog.show();
    }
  }

  /**
   * Passes the trimmer the file path resolved from the Uri, under the upper-cased string resource
   * as the extra key.
   */
  private void startTrimActivity(@NonNull Uri uri) {
    Intent intent = new Intent(getContext(), TrimmerActivity.class);
    intent.putExtra(getString(R.string.extra_video_path).toUpperCase(), FileUtils.getPath(getActivity(), uri));
    startActivity(intent);
  }

  /**
   * Settings stays visible either way; only the profile picture holder depends on the login state.
   */
  private void updateLoggedIn() {
    ProfileSharedPreferencesManager profileManager =
        new ProfileSharedPreferencesManager(getActivity().getApplicationContext());
    if (profileManager.isLoggedIn()) {
      settings.setVisibility(View.VISIBLE);
      dpImageholder.setVisibility(View.VISIBLE);
    } else {
      dpImageholder.setVisibility(View.GONE);
      settings.setVisibility(View.VISIBLE);
    }

    // With a stored picture address, loads it through a dedicated Picasso instance whose listener
    // handles a failed load; with none, the placeholder is shown at once.
    if (profileManager.getProfileDp() != null) {
      Picasso.Builder builder = new Picasso.Builder(getActivity());
      builder.listener(
          new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
              if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
              }

              // An empty stored address gets the placeholder; any other address is dropped from
              // Picasso's cache and fetched again with both network and memory caches bypassed.
              if (profileManager.getProfileDp() != null && profileManager.getProfileDp().isEmpty())
                dpImage.setImageResource(R.drawable.man_user);
              else {
                // The retry goes through Picasso.with rather than the builder's instance, so this
                // listener does not watch it.
                Picasso.with(getContext()).invalidate(profileManager.getProfileDp());
                Picasso.with(getContext())
                    .load(profileManager.getProfileDp())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(dpImage);
              }
            }
          });
      builder.build().load(profileManager.getProfileDp()).into(dpImage);

    } else {
      dpImage.setImageResource(R.drawable.man_user);
    }
  }

  /**
   * Looks up the DATA column for the content Uri and returns the value in the first row of the
   * cursor.
   */
  public String getRealPathFromURI(Uri contentUri) {
    String[] proj = {MediaStore.Audio.Media.DATA};
    Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // profilePrefMngr and gboxApi are created before getProfile runs further down, because it uses
    // both.
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    profilePrefMngr = new ProfileSharedPreferencesManager(getActivity().getApplicationContext());
    gboxApi = GboxApiKt.buildGboxApi(getActivity().getApplicationContext(), getActivity());
    settings = view.findViewById(R.id.settings);
    dpImage = view.findViewById(R.id.dp_image);
    dpImageholder = view.findViewById(R.id.dp_image_holder);
    progressBar = view.findViewById(R.id.progressBar);
    taphereImage = view.findViewById(R.id.taphere_image);
    tapHereBioLayout = view.findViewById(R.id.tapHereBioLayout);
    mNestedScrollView = view.findViewById(R.id.drawer_layout);
    mAppDataBase = ((InstaApplication) getActivity().getApplication()).getAppDataBase();

    // The same home as MainActivity: its tiles, header and Tap Here card.
    RecyclerView recyclerView = view.findViewById(R.id.iconRecycler);
    setRecyclerViewLayoutManager(recyclerView);
    // Builds the tile list through MainActivity with the database taken from the application
    // object just above.
    dataList = MainActivity.getFeatureList(getActivity(), mAppDataBase);
    recyclerView.setAdapter(new ItemDetailsAdapter(getActivity(), dataList));
    settings.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingsActivity.class)));
    dpImage.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingsActivity.class)));
    taphereImage.setOnClickListener(v -> startActivity(new Intent(getActivity(), TapLinkHomeScreenActivity.class)));
    // Asks for storage read and write permissions first and opens the Tap Here screen only once
    // they are granted; a denial does nothing.
    tapHereBioLayout.setOnClickListener(v -> PermissionHelper.Builder.goWithPermission(getActivity(),
        new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new PermissionHelper.PermissionListener() {
          @Override
          public void onPermissionGranted() {
            startActivity(new Intent(getActivity(), TapLinkHomeScreenActivity.class));
          }

          @Override
          public void onPermissionDenied() {}
        }).start());
    view.findViewById(R.id.social_instagram).setOnClickListener(v -> openUrl("https://instagram.com/example_app"));
    view.findViewById(R.id.social_facebook).setOnClickListener(v -> openUrl("https://www.facebook.com/exampleapp"));
    view.findViewById(R.id.social_trello).setOnClickListener(v -> openUrl("https://trello.com/b/example/example-app"));
    view.findViewById(R.id.social_fb_group).setOnClickListener(v -> openUrl("http://bit.ly/example_group"));
    view.findViewById(R.id.social_twitter).setOnClickListener(v -> openUrl("https://twitter.com/example_app"));
    processRatingDialog();
    // Registers this fragment as the listener, so a needed update arrives in onUpdateNeeded.
    ForceUpdateChecker.with(getActivity()).onUpdateNeeded(this).check();
    // Turning off nested scrolling on the scroll view found by the drawer_layout id keeps its
    // scrolling from being passed on to parent views.
    mNestedScrollView.setNestedScrollingEnabled(false);
    getProfile();
    // Called last, so the dark mode overlay opens after the rest of the screen has been set up.
    showDialog();

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // Image results need RESULT_OK and a non-null Uri; the Uri travels to the next screen as its
    // intent data.
    if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
      if (data != null && data.getData() != null) {
        Intent intent = new Intent(getActivity(), ImageEditing.class);
        intent.setData(data.getData());
        startActivity(intent);
      }
    }

    if (resultCode == Activity.RESULT_OK && requestCode == SELECT_COLOR_MODULE) {
      if (data != null && data.getData() != null) {
        Intent intent = new Intent(getActivity(), ColorNamesActivity.class);
        intent.setData(data.getData());
        startActivity(intent);
      }
    }

    if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
      if (data != null && data.getData() != null) {
        Intent intent = new Intent(getActivity(), GridActivity.class);
        intent.setData(data.getData());
        startActivity(intent);
      }
    }

    // This branch checks only for non-null data; a null Uri inside that data shows a toast instead
    // of opening the trimmer.
    if (requestCode == REQUEST_VIDEO_TRIMMER && data != null) {
      final Uri selectedUri = data.getData();
      if (selectedUri != null) {
        startTrimActivity(selectedUri);
      } else {
        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
      }
    }

    // Resolves the picked item to a file path and copies its bytes to a new file in the root of
    // external storage.
    if (requestCode == SELECT_VIDEOS && data != null) {
      Uri uri = data.getData();
      String realPath = getRealPathFromURI(uri);
      InputStream inStream = null;
      try {

        inStream = new FileInputStream(new File(realPath));
        int n = 0;
        byte[] buffer = new byte[1024];
        // The name uses a random int, which can be negative, so a draw of -42 gives
        // "instaVideo_-42.png".
        String yourRealPath = "instaVideo_" + new Random().nextInt() + ".png";
        File yourFile = new File(Environment.getExternalStorageDirectory(), yourRealPath);
        FileOutputStream stream = new FileOutputStream(yourFile);
        // Copies 1024 bytes at a time until read returns no more bytes; the last chunk writes only
        // its n valid bytes.
        while ((n = inStream.read(buffer)) > 0) {
          stream.write(buffer, 0, n);
        }
        inStream.close();
        stream.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Opens the address with ACTION_VIEW, leaving the system to pick an app that can show it.
   */
  private void openUrl(String url) {
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  /**
   * Keeps the first fully visible item when a layout manager is already attached, so the grid does
   * not jump back to the top; on the first call the position is 0.
   */
  public void setRecyclerViewLayoutManager(RecyclerView recycerView) {
    int scrollPosition = 0;

    // The cast assumes the manager attached earlier is a GridLayoutManager, which this method
    // itself installs.
    if (recycerView.getLayoutManager() != null) {
      scrollPosition =
          ((GridLayoutManager) recycerView.getLayoutManager())
              .findFirstCompletelyVisibleItemPosition();
    }

    recycerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    // Disabling nested scrolling lets the enclosing scroll view scroll the grid together with the
    // rest of the page.
    recycerView.setNestedScrollingEnabled(false);
    recycerView.scrollToPosition(scrollPosition);
  }

  /**
   * Accepts every drawer selection without acting on it.
   */
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

    return true;
  }

  /**
   * Shows a dialog whose title and message come from the remote config keys force_update_title and
   * force_update_message.
   */
  @Override
  public void onUpdateNeeded(final String updateUrl) {
    FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();

    // Skips the dialog when the host activity is already finishing, because it could not be shown
    // on that window.
    if (!getActivity().isFinishing()) {
      // The dialog cannot be cancelled, so the user has to choose: update opens the store address
      // and no thanks closes the host activity.
      AlertDialog dialog =
          new AlertDialog.Builder(getActivity())
              .setTitle(rc.getString("force_update_title"))
              .setMessage(rc.getString("force_update_message"))
              .setPositiveButton(
                  getString(R.string.update),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      redirectStore(updateUrl);
                    }
                  })
              .setNegativeButton(
                  getString(R.string.no_thanks),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      getActivity().finish();
                    }
                  })
              .setCancelable(false)
              .create();
      dialog.show();
    }
  }

  /**
   * NEW_TASK opens the update address in a task separate from this app.
   */
  private void redirectStore(String updateUrl) {
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Passes the permission result to PermissionHelper, which calls back the listener given in
   * goWithPermission.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onRequestPermissionsResult(getActivity(), requestCode, grantResults);
  }

  /**
   * Refreshes the header each time the screen returns, for example after signing in or out in
   * settings.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateLoggedIn();
  }
}
