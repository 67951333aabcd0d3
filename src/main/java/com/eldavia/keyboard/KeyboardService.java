/*
 * Runs an input method built on LatinIME that adds panels beside the normal keyboard for sending
 * device images, GIF search results and downloadable PNG stickers into the editor.
 * onCreateInputView inflates the layout, wires the footer buttons and the three horizontal lists,
 * and onStartInputView reads the editor's accepted MIME types to decide which panels may open and
 * loads the first page of device images. The footer click listener switches which panel is
 * visible. Image and GIF taps end in imageSelected, which commits a content URI to the current
 * input connection, while a sticker tap saves a PNG and opens a color overlay. Shared fields hold
 * paging state for images and GIFs, the last camera path received by broadcast, and the file
 * chosen for the color overlay.
 */
package com.eldavia.keyboard;

import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dageek.eldavia_android.R;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.engine.DefaultNetworkSession;
import com.giphy.sdk.core.network.response.GenericResponse;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.giphy.sdk.core.threading.ApiTask;
import com.eldavia.Adapter.CreativeElementsColorAdpter;
import com.eldavia.Util.CreativeElementModel;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.MyColorListData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

/**
 * Overrides getCurrentInputConnection and getCurrentInputEditorInfo so that, while the GIF search
 * field has focus, the inherited key handling types into that field instead of into the host
 * editor.
 */
public class KeyboardService extends LatinIME implements OnImageSelectedListener {

    /**
     * Local broadcast action that receiver listens for; the camera file path travels in the
     * CAMERA_FILE_PATH extra of that broadcast.
     */
    public static final String BROADCAST_FILTER_ACTION = "gbox_keyboard_camera";
    public static final String CAMERA_FILE_PATH = "PATH";
    public static final String TAG = "KeyboardService";

    public RecyclerView imageRecyclerView;
    public RecyclerView creativeElementsRecyclerView;
    public RecyclerView giphyRecyclerView;
    public RecyclerView creativeElementsColorView;
    public LinearLayout keyboardParent;
    public LinearLayout keyboardWrapper;
    public KeyboardView kv;
    public Adapter imageAdapter;
    public LinearLayout galleryImageView;
    public LinearLayout giphyGifImageView;
    public RelativeLayout creativeElementsColorOverlay;
    public ImageButton galleryButton;
    public Button giphyGifButton;
    public ImageButton creativeElementsButton;
    public GiphyGifAdapter giphyAdapter;
    public FrameLayout creativeElementsImageView;
    public String[] supportedMimeTypes;
    /**
     * Set by receiver from a broadcast, then committed as a JPEG and cleared by the next
     * onStartInputView whose editor accepts content.
     */
    public String lastCameraFilePath;
    public List<String> bucketNames = new ArrayList<>();
    public Button bucketDropdownButton;
    public ArrayAdapter<String> bucketNamesAdapter;
    public ListView bucketListView;
    public ImageView giphyLogo;
    /**
     * Last page of device images requested, or -1 once a page came back shorter than
     * Utils.PAGE_SIZE, which stops further loading on scroll-end.
     */
    public int lastPageNo = 0;

    public GPHApi giphyApi;
    public ArrayList<Media> giphyMedia = new ArrayList<>();
    /**
     * Total GIF count reported by the last page, compared with giphyMedia.size() to decide whether
     * scroll-end fetches more. It is -1 while a request is in flight and stays 0 after an empty or
     * null response, so paging stops in both cases.
     */
    public Integer giphyTotalCount = 0;

    /**
     * Both flags are recomputed from the editor's MIME types in every onStartInputView and decide
     * whether the GIF and sticker buttons open their panels.
     */
    public boolean supportsGifs = false;
    public boolean supportsPng = false;
    public List<CreativeElementModel> creativeElements;
    public ArrayList<CreativeElementModel> creativeElementsList = new ArrayList<>();
    public View androidKeyboardView;
    public CreativeElementsColorAdpter creativeElementsColorAdapter;
    public CreativeElementsAdapter creativeElementsAdapter;
    public GboxApi gboxApiApi;
    public EditText giphySearchText;
    /**
     * The query the user last asked for; loadingSearchQuery is the one whose page is in flight,
     * and a mismatch between them when a page returns starts a fresh search.
     */
    public String lastSearchQuery;
    public String loadingSearchQuery;
    public ProgressBar progressBar;
    /**
     * PNG written for the sticker last tapped; set on the main thread by creativeElementsSelected
     * and returned by getSelectedImageFile.
     */
    public File imageSelectedFile;

