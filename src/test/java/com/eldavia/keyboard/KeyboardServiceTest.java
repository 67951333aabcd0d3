/*
 * Drives KeyboardService as the system does. startKeyboard builds the service and feeds an
 * EditorInfo listing the accepted content MIME types through the input-method interface. It wraps
 * a BaseInputConnection so that every commitContent call lands in the committed list. Cells of the
 * gallery, sticker, colour and GIF lists are tapped by binding a fresh view holder from each
 * list's own adapter, and keys are pressed by finding the view that shows their label.
 * MediaProvider, registered under the media-store authority, holds the image rows the gallery
 * queries, while TestBackend serves stickers and GIFs. Further tests cover the keyboard's camera
 * and permission screens.
 */
package com.eldavia.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The connection wrapper fills this list and the assertions read it, so indexes follow commit
     * order. JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<InputContentInfo> committed = new ArrayList<>();
    /**
     * startKeyboard assigns this field, so it must run before press or any service call.
     */
    private KeyboardService service;
    /**
     * Kept so tests can read back the text that typed keys put into the editor.
     */
    private InputConnectionWrapper connection;

    /** The system's media store, as far as the gallery reads it: one table of images. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with no
            // rows.
            db = SQLiteDatabase.create(null);
            // The table holds only the row id and the three columns the inserts set, so a query
            // naming any other column would fail in SQLite.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, and the caller's projection, selection, arguments and sort order
            // go straight to SQLite, which carries out whatever filtering and ordering the gallery
            // asks for.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, so the four inserts get ids 1 to 4 in
            // insert order; these are the ids in the URIs the keyboard commits.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The keyboard as the system starts it on an editor taking these MIME types; commits are recorded. */
    private View startKeyboard(String... mimeTypes) {
        EditorInfo info = new EditorInfo();
        // The keyboard reads these types back to decide what content the editor accepts.
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes);
        // create() runs only onCreate; the input view is made further down.
        service = Robolectric.buildService(KeyboardService.class).create().get();
        // The wrapper is immutable, since its second argument is false. Its commitContent reports
        // success whenever the content is recorded, because List.add returns true.
        connection = new InputConnectionWrapper(new BaseInputConnection(new EditText(app), true), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                return committed.add(content);
            }
        };
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, info);
        View view = service.onCreateInputView();
        service.onStartInputView(info, false);
        return view;
    }

    /** Taps the cell at position of the list, as bound by the list's own adapter. */
    private static void tapCell(View view, int listId, int position) {
        RecyclerView list = view.findViewById(listId);
        // The holder is created with view type 0 for every list tapped here and bound outside any
        // layout, so its click handler runs without the list being measured.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        View target = holder.itemView.findViewById(R.id.image);
        (target == null ? holder.itemView.findViewById(R.id.colorView) : target).performClick();
    }

    /** Presses the key of the keyboard's typing view that shows this text. */
    private void press(String key) {
        ArrayList<View> keys = new ArrayList<>();
        // This matches any key whose text contains the label, ignoring case, and the first match
        // in view order is clicked, so a label must not occur inside an earlier key's text.
        service.androidKeyboardView.findViewsWithText(keys, key, View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
    }

    @Test
    public void sendsAGalleryImageAndATintedSticker() {
        TestBackend.start();
        // Granting storage first keeps the keyboard from opening its permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This registers MediaProvider under the media-store authority, so the resolver's inserts
        // below and the gallery's queries both reach its table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Each row lists album, MIME type and date added. In insert order they get ids 1 to 4.
        String[][] rows = {{"Camera", "image/jpeg", "1"}, {"Camera", "image/jpeg", "3"}, {"Camera", "video/mp4", "4"}, {"Screenshots", "image/png", "2"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, row[0]);
            values.put(MediaStore.Images.Media.MIME_TYPE, row[1]);
            values.put(MediaStore.Images.Media.DATE_ADDED, Long.parseLong(row[2]));
            app.getContentResolver().insert(images, values);
        }
        // The editor accepts PNG, GIF and JPEG, so both images and stickers can be committed.
        View view = startKeyboard("image/png", "image/gif", "image/jpeg");

        // the gallery opens on the newest photo's album, newest first, videos left out
        view.findViewById(R.id.gallery_button).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.galleryImageView).getVisibility());
        RecyclerView gallery = view.findViewById(R.id.container);
        // Camera holds two photos, ids 1 and 2. The video is left out although its date of 4 is
        // the newest, and the Screenshots PNG falls in another album.
        assertEquals(2, gallery.getAdapter().getItemCount());
        tapCell(view, R.id.container, 0);
        // Position 0 is id 2, dated 3, the newer of the two, and its MIME type becomes the
        // committed description's type.
        assertEquals(ContentUris.withAppendedId(images, 2), committed.get(0).getContentUri());
        assertEquals("image/jpeg", committed.get(0).getDescription().getMimeType(0));

        // a sticker from the backend, tinted red (the fifth swatch), goes as a PNG
        view.findViewById(R.id.creative_elements_button).performClick();
        RecyclerView stickers = view.findViewById(R.id.creativeElementsRecylerView);
        // The stub answers with three stickers, which arrive after a network call.
        TestBackend.await(() -> stickers.getAdapter().getItemCount() == 3);
        tapCell(view, R.id.creativeElementsRecylerView, 0);
        // Tapping a sticker fetches it in the background, and the file is ready once
        // getSelectedImageFile is set.
        TestBackend.await(() -> service.getSelectedImageFile() != null);
        // Tapping swatch index 4 tints the sticker and commits it. The committed URI must equal
        // what Utils.getImageContentUri gives for the same file.
        tapCell(view, R.id.creativeElementsColorView, 4);
        assertEquals(Utils.getImageContentUri(service, service.getSelectedImageFile()), committed.get(1).getContentUri());
        assertEquals("image/png", committed.get(1).getDescription().getMimeType(0));
        Bitmap sent = BitmapFactory.decodeFile(service.getSelectedImageFile().getPath());
        // The centre pixel must match the swatch colour exactly, which PNG's lossless encoding
        // allows.
        assertEquals(Color.parseColor("#e0001b"), sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2));
    }

    @Test
    public void aGifSearchSentWhileTrendingLoadsShowsItsOwnResults() {
        TestBackend.start();
        // The editor takes only GIFs, and no permission is granted here.
        View view = startKeyboard("image/gif");
        view.findViewById(R.id.giphyGifButton).performClick();
        EditText search = view.findViewById(R.id.giphySearchText);
        search.requestFocus();
        press("c");
        press("a");
        press("t");
        // The key labelled with the return symbol submits the search.
        press("\u23CE");
        RecyclerView gifs = view.findViewById(R.id.giphyRecylerView);
        // The stub gives three trending GIFs but only one for "cat", so a count of 1 means the
        // search answer was not overwritten by the trending one.
        TestBackend.await(() -> gifs.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theCameraScreenShootsIntoANewKeyboardFolderAndClosesWithoutACamera() {
        // Setting the external storage root explicitly gives the camera screen's folder a known
        // place.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        Intent open = new Intent(app, KeyboardCameraActivity.class).putExtra("TYPE", "CAMERA");
        // With no activity able to take a photo, the camera screen finishes during setup.
        assertTrue(Robolectric.buildActivity(KeyboardCameraActivity.class, open).setup().get().isFinishing());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit activity starts only match filters with the DEFAULT category, so that category
        // is added for the capture action.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        KeyboardCameraActivity screen = Robolectric.buildActivity(KeyboardCameraActivity.class, open).setup().get();
        Uri photo = shadowOf(screen).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI under the external_files root, with its path in a Keyboard
        // folder under DCIM. The test plugin resets FileProvider's cached roots, so this root
        // reflects this test's storage.
        assertTrue(photo.getPath(), photo.getPath().startsWith("/external_files/DCIM/Keyboard/"));
    }

    @Test
    public void thePermissionScreenClosesWhenItsRequestIsInterrupted() {
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class,
                new Intent(app, PermissionCheckActivity.class)).setup().get();
        // Empty permission and result arrays are what the platform delivers when a request is
        // interrupted, and the screen must treat that as a cancellation.
        check.onRequestPermissionsResult(shadowOf(check).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(check.isFinishing());
    }

    @Test
    public void sendsNoImageWhereTheEditorTakesNone() {
        // The editor accepts only video, and storage permission is not granted.
        View view = startKeyboard("video/mp4");
        // without storage permission the keyboard asks for it first
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), asked.getComponent().getClassName());
        view.findViewById(R.id.creative_elements_button).performClick();
        // Because the editor accepts no image type, the creative-elements panel stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.creativeElementsView).getVisibility());
        // A JPEG offered directly to imageSelected commits nothing, since image/jpeg is not among
        // the editor's types.
        service.imageSelected(Uri.parse("content://media/external/images/media/1"), "image/jpeg");
        assertTrue(committed.isEmpty());

        // the permission screen asks for storage and closes on the answer
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(check).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The granted answer is fed back with the screen's own request code.
        check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(check.isFinishing());
    }

    @Test
    public void typesLettersAndEmojiAndSendsAGifFoundByATypedSearch() throws Exception {
        TestBackend.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View view = startKeyboard("image/gif");
        press("h");
        press("i");
        view.findViewById(R.id.emoji_button).performClick();
        // The thumbs-up emoji is one code point stored as two UTF-16 chars.
        press("\uD83D\uDC4D");
        // Ten chars before the cursor cover the whole text: h, i and the two halves of the
        // surrogate pair.
        assertEquals("hi\uD83D\uDC4D", connection.getTextBeforeCursor(10, 0).toString());
        press("\u232B"); // delete takes the whole emoji
        assertEquals("hi", connection.getTextBeforeCursor(10, 0).toString());

        // the GIF panel opens on trending; a search typed on the keyboard's keys narrows it
        view.findViewById(R.id.giphyGifButton).performClick();
        RecyclerView gifs = view.findViewById(R.id.giphyRecylerView);
        // The GIF panel opens on the three trending results.
        TestBackend.await(() -> gifs.getAdapter().getItemCount() == 3);
        EditText search = view.findViewById(R.id.giphySearchText);
        search.requestFocus();
        press("c");
        press("a");
        press("t");
        press("\u23CE");
        // While the search field has focus, the keys type into it rather than into the editor
        // connection.
        assertEquals("cat", search.getText().toString());
        TestBackend.await(() -> gifs.getAdapter().getItemCount() == 1);
        tapCell(view, R.id.giphyRecylerView, 0);
        TestBackend.await(() -> committed.size() == 1);
        assertEquals("image/gif", committed.get(0).getDescription().getMimeType(0));
        // The committed URI is read back through the resolver and compared byte for byte with the
        // stub's file, whose path is relative to the working directory.
        try (InputStream sent = app.getContentResolver().openInputStream(committed.get(0).getContentUri())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/cat.gif")), sent.readAllBytes());
        }
        // The search typing left the editor's text as it was.
        assertEquals("hi", connection.getTextBeforeCursor(10, 0).toString());
    }
}
