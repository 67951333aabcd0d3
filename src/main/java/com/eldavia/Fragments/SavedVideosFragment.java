/*
 * Lists the video files in the InstaSaver folder on external storage as a two-column grid, or
 * shows helper text when none are found. setRecyclerView first calls fetchImageLocationAndName to
 * rebuild videoModels and then attaches a fresh adapter. Both onCreateView and every onResume run
 * the scan, so the list stays current when the user returns.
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
import com.eldavia.Adapter.VideoGridRecycerAdapter;
import com.eldavia.Util.FileModel;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosFragment extends Fragment {

  public File[] fileList;
  public File videoDirectory;
  public TextView helperText;
  public RecyclerView videoGridRecyclerView;
  public VideoGridRecycerAdapter videoAdapter;
  public View rootView;
  public File instaSaverDirectory = new File(Environment.getExternalStorageDirectory() + "/InstaSaver");
  public ArrayList<FileModel> videoModels;

  public SavedVideosFragment() {}

  /**
   * Stores the tab position under the key defined in SavedImagesFragment, so both tabs use one
   * argument name.
   */
  public static SavedVideosFragment newInstance(int position) {
    SavedVideosFragment fragment = new SavedVideosFragment();
    Bundle args = new Bundle();
    args.putInt(SavedImagesFragment.TAB_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The helper text shows only when nothing matched. An adapter is attached only for a non-empty
   * list; an empty list takes off the one a previous scan attached.
   */
  private void setRecyclerView() {
    // The scan runs first so that videoModels is filled before the size check below.
    fetchImageLocationAndName();
    videoGridRecyclerView = rootView.findViewById(R.id.videoGridRecyclerView);
    helperText = rootView.findViewById(R.id.helper_image_text);
    videoGridRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    videoGridRecyclerView.setHasFixedSize(true);
    if (videoModels.size() > 0) {
      helperText.setVisibility(View.GONE);
      videoAdapter = new VideoGridRecycerAdapter(getActivity(), videoModels);
      videoGridRecyclerView.setAdapter(videoAdapter);
    } else {
      helperText.setVisibility(View.VISIBLE);
      videoGridRecyclerView.setAdapter(null);
    }
  }

  public void fetchImageLocationAndName() {
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      // If storage is not mounted, a toast appears and videoDirectory keeps any directory set by
      // an earlier call.
      videoDirectory = new File(instaSaverDirectory + File.separator);
    } else {
      Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
    }

    // A fresh list on every call, so files removed since the last scan drop out of the grid.
    videoModels = new ArrayList<FileModel>();

    if (videoDirectory != null && videoDirectory.isDirectory()) {
      fileList = videoDirectory.listFiles();
      if (fileList != null) {
        for (int i = 0; i < fileList.length; i++) {

          String videoFilePath = fileList[i].getAbsolutePath();

          String fileName = fileList[i].getName();

          // Matches ".mp4" anywhere in the absolute path rather than only at the end, so
          // "clip.mp4" and "clip.mp4.part" are both listed.
          if (videoFilePath.contains(".mp4")) {
            FileModel fileModel = new FileModel();
            fileModel.setImageFilePath(videoFilePath);
            fileModel.setImageChecked(false);
            videoModels.add(fileModel);
          }
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_saved_video, container, false);
    setRecyclerView();
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rescans on every resume, because videos can be saved while this tab is out of view.
    setRecyclerView();
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