    /**
     * Filled by the search field's onCreateInputConnection and handed out by
     * getCurrentInputEditorInfo while that field has focus, so the key handling sees the field's
     * settings rather than the host editor's.
     */
    public EditorInfo editorInfo = new EditorInfo();

    @Override
    public InputConnection getCurrentInputConnection() {
        // While the search field has focus, a new connection to it is built on every call, so
        // letters and deletes from the keyboard edit the query text.
        if (giphySearchText != null && giphySearchText.isFocused()) {
            return giphySearchText.onCreateInputConnection(editorInfo);
        }
        return super.getCurrentInputConnection();
    }

    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        if (giphySearchText != null && giphySearchText.isFocused()) {
            return editorInfo;
        }
        return super.getCurrentInputEditorInfo();
    }

    /**
     * Binds sticker thumbnails. The context must be the KeyboardService itself, because a tap
     * casts it back to call creativeElementsSelected.
     */
    public static class CreativeElementsAdapter extends RecyclerView.Adapter<ViewHolder> {

        public ArrayList<CreativeElementModel> elements;
        public Context context;

        public CreativeElementsAdapter(ArrayList<CreativeElementModel> elements, Context context) {
            this.elements = elements;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.creative_element_item_view, null);

            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ImageView imageView = holder.imageView;

            Glide.with(context.getApplicationContext()).load(elements.get(position).getImage()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap loads the same image again as a Bitmap through submit(), which has no
                    // view target, so all the work happens inside the listener.
                    Glide.with(context.getApplicationContext()).asBitmap().load(elements.get(position).getImage()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is passed through Utils with 1080 by 1080 bounds before
                            // it is saved.
                            resource = Utils.resizeBitmapWithAspectRatio(resource, 1080, 1080);
                            //get a new file to save the png to
                            File fileToCreate = new File(Utils.cleanAndGetGifPath() + "/" + 1+".png");
                            // The file name is constant, so every tap writes the same path under
                            // the directory Utils returns; a failure to create the file is only
                            // logged and the write below is still attempted.
                            try {
                                fileToCreate.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try (FileOutputStream fos = new FileOutputStream(fileToCreate)) {
                                // PNG is lossless, so the quality argument of 100 does not change
                                // the output.
                                resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            KeyboardService service = (KeyboardService) context;
                            service.creativeElementsSelected(fileToCreate);
                            // Returning false lets Glide finish the request normally after this
                            // listener has run.
                            return false;
                        }
                    }).submit();

                }
            });
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }
    }

    /**
     * Must run after onCreateInputView has looked up giphySearchText, keyboardParent,
     * giphyRecyclerView and giphyLogo, because it attaches listeners to them directly.
     */
    public void setupGiphyGifView() {
        // Sets the search action id on the shared editorInfo that getCurrentInputEditorInfo
        // returns while the search field is focused.
        editorInfo.actionId = EditorInfo.IME_ACTION_SEARCH;
        giphySearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the field swaps the GIF results and logo for the letter keyboard so the
                // query can be typed; losing focus swaps them back.
                if (b) {
                    keyboardParent.setVisibility(View.VISIBLE);
                    giphyRecyclerView.setVisibility(View.GONE);
                    giphyLogo.setVisibility(View.GONE);
                    mKeyboardSwitcher.setAlphabetKeyboard();
                } else {
                    keyboardParent.setVisibility(View.GONE);
                    giphyRecyclerView.setVisibility(View.VISIBLE);
                    giphyLogo.setVisibility(View.VISIBLE);
                }
            }
        });

        giphySearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                Log.e(TAG, "" + i);
                // The search action reuses the GIF footer button, whose listener clears focus from
                // this field and runs searchGiphy with its text. Other actions return false so the
                // default handling still applies.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    giphyGifButton.performClick();
                } else {
                    return false;
                }
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giphyRecyclerView.setLayoutManager(layoutManager);
        giphyAdapter = new GiphyGifAdapter(giphyMedia, this);
        giphyRecyclerView.setAdapter(giphyAdapter);

        giphyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fetches the next page once the list cannot scroll further right and fewer GIFs
                // are held than the total. Example: with a total of 60 and 25 held it asks for
                // offset 25, then 50; at 60 held the check fails and paging stops. While a request
                // is loading the total is -1, so the check fails then too.
                if (!recyclerView.canScrollHorizontally(1) && giphyMedia.size() < giphyTotalCount) {
                    searchGiphy(lastSearchQuery, giphyMedia.size());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for this process or its caller; onStartInputView opens
     * PermissionCheckActivity when the permission is denied.
     */
    private boolean checkWriteExternalPermission() {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Posted to the main looper so the overlay is shown on the UI thread, whichever thread the
     * Glide listener calls from. The file is stored for getSelectedImageFile in the same step.
     */
    private void creativeElementsSelected(File fileToCreate) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                creativeElementsColorOverlay.setVisibility(View.VISIBLE);
                imageSelectedFile = fileToCreate;
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * Builds the sticker list over creativeElementsList, the same list object that
     * getCreativeElememts refills, so notifyDataSetChanged is enough to show new items.
     */
    private void creativeElementsView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        creativeElementsRecyclerView.setLayoutManager(layoutManager);
        creativeElementsAdapter = new CreativeElementsAdapter(creativeElementsList, KeyboardService.this);
        creativeElementsRecyclerView.setAdapter(creativeElementsAdapter);
    }

    private void getCreativeElememts() {
        // Retrofit delivers callbacks on the main thread on Android, so the views can be changed
        // directly inside onResponse.
        Call<List<CreativeElementModel>> creativeElementsCall = gboxApiApi.getCreativeElements();

        creativeElementsCall.enqueue(new Callback<List<CreativeElementModel>>() {
            @Override
            public void onResponse(Call<List<CreativeElementModel>> call, Response<List<CreativeElementModel>> response) {
                // A null body leaves the previous items in place, yet the list is still shown and
                // the progress bar hidden.
                creativeElements = response.body();
                if (creativeElements != null) {
                    creativeElementsList.clear();
                    creativeElementsList.addAll(creativeElements);
                }
                creativeElementsRecyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                creativeElementsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<CreativeElementModel>> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the framework's config_showNavigationBar bool by name. An id of 0 means the
     * resource does not exist, and the method then returns false without reading it.
     */
    public boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public void setupImageRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new Adapter(this);

        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the right end the next page is loaded for the current album, unless
                // lastPageNo is -1 because the last page was short.
                if (!recyclerView.canScrollHorizontally(1)) {
                    if (lastPageNo != -1) {
                        loadImagesFor(lastPageNo + 1);
                        Toast.makeText(KeyboardService.this, "Loading images...", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    /**
     * Runs before onStartInputView. It finds every view the other methods use, builds the GIF and
     * sticker API clients, registers receiver and then runs the setup methods, so those fields
     * stay null until it has run.
     */
    @Override
    public View onCreateInputView() {
        View inflate = View.inflate(this, R.layout.keyboard_layout_view, null);

        imageRecyclerView = inflate.findViewById(R.id.container);
        keyboardParent = inflate.findViewById(R.id.keyboard);
        keyboardWrapper = inflate.findViewById(R.id.keyboard_wrapper);
        // The GIF client is built on a network session that replaces only the server URL. The
        // path, method, query strings and request properties pass through unchanged.
        giphyApi = new GPHApiClient("YOUR_GIPHY_API_KEY", new DefaultNetworkSession() {
            @Override
            public <T extends GenericResponse> ApiTask<T> queryStringConnection(Uri serverUrl, String path, String method, Class<T> responseClass, Map<String, String> queryStrings, Map<String, String> requestProperties) {
                // the eldavia.server setting points the GIF search at this machine
                return super.queryStringConnection(Uri.parse(System.getProperty("eldavia.server", serverUrl.toString())), path, method, responseClass, queryStrings, requestProperties);
            }
        });
        giphyRecyclerView = inflate.findViewById(R.id.giphyRecylerView);
        galleryImageView = inflate.findViewById(R.id.galleryImageView);
        giphyGifImageView = inflate.findViewById(R.id.giphyGifImageView);
        giphySearchText = inflate.findViewById(R.id.giphySearchText);
        giphyLogo = inflate.findViewById(R.id.giphyLogo);
        bucketDropdownButton = inflate.findViewById(R.id.show_dropdown_menu);
        bucketListView = inflate.findViewById(R.id.listView);
        FrameLayout bucketAlbumSpinner = inflate.findViewById(R.id.spinner);

        // The inherited keyboard view is kept aside and placed into keyboardParent by
        // onStartInputView when that container is still empty.
        androidKeyboardView = onCreateInputView2();
        creativeElementsRecyclerView = inflate.findViewById(R.id.creativeElementsRecylerView);
        creativeElementsImageView = inflate.findViewById(R.id.creativeElementsView);
        creativeElementsColorView = inflate.findViewById(R.id.creativeElementsColorView);
        creativeElementsColorOverlay = inflate.findViewById(R.id.creativeElementsColorOverlay);
        progressBar = inflate.findViewById(R.id.progressBar);
        // The spinner stays visible until the first sticker response arrives.
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager creativeElementsColorManager = new LinearLayoutManager(this);
        creativeElementsColorManager.setOrientation(RecyclerView.HORIZONTAL);

        // Eleven fixed palette entries for the color overlay that opens after a sticker tap.
        MyColorListData data[] = new MyColorListData[]{
                new MyColorListData("#ffffff"),
                new MyColorListData("#000000"),
                new MyColorListData("#00fffe"),
                new MyColorListData("#ffe73b"),
                new MyColorListData("#e0001b"),
                new MyColorListData("#ff9f2e"),
                new MyColorListData("#915429"),
                new MyColorListData("#5fcf30"),
                new MyColorListData("#33741b"),
                new MyColorListData("#c71fdd"),
                new MyColorListData("#9a23f8"),
        };

        creativeElementsColorAdapter = new CreativeElementsColorAdpter(this, data);
        creativeElementsColorView.setLayoutManager(creativeElementsColorManager);
        creativeElementsColorView.setAdapter(creativeElementsColorAdapter);
        creativeElementsColorAdapter.notifyDataSetChanged();


        galleryButton = inflate.findViewById(R.id.gallery_button);
        // One listener serves all five footer buttons and branches on the view id.
        galleryButton.setOnClickListener(footerButtonClickListener);
        inflate.findViewById(R.id.keyboard_button).setOnClickListener(footerButtonClickListener);
        inflate.findViewById(R.id.emoji_button).setOnClickListener(footerButtonClickListener);
        giphyGifButton = inflate.findViewById(R.id.giphyGifButton);
        giphyGifButton.setOnClickListener(footerButtonClickListener);
        creativeElementsButton = inflate.findViewById(R.id.creative_elements_button);
        creativeElementsButton.setOnClickListener(footerButtonClickListener);
        // Client for the sticker list requested by getCreativeElememts.
        gboxApiApi = GboxApiKt.buildGboxApi(getApplicationContext());

        // Local broadcasts with the camera action set lastCameraFilePath, which the next
        // onStartInputView commits.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_FILTER_ACTION));

        setupImageRecyclerView();
        setupGiphyGifView();
        creativeElementsView();
        // The album selector must exist before onStartInputView calls loadImages, which notifies
        // bucketNamesAdapter.
        setupBucketNamesSelector();
        creativeElementsView();


        return inflate;
    }

    /**
     * Refreshes the album names from Utils, shows the first one on the dropdown button and loads
     * page 0. The button text matters because loadImagesFor reads the album name from it.
     */
    private void loadImages() {
        bucketNames.clear();
        bucketNames.addAll(Utils.getBucketNames(getApplicationContext()));
        bucketNamesAdapter.notifyDataSetChanged();
        // With no albums, or a null first name, the button keeps its old text and page 0 is loaded
        // for that name.
        if (bucketNames.size() > 0 && bucketNames.get(0) != null) {
            String name = bucketNames.get(0);
            bucketDropdownButton.setText(name);

        }

        loadImagesFor(0);
    }

    private void setupBucketNamesSelector() {
        bucketNamesAdapter = new ArrayAdapter(
                this,
                R.layout.simple_list_item_2,
                bucketNames);
        bucketListView.setAdapter(bucketNamesAdapter);
        // Choosing an album writes its name onto the dropdown button, hides the list and reloads
        // from page 0, which replaces the images shown.
        bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                bucketDropdownButton.setText(bucketNames.get(position));
                bucketListView.setVisibility(View.GONE);
                bucketDropdownButton.setVisibility(View.VISIBLE);

                loadImagesFor(0);
            }
        });

        bucketDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("keyboard_bucket_nameList").putCustomAttribute("clicked", ""));

                // The dropdown button only opens the list; the item click listener closes it
                // again.
                bucketListView.setVisibility(View.VISIBLE);
                bucketDropdownButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each press records an analytics event, checks whether the editor accepts that panel's media,
     * then hides every panel and shows the one that belongs to the pressed button.
     */
    public View.OnClickListener footerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_button) {
                InstaApplication.trackCustomEvent(new CustomEvent("keyboard").putCustomAttribute("clicked", "gallery_image"));

                // Each of the three checks below runs only for its own button. A failed check
                // shows a toast and returns before any panel changes, so the current panel stays
                // up. The keyboard and emoji buttons pass straight through.
                if (supportedMimeTypes == null || supportedMimeTypes.length == 0) {
                    Toast toast = Toast.makeText(KeyboardService.this, "This app doesn’t support media. " +
                            "Please try it inside the Instagram story", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            if (v.getId() == R.id.giphyGifButton) {
                InstaApplication.trackCustomEvent(new CustomEvent("keyboard").putCustomAttribute("clicked", "gifs"));
                if (!supportsGifs) {
                    Toast toast = Toast.makeText(KeyboardService.this, "This app doesn’t support media. " +
                            "Please try it inside the Instagram story", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            if (v.getId() == R.id.creative_elements_button) {
                InstaApplication.trackCustomEvent(new CustomEvent("keyboard").putCustomAttribute("clicked", "creative_elements"));
                if (!supportsPng) {
                    Toast toast = Toast.makeText(KeyboardService.this, "This app doesn’t support media. " +
                            "Please try it inside the Instagram story", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            // Common reset for every press that passed its check: focus leaves the search field,
            // firing its focus listener, and all four panels are hidden so the switch below shows
            // exactly one of them.
            giphySearchText.clearFocus();
            keyboardWrapper.requestFocus();
            keyboardParent.setVisibility(View.GONE);
            galleryImageView.setVisibility(View.GONE);
            giphyGifImageView.setVisibility(View.GONE);
            creativeElementsImageView.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.emoji_button:
                    keyboardParent.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.GONE);
                    giphyGifImageView.setVisibility(View.GONE);
                    // The emoji and keyboard buttons share the keyboard container and differ only
                    // in which layout the switcher shows.
                    mKeyboardSwitcher.setEmojiKeyboard();

                    break;
                case R.id.gallery_button:
                    galleryImageView.setVisibility(View.VISIBLE);
                    giphyGifImageView.setVisibility(View.GONE);
                    keyboardParent.setVisibility(View.GONE);
                    break;
                case R.id.keyboard_button:
                    keyboardParent.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.GONE);
                    giphyGifImageView.setVisibility(View.GONE);
                    mKeyboardSwitcher.setAlphabetKeyboard();

                    break;
                case R.id.giphyGifButton:
                    giphyGifImageView.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.GONE);
                    keyboardParent.setVisibility(View.GONE);
                    giphyRecyclerView.setVisibility(View.VISIBLE);
                    // searchGiphy skips the request when the text matches the last query, ignoring
                    // case, so reopening the panel keeps the results already loaded.
                    searchGiphy(giphySearchText.getText().toString());
                    break;
                case R.id.creative_elements_button:
                    creativeElementsImageView.setVisibility(View.VISIBLE);
                    // The elements are fetched again each time the button is pressed; onResponse
                    // replaces the list with them.
                    getCreativeElememts();
                    break;
            }
        }
    };

    /**
     * Runs on every input start. The MIME flags are updated first, even before the view exists;
     * panel state, the pending camera image, the image load and button dimming follow only once
     * the view is built.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // EditorInfoCompat returns the MIME types the editor accepts through commitContent.
        supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(info);

        Log.e("mime", "" + Arrays.toString(supportedMimeTypes));

        supportsGifs = false;
        for (String mime : supportedMimeTypes) {
            Log.i(TAG, "Mime: " + mime);
            if (mime.equalsIgnoreCase("image/*") || ClipDescription.compareMimeTypes(mime, "image/gif")) {
                supportsGifs = true;
            }
        }

        supportsPng = false;
        for (String mime : supportedMimeTypes) {
            Log.i(TAG, "Mime: " + mime);
            if (mime.equalsIgnoreCase("image/*") || ClipDescription.compareMimeTypes(mime, "image/png")) {
                supportsPng = true;
            }
        }

        if (bucketListView != null) {
            bucketListView.setVisibility(View.GONE);
        }

        // Input can start before the view is built; then only the MIME flags above are updated.
        if (keyboardParent == null) {
            return;
        }

        // The inherited keyboard view is added only once; later starts find a child already
        // present.
        if (keyboardParent.getChildCount() == 0) {
            keyboardParent.addView(androidKeyboardView);
        }

        galleryImageView.setVisibility(View.GONE);
        giphyGifImageView.setVisibility(View.GONE);
        creativeElementsImageView.setVisibility(View.GONE);
        keyboardParent.setVisibility(View.VISIBLE);
        creativeElementsColorOverlay.setVisibility(View.GONE);

        if (supportedMimeTypes == null || supportedMimeTypes.length == 0) {
            galleryButton.setVisibility(View.VISIBLE);
        } else {
            galleryButton.setVisibility(View.VISIBLE);

            // A camera path received by broadcast is committed once, as a JPEG, and then cleared
            // so a later input start does not send it again.
            if (lastCameraFilePath != null && !lastCameraFilePath.trim().isEmpty()) {
                imageSelected(Uri.parse(lastCameraFilePath), "image/jpeg");
                lastCameraFilePath = null;
            }

            // Without storage permission a separate activity is opened, with
            // FLAG_ACTIVITY_NEW_TASK because a service has no task of its own. Images load only
            // when the permission is already granted.
            if (!checkWriteExternalPermission()) {
                Intent intent = new Intent(this, PermissionCheckActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } else {
                loadImages();
            }
        }

        // Unsupported buttons are dimmed but stay clickable; the footer listener answers them with
        // a toast.
        if (supportedMimeTypes == null || supportedMimeTypes.length == 0) {
            galleryButton.setAlpha(0.5f);
        } else {
            galleryButton.setAlpha(1.0f);
        }

        if (!supportsGifs) {
            giphyGifButton.setAlpha(0.5f);
        } else {
            giphyGifButton.setAlpha(1.0f);
        }

        if (!supportsPng) {
            creativeElementsButton.setAlpha(0.5f);
        } else {
            creativeElementsButton.setAlpha(1.0f);
        }

    }

    /**
     * Starts a new search from offset 0 after clearing the GIFs held; a query equal to the last
     * one, ignoring case, is skipped. On the first call lastSearchQuery is null, equalsIgnoreCase
     * returns false, and the search proceeds.
     */
    private void searchGiphy(String query) {
        if (query.equalsIgnoreCase(lastSearchQuery)) {
            return;
        }

        lastSearchQuery = query;

        giphyMedia.clear();
        searchGiphy(query, 0);
    }

    /**
     * Requests one page at the given offset without touching giphyMedia, so scroll-end calls
     * append: giphyCompletionHandler adds the returned page to the list.
     */
    private void searchGiphy(String query, int offset) {
        Log.e(TAG, "Giphy: " + query + offset);
        // giphyTotalCount doubles as a busy flag: -1 means a request is in flight, so a second
        // scroll-end while loading is dropped; a new search is asked for when the page returns.
        if (giphyTotalCount == -1) {
            //means already loading
            return;
        }
        giphyTotalCount = -1;
        loadingSearchQuery = query;
        Log.e(TAG, "Giphy: " + query + offset);

        Toast.makeText(getApplicationContext(), "Loading GIFs...", Toast.LENGTH_SHORT).show();
        // A blank query asks for trending GIFs, anything else for a search; both request 25 per
        // page and hand the result to giphyCompletionHandler.
        if (query.trim().isEmpty()) {
            giphyApi.trending(MediaType.gif, 25, offset, null, giphyCompletionHandler);
        } else {
            giphyApi.search(query, MediaType.gif, 25, offset, null, null, giphyCompletionHandler);
        }

    }


    /**
     * Opens KeyboardCameraActivity in camera mode; FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from a service context.
     */
    private void openCamera() {
        Intent intent = new Intent(this, KeyboardCameraActivity.class);
        intent.putExtra("TYPE", "CAMERA");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Loads one page for the album named on the dropdown button, limited to the editor's MIME
     * types. Page 0 replaces the adapter's list and later pages append. If a page returns fewer
     * than Utils.PAGE_SIZE images, lastPageNo becomes -1 and scroll-end stops asking for more.
     */
    private void loadImagesFor(int pageNo) {
        lastPageNo = pageNo;
        List<KeyboardImage> images = Utils.getAllShownImagesPath(getApplicationContext(), bucketDropdownButton.getText().toString(), supportedMimeTypes, pageNo);

        imageAdapter.setList(images, pageNo == 0);
        if (images.size() < Utils.PAGE_SIZE) {
            lastPageNo = -1;
        }
    }

    /**
     * Device images, camera shots and GIFs all end here. The URI is wrapped with a one-type
     * ClipDescription and committed to getCurrentInputConnection, which is the host editor unless
     * the search field has focus. A null MIME type falls back to image/jpeg.
     */
    @Override
    public void imageSelected(Uri imagePath, String mimeType) {
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                imagePath,
                new ClipDescription("Sample image", new String[]{mimeType}),
                null);

        // The read-URI grant flag is passed only from API 25 (N_MR1) on; below that 0 is passed.
        int flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? 0
                : InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

        InputConnectionCompat.commitContent(
                getCurrentInputConnection(),
                getCurrentInputEditorInfo(),
                inputContentInfo,
                flags,
                null);
    }

    /**
     * Opens KeyboardCameraActivity in gallery mode through the application context, which also
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void openGallery() {
        Intent intent = new Intent(this, KeyboardCameraActivity.class);
        intent.putExtra("TYPE", "GALLERY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    /**
     * Returns the PNG from the last sticker tap, or null before any tap.
     */
    public File getSelectedImageFile() {
        return imageSelectedFile;
    }

    /**
     * Receives every GIF page. It first clears the busy flag, then either restarts for a newer
     * query or appends the page and updates the total.
     */
    public CompletionHandler giphyCompletionHandler = new CompletionHandler<ListMediaResponse>() {
        @Override
        public void onComplete(ListMediaResponse listMediaResponse, Throwable throwable) {
            Log.e(TAG, "Giphy: CompletionHandler " + listMediaResponse);
            // Clearing the busy flag first lets the searchGiphy call below go through instead of
            // being dropped.
            giphyTotalCount = 0;
            // A query submitted while this page loaded was dropped by the busy flag: this page is
            // dropped instead, and the new query's first page is asked for.
            if (!lastSearchQuery.equals(loadingSearchQuery)) {
                searchGiphy(lastSearchQuery, 0);
                return;
            }
            // A null response only shows a toast; with the count left at 0, scroll-end asks for no
            // further pages.
            if (listMediaResponse == null) {
                Log.e(TAG, "EMPTY GIPHY RESULT");
                Toast.makeText(getApplicationContext(), "Unable to load result", Toast.LENGTH_SHORT).show();
            } else if (listMediaResponse.getData() != null && listMediaResponse.getData().size() > 0) {
                // Only a non-empty page updates the total and appends, so giphyMedia.size()
                // becomes the offset of the next request.
                giphyTotalCount = listMediaResponse.getPagination().getTotalCount();
                giphyMedia.addAll(listMediaResponse.getData());
                giphyAdapter.notifyDataSetChanged();
                return;
            } else {
                Log.e("giphy error", "No results found");
                Toast.makeText(getApplicationContext(), "There are no result for your query.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Stores the camera path from the broadcast; nothing is committed until the next input start,
     * since onStartInputView reads the field.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                lastCameraFilePath = intent.getStringExtra(CAMERA_FILE_PATH);
            }
        }
    };


    /**
     * Device image list. The constructor takes the service because bind casts mListener back to it
     * to get Picasso's context.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        public List<KeyboardImage> mImages;

        public OnImageSelectedListener mListener;

        public Adapter(KeyboardService listener) {
            Log.i(TAG, "Adapter created");
            mListener = listener;
            mImages = new ArrayList<>();
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                ImageView imageView = holder.imageView;
                TextView textView = holder.textView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                KeyboardImage data = mImages.get(position);
                // The click handler rebuilds the URI from the same item captured at bind time and
                // passes that item's own MIME type.
                String imageUri = Utils.getFullPath(data);
                Picasso.with(((KeyboardService) mListener).getApplicationContext()).load(Uri.parse(imageUri)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String imageUri = Utils.getFullPath(data);

                        mListener.imageSelected(Uri.parse(imageUri), data.getMimeType());
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is logged together with the item, and the cell is left
                // as it is.
                Log.e(TAG, "Error: " + mImages.get(position), e);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.keyboard_item_view, null);

            return new ViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        /**
         * Passing true clears the held images first, so a page 0 load replaces the list; false
         * appends the page to the end.
         */
        public void setList(List<KeyboardImage> images, boolean first) {
            if (first) {
                mImages.clear();
            }
            mImages.addAll(images);
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by all three adapters; the image and text views are looked up by id in whichever item
     * layout was inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
            this.textView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Holds the same giphyMedia list the service appends to, so notifyDataSetChanged shows new
     * pages without copying the list.
     */
    public static class GiphyGifAdapter extends RecyclerView.Adapter<ViewHolder> {
        public ArrayList<Media> media;
        public Context context;

        public GiphyGifAdapter(ArrayList<Media> media, Context context) {
            this.media = media;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.keyboard_item_view, null);

            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ImageView imageView = holder.imageView;

            // The preview URL is a base read from a system property, or the built-in default,
            // followed by media/, the GIF id and /giphy-preview.gif. Example: id abc gives the
            // base plus media/abc/giphy-preview.gif.
            Glide.with(context.getApplicationContext()).load(System.getProperty("eldavia.server", "https://i.giphy.com/") + "media/" + media.get(position).getId() + "/giphy-preview.gif").into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A new search clears giphyMedia, so a tap on a cell bound earlier may point
                    // past the end of the list; such taps are ignored.
                    if (position >= media.size()) {
                        return;
                    }
                    String url = System.getProperty("eldavia.server", "https://i.giphy.com/") + "media/" + media.get(position).getId() + "/giphy-preview.gif";
                    // download() fetches the GIF file into Glide's cache; the listener copies it
                    // to a known location, gets a content URI for the copy and commits it as
                    // image/gif.
                    Glide.with(context.getApplicationContext()).download(url).listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            //copy cached gif to a new location where it can be shared after the image picker is gone
                            File newFile = Utils.copyCachedFileToKnownLocation(resource);
                            //get new content uri
                            Uri imageContentUri = Utils.getImageContentUri(context, newFile);

                            ((KeyboardService) context).imageSelected(imageContentUri, "image/gif");
                            return false;
                        }
                    }).submit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }

}
