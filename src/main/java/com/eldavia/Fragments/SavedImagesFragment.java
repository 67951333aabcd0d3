/*
 * Lists the .png files in the InstaSaver folder on external storage as a three-column grid, or
 * shows helper text when there are none. setRecyclerView first calls fetchImageLocationAndName to
 * rebuild imageModels and then attaches a fresh adapter. It runs in onCreateView and again on
 * every onResume, so newly saved images appear when the user comes back to the tab.
 */
package com.eldavia.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ImageGridRecycerAdapter;
import com.eldavia.Util.FileModel;

import java.io.File;
import java.util.ArrayList;

public class SavedImagesFragment extends Fragment {

  /**
   * Argument key for the tab index; SavedVideosFragment uses this same key.
   */
  public static final String TAB_POSITION = "tab_position";

  public OnFragmentInteractionListener mListener;
  public File[] fileList;
  public File imageDirectory;
  public TextView helperText;
  public RecyclerView gridRecyclerView;
  public ImageGridRecycerAdapter imageAdapter;
  public View rootView;
  public File instaSaverDirectory = new File(Environment.getExternalStorageDirectory() + "/InstaSaver");
  public ArrayList<FileModel> imageModels;

  public SavedImagesFragment() {
    // Required empty public constructor
  }

  /**
   * Stores the tab position in the arguments Bundle, which the system keeps when it recreates the
   * fragment.
   */
  public static SavedImagesFragment newInstance(int position) {
    SavedImagesFragment fragment = new SavedImagesFragment();
    Bundle args = new Bundle();
    args.putInt(TAB_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The helper text shows only when no images were found. An adapter is attached only when the
   * list is non-empty; an empty list takes off the one a previous scan attached.
   */
  private void setRecyclerView() {
    // The scan has to come first, because the branch below reads the imageModels list it builds.
    fetchImageLocationAndName();
    gridRecyclerView = rootView.findViewById(R.id.imgGridRecyclerView);
    helperText = rootView.findViewById(R.id.helper_image_text);
    gridRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    gridRecyclerView.setHasFixedSize(true);
    if (imageModels.size() > 0) {
      helperText.setVisibility(View.GONE);
      imageAdapter = new ImageGridRecycerAdapter(getActivity(), imageModels);
      gridRecyclerView.setAdapter(imageAdapter);
    } else {
      helperText.setVisibility(View.VISIBLE);
      gridRecyclerView.setAdapter(null);
    }
  }

  public void fetchImageLocationAndName() {
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      // When storage is not mounted only a toast shows, and imageDirectory keeps any value from an
      // earlier call, so the scan below can still run on that directory.
      imageDirectory = new File(instaSaverDirectory + File.separator);
    } else {
      Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
    }

    // A new list on every call, so files deleted since the last scan are no longer shown.
    imageModels = new ArrayList<FileModel>();

    if (imageDirectory != null && imageDirectory.isDirectory()) {
      fileList = imageDirectory.listFiles();
      if (fileList != null) {
        for (int i = 0; i < fileList.length; i++) {

          String imageFilePath = fileList[i].getAbsolutePath();

          // The match is case-sensitive and on the name only: "a.png" is listed, but "a.PNG" and
          // "a.jpg" are not.
          if (fileList[i].getName().endsWith(".png")) {
            FileModel fileModel = new FileModel();
            fileModel.setImageFilePath(imageFilePath);
            fileModel.setImageChecked(false);
            imageModels.add(fileModel);
          }
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Declares that this fragment contributes options menu items.
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_saved_images, container, false);
    setRecyclerView();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    setRecyclerView();
  }

  public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);
  }
}
