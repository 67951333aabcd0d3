/*
 * Turns downloaded post images into a 3x3 collage and lets the user frame it in one of ten styles
 * before saving it. onCreate reads the image paths, user name and like counts from the launching
 * intent, then asks for style 1. That request first queues a build of the plain collage on the
 * disk executor and then queues the rendering of the chosen style. When the collage is ready, the
 * style list is filled with its thumbnail, and the last four styles are marked premium unless the
 * stored subscription flag is set. Tapping a style re-renders the preview, and Continue saves the
 * preview as a JPEG and opens Top9FinalActivity with its path.
 */
package com.eldavia.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.Top9TemplateImageAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.billing.BillingConstants;
import com.eldavia.interfaces.OnTop9TemplateSelectionListener;
import com.eldavia.model.Top9TemplateImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/***
 * This activity loads previously downloaded posts
 * and merges them into one 3x3 image. The merged image
 * can be edited and saved
 */
public class Top9TemplateActivity extends AppCompatActivity {

    /**
     * The public DCIM directory plus a fixed subfolder, evaluated once when the class loads;
     * saveTop9Image writes its output here.
     */
    public static final String DOWNLOAD_BASE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Gbox/Top9/";

    public String userName;
    /**
     * One entry per grid cell, in intent order; null entries are skipped when the collage is
     * drawn.
     */
    public File[] imageFiles;
    /**
     * Per-post like counts from the intent; read only by getTotalLikes and
     * drawIndividualLikeCount.
     */
    public int[] likes;
    /**
     * Shown only for list positions 6 and 7; its text is drawn into the saved image when Continue
     * is tapped.
     */
    public EditText userText;

    // Preview
    public ImageView previewImageView;
    /**
     * The plain collage without any frame. It stays null until the first background build
     * finishes, and every style is derived from it.
     */
    public Bitmap topNineBitmap;
    public TextView loadingView;

    // Template Styles
    public RecyclerView nineTemplateListView;
    public Top9TemplateImageAdapter top9TemplateImageAdapter;

    /**
     * Number of style entries in the list; with premiumTemplateCount 4, positions 6 to 9 are
     * marked premium for non-subscribers.
     */
    public int templateCount = 10;

    // Subscription Banner
    public LinearLayout top9PremiumBanner;
    public Button continueButton;

    // In-App Purchase
    public BillingProcessor billingProcessor;
    /**
     * Refreshed from shared preferences in every onResume and read when the style list is built.
     */
    public boolean isSubscribed = false;
    public int premiumTemplateCount = 4;
    public AppExecutors appExecutors;

    /**
     * Handles a tap on a style entry. A premium entry shows the banner and dims the continue
     * button, and the continue handler refuses to proceed while the banner is visible.
     */
    public OnTop9TemplateSelectionListener onTop9TemplateSelectionListener = new OnTop9TemplateSelectionListener() {
        @Override
        public void onClick(Top9TemplateImage top9TemplateImage, View view, int position) {
            if (top9TemplateImage.isPremium()){
                top9PremiumBanner.setVisibility(View.VISIBLE);
                continueButton.setAlpha(0.5f);
            } else {
                top9PremiumBanner.setVisibility(View.GONE);
                continueButton.setAlpha(1.0f);
            }

            // Positions 6 and 7 render getStyle6 and getStyle7, which leave a blank band below the
            // collage where getStyle6to8WithText later places the typed text.
            if (position >= 6 && position <= 7){
                userText.setVisibility(View.VISIBLE);
            } else {
                userText.setVisibility(View.GONE);
            }

            // Position p becomes style p + 1, and generateTopNine subtracts one again, so position
            // 0 renders getStyle0 and position 9 renders getStyle9.
            generateTopNine(position + 1);
            top9TemplateImageAdapter.select(position);
        }
    };


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top9_template);

        // TOP MENU BAR
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // View elevation exists only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myToolbar.setElevation(2.0f);
        }
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Within this activity the billing processor only receives forwarded activity results.
        appExecutors = new AppExecutors();
        billingProcessor = new BillingProcessor(this, BillingConstants.GOOGLE_CONSOLE_LICENSE_KEY, null);

        loadingView = findViewById(R.id.loadingView);
        previewImageView = findViewById(R.id.nineTemplatePreview);

        // Receive downloaded images
        userName = getIntent().getStringExtra("username");
        String[] images = getIntent().getStringArrayExtra("images");
        likes = getIntent().getIntArrayExtra("likes");

        // The "images" extra is required, and a missing array throws here. Each path becomes one
        // grid cell in array order; a null path (an image not downloaded) leaves its cell empty.
        imageFiles = new File[images.length];
        for (int i = 0; i < images.length; i++) {
            imageFiles[i] = images[i] != null ? new File(images[i]) : null;
        }

        // Set RecyclerView Adapter for styles
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The styles scroll as a single horizontal row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // Top9 subscription Banner
        top9PremiumBanner = findViewById(R.id.top_9_premium_banner);
        // Stays hidden until a premium style is tapped.
        top9PremiumBanner.setVisibility(View.GONE);

        // User Text
        userText = findViewById(R.id.user_text);
        // Stays hidden until position 6 or 7 is chosen.
        userText.setVisibility(View.GONE);

        nineTemplateListView = findViewById(R.id.nineTemplateListView);
        nineTemplateListView.setLayoutManager(layoutManager);
        top9TemplateImageAdapter = new Top9TemplateImageAdapter(this);
        top9TemplateImageAdapter.addOnSelectionListener(onTop9TemplateSelectionListener);
        nineTemplateListView.setAdapter(top9TemplateImageAdapter);

        continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "continue"));
                // A visible banner means a premium style is selected without a subscription, so
                // the tap is tracked but nothing is saved.
                if (top9PremiumBanner.getVisibility() == View.VISIBLE){
                    return;
                }

                // The saved image is whatever bitmap the preview currently shows, that is, the
                // last rendered style.
                Bitmap preview = ((BitmapDrawable) previewImageView.getDrawable()).getBitmap();
                Bitmap bitmap = preview;

                // Text is added only when the field is showing and is non-empty; otherwise the
                // preview bitmap is saved unchanged.
                if (preview != null && userText.getVisibility() == View.VISIBLE && !userText.getText().toString().isEmpty()) {
                    bitmap = getStyle6to8WithText(preview);
                }

                Intent intent = new Intent(Top9TemplateActivity.this, Top9FinalActivity.class);
                // saveTop9Image returns null on any failure, so this extra can be null.
                intent.putExtra("image", saveTop9Image(bitmap));
                intent.putExtra("username", userName);
                startActivity(intent);
            }
        });

        // The first entry is highlighted and rendered at start. Because topNineBitmap is still
        // null, this call also starts the collage build.
        top9TemplateImageAdapter.select(0);

        generateTopNine(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so a subscription bought in PremiumPurchaseActivity unlocks the
        // premium styles on return.
        isSubscribed = new SubscriptionSharedPreferencesManager(getApplicationContext()).isSubscribed();
        setViewBasedOnPurchaseFlag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request 1001 and for the premium purchase request stop here. Short-circuit
        // evaluation means the billing processor never sees them and super is not called. Any
        // other result goes to the billing processor first and reaches super only if the processor
        // does not handle it.
        if (requestCode != 1001 && requestCode != PremiumPurchaseActivity.PREMIUM_REQUEST_CODE
                && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the plain collage on the disk executor. Each cell is 353 px with a 10 px white gap,
     * so cells start at 0, 363 and 726, and the last one ends at 726 + 353 = 1079, the canvas
     * size.
     */
    private void generateTopNine() {
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap collage = Bitmap.createBitmap(1079, 1079, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(collage);

                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ffffff"));
                canvas.drawPaint(paint);

                Paint cellPaint = new Paint();

                BitmapFactory.Options options = new BitmapFactory.Options ();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                for (int i = 0; i < imageFiles.length; i++) {
                    if (imageFiles[i] != null)
                        try {
                            // Each file is decoded fully as ARGB_8888. A file that cannot be
                            // opened or decoded leaves its cell white.
                            FileInputStream fis = new FileInputStream(imageFiles[i]);
                            Bitmap imageBitmap = BitmapFactory.decodeStream(fis,null,options);
                            fis.close();

                            // This gives row = i / 3 and column = i % 3 for indices 0 to 8; any
                            // index from 9 up falls to row 2, column 0.
                            int row;
                            if (i >= 3 && i < 6)
                                row = 1;
                            else if (i >= 6)
                                row = 2;
                            else row = 0;
                            int x;

                            if (i == 1 || i == 4 || i == 7) {
                                x = 1;
                            } else if (i == 2 || i == 5 || i == 8) {
                                x = 2;
                            } else {
                                x = 0;
                            }


                            if (imageBitmap != null) {
                                // The post is first centre-fitted to a 1080 square, then shrunk to
                                // one cell. Example: index 5 lands in row 1, column 2 and is drawn
                                // at (726, 363).
                                imageBitmap = scaleOutBitmap(imageBitmap, 1080, 1080);

                                // Get Resized Bitmap
                                imageBitmap = getResizedBitmap(imageBitmap, 353, 353);

                                canvas.drawBitmap(imageBitmap, x * 363, row * 363, cellPaint);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

                // Set on the background thread; the UI-thread task below builds the style list
                // from it.
                topNineBitmap = collage;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTemplateView();
                    }
                });
            }
        });
    }

    /**
     * Renders one style over topNineBitmap on the disk executor and shows the result in the
     * preview. The style task reads topNineBitmap when it runs, so it frames the collage only if
     * the build queued just before it has finished by then.
     */
    private void generateTopNine(int style) {
        // The loading view stays up until the rendered bitmap is posted back.
        previewImageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (topNineBitmap == null) {
            generateTopNine();
        }

        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap editedBitmap = null;

                // Position 1 in the list is style 0
                switch (style - 1) {
                    case 1: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_1"));
                        editedBitmap = getStyle1(topNineBitmap);
                        break;
                    }
                    case 2: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_2"));
                        editedBitmap = getStyle2(topNineBitmap);
                        break;
                    }
                    case 3: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_3"));
                        editedBitmap = getStyle3(topNineBitmap);
                        break;
                    }
                    case 4: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_4"));
                        editedBitmap = getStyle4(topNineBitmap);
                        break;
                    }

                    case 5: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_5"));
                        editedBitmap = getStyle5(topNineBitmap);
                        break;
                    }
                    case 6: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_6"));
                        editedBitmap = getStyle6(topNineBitmap);
                        break;
                    }
                    case 7: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_7"));
                        editedBitmap = getStyle7(topNineBitmap);
                        break;
                    }
                    case 8: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_8"));
                        editedBitmap = getStyle8(topNineBitmap);
                        break;
                    }
                    case 9: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_9"));
                        editedBitmap = getStyle9(topNineBitmap);
                        break;
                    }
                    // A style - 1 of 0, as well as any value outside 1 to 9, renders getStyle0.
                    default: {
                        InstaApplication.trackCustomEvent(new CustomEvent("top_nine").putCustomAttribute("clicked", "style_0"));
                        editedBitmap = getStyle0(topNineBitmap);
                        break;
                    }
                }

                final Bitmap bitmap = editedBitmap;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same view as previewImageView, found by the same id.
                        ImageView imageView = findViewById(R.id.nineTemplatePreview);

                        imageView.setImageBitmap(bitmap);
                        previewImageView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Draws bold, centred text with its baseline at (x, y), then up to two drawable resources
     * scaled to an emoteSize square, with their top-left corners at the given points. A resource
     * id of 0 skips that image, and resources are decoded again on every call.
     */
    private void drawTextWithEmoticon(Canvas canvas, String text, float size, int x, int y, int emote1, int ems1x, int ems1y, int emote2, int ems2x, int ems2y, int emoteSize) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#263254"));
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);

        Paint thumbnail = new Paint();
        thumbnail.setTextAlign(Paint.Align.CENTER);

        Resources resource = this.getResources();

        if (emote1 != 0) {
            Bitmap mBitmap = BitmapFactory.decodeResource(resource, emote1);
            mBitmap = getResizedBitmap(mBitmap, emoteSize, emoteSize);
            canvas.drawBitmap(mBitmap, ems1x, ems1y, thumbnail);
        }
        if (emote2 != 0) {
            Bitmap mBitmap = BitmapFactory.decodeResource(resource, emote2);
            mBitmap = getResizedBitmap(mBitmap, emoteSize, emoteSize);
            canvas.drawBitmap(mBitmap, ems2x, ems2y, thumbnail);
        }
    }

    private void setTemplateView() {
        // Every entry gets the same 70x70 thumbnail of the plain collage, not a preview of its own
        // style.
        Bitmap bitmap = Bitmap.createScaledBitmap(topNineBitmap, 70, 70, false);
        ArrayList<Top9TemplateImage> imageList = new ArrayList<>();
        for (int i = 0; i < templateCount; i++) {
            Top9TemplateImage top9Image = new Top9TemplateImage(getString(R.string.style) + " " + (i + 1), bitmap);
            // With 10 entries and 4 premium, indices 6 and up are premium for non-subscribers;
            // subscribers get no premium entries.
            if (!isSubscribed && i >= templateCount - premiumTemplateCount){
                top9Image.setPremium(true);
            } else {
                top9Image.setPremium(false);
            }
            imageList.add(top9Image);
        }

        // The list is replaced rather than appended, so rebuilding it after a subscription change
        // leaves no duplicates.
        top9TemplateImageAdapter.clearList();
        top9TemplateImageAdapter.addImageList(imageList);
        top9TemplateImageAdapter.notifyDataSetChanged();
    }

    /**
     * Produces a 1080x1230 image: a 150 px red gradient header, then the collage stretched from
     * 1079 to 1080 px and drawn from y 150, ending exactly at 150 + 1080 = 1230.
     */
    private Bitmap getStyle0(Bitmap editBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1230, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        Shader shader = new LinearGradient(0, 0, 0, 150,
                Color.parseColor("#e4374e"), Color.parseColor("#ce3259"), Shader.TileMode.CLAMP);
        Paint mPaint = new Paint();
        mPaint.setShader(shader);
        canvas.drawRect(new RectF(0, 0, 1080, 150), mPaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(75);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        editBitmap = getResizedBitmap(editBitmap, 1080, 1080);
        canvas.drawBitmap(editBitmap, 0, 150, null);
        return bitmap;
    }

    /**
     * Styles 1 to 5 share getTemplate and differ only in the frame drawable.
     */
    private Bitmap getStyle1(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_default;
        return getTemplate(editBitmap, templateID);
    }

    private Bitmap getStyle2(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style2;
        return getTemplate(editBitmap, templateID);
    }

    /**
     * Lays out a 1080x1210 canvas. The frame is stretched over the whole canvas, and the collage
     * is scaled to 980 and drawn at (50, 150), ending at y 1130. The white rectangle spans x 50 to
     * 1030 and y 1165 to 1310; the canvas clips it at 1210, so it blanks the strip from 1165 to
     * the bottom.
     */
    @SuppressLint({"NewApi", "ResourceType"})
    private Bitmap getStyle2to5(Bitmap editBitmap, int templateID, int mX, int mY) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1210, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        Resources resources = this.getResources();
        Bitmap background = BitmapFactory.decodeResource(resources, templateID);
        background = getResizedBitmap(background, 1080, 1210);
        canvas.drawBitmap(background, 0, 0, null);

        editBitmap = getResizedBitmap(editBitmap, 980, 980);
        canvas.drawBitmap(editBitmap, 50, 150, null);

        float x = (1080 - 980f) / 2;
        canvas.drawRect(x, 1165, 1080 - x, 1310, paint);

        return bitmap;
    }

    private Bitmap getStyle3(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style3;
        return getTemplate(editBitmap, templateID);
    }

    private Bitmap getStyle4(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style4;
        return getTemplate(editBitmap, templateID);
    }

    private Bitmap getStyle5(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style5;
        return getTemplate(editBitmap, templateID);
    }

    private Bitmap getStyle6(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style6;
        int emojiID = R.drawable.top9_icon_love_it_bubble;
        return getStyle6to7(editBitmap, templateID, emojiID);
    }

    /**
     * Styles 6 and 7 use a frame, a white fill and the 50 px top margin. The emoji id is passed
     * through, but getStyle6to8 always turns the emoji off.
     */
    private Bitmap getStyle6to7(Bitmap editBitmap, int templateID, int emojiID) {
        return getStyle6to8(editBitmap, templateID, emojiID, null, false);
    }

    /**
     * Stretches the frame to a 1080 square and scales the collage to 1000, inset 40 px on every
     * side: 40 + 1000 + 40 = 1080.
     */
    private Bitmap getTemplate(Bitmap editBitmap, @DrawableRes int templateId) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);
        Bitmap background = BitmapFactory.decodeResource(getResources(), templateId);
        background = getResizedBitmap(background, 1080, 1080);
        canvas.drawBitmap(background, 0, 0, null);

        editBitmap = getResizedBitmap(editBitmap, 1000, 1000);
        canvas.drawBitmap(editBitmap, 40, 40, null);

        return bitmap;
    }

    /**
     * Same as getStyle6to9 with the emoji always off.
     */
    @SuppressLint({"ResourceType", "NewApi"})
    private Bitmap getStyle6to8(Bitmap editBitmap, int templateID, int emojiID, String color, boolean addTopMargin) {
        return getStyle6to9(editBitmap,  templateID, emojiID, false, color, addTopMargin);
    }

    /**
     * Copies the rendered style and draws the typed text in bold and centred, with its baseline
     * 130 px above the bottom. For the 1210 px styles 6 and 7 that is y 1080, inside the blank
     * band getStyle6to9 leaves from 1065 to 1210.
     */
    @SuppressLint({"ResourceType", "NewApi"})
    private Bitmap getStyle6to8WithText(Bitmap editBitmap) {
        int width = editBitmap.getWidth();
        int height = editBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(editBitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#263254"));
        paint.setTextSize(50);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(userText.getText().toString(), width / 2, height - 130, paint);

        return bitmap;
    }

    /**
     * Shared renderer for styles 6 to 9 on a 1080x1210 canvas filled with color, or white when
     * color is null. A positive templateID draws that frame stretched over the canvas, while 0
     * draws none. The collage is scaled to 980 and placed 50 px from the left and 50 or 150 px
     * from the top.
     */
    @SuppressLint({"ResourceType", "NewApi"})
    private Bitmap getStyle6to9(Bitmap editBitmap, int templateID, int emojiID, boolean withEmoji, String color, boolean addTopMargin) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1210, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int leftMargin = 50;
        int topMargin;

        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color != null ? color : "#ffffff"));
        canvas.drawPaint(paint);

        Resources resources = this.getResources();
        if (templateID > 0) {
            Bitmap background = BitmapFactory.decodeResource(resources, templateID);
            background = getResizedBitmap(background, 1080, 1210);
            canvas.drawBitmap(background, 0, 0, null);
        }

        if (addTopMargin) topMargin = 150;
        else topMargin = 50;

        editBitmap = getResizedBitmap(editBitmap, 980, 980);
        canvas.drawBitmap(editBitmap, leftMargin, topMargin, null);

        if (withEmoji){
            Bitmap emoji = BitmapFactory.decodeResource(resources, emojiID);
            emoji = getResizedBitmap(emoji, 180, 180);
            // The emoji is centred horizontally: 450 + 180/2 = 540, which is half of 1080. It sits
            // directly below the 980 px collage, which leaves it room only with the 50 px top
            // margin: 50 + 980 + 180 = 1210.
            canvas.drawBitmap(emoji, 450, topMargin + 980, null);
        } else {
            // Only without a custom colour is a band repainted in the fill colour, covering the
            // frame below the collage. With the 50 px margin it spans x 50 to 1030 and y 1065 to
            // 1210, the area where the typed text goes.
            if (color == null){
                canvas.drawRect((float) leftMargin, topMargin + 1090 - 75, 1080 - (float) leftMargin, topMargin + 1090 + 70, paint);
            }
        }

        return bitmap;
    }

    private Bitmap getStyle7(Bitmap editBitmap) {
        int templateID = R.drawable.top9_frame_style7;
        int emojiID = R.drawable.top9_icon_fireworks;
        return getStyle6to7(editBitmap, templateID, emojiID);
    }

    /**
     * No frame and a light fill. The 150 px top margin places the collage from y 150 to 1130, and
     * no band is drawn because color is set.
     */
    private Bitmap getStyle8(Bitmap editBitmap) {
        return getStyle6to8(editBitmap, 0, 0, "#f4f7f9", true);
    }

    /**
     * No frame and a light fill, with the collage at the 50 px margin and the thank-you drawable
     * in the 180 px strip below it.
     */
    private Bitmap getStyle9(Bitmap editBitmap) {
        return getStyle6to9(editBitmap, 0, R.drawable.top9_thankyou, true, "#f4f7f9", false);
    }

    /* ***************** Helpers ***************************** */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Stretches to roughly newWidth x newHeight with separate x and y factors, so the aspect
        // ratio is not kept, and filtering is off. Example: scaling the 1079 collage to 980
        // multiplies both axes by about 0.908.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // RECREATE THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Sums every like count. An empty array gives 0, and the int total wraps once it passes
     * Integer.MAX_VALUE.
     */
    private int getTotalLikes() {
        int likesCount = 0;
        for (int likes : this.likes) {
            likesCount += likes;
        }
        return likesCount;
    }

    /**
     * Copies the bitmap and, for each like count, draws a translucent dark strip along the bottom
     * of its cell with a heart and the formatted count. Cells follow the collage grid: column
     * index % 3 and row index / 3, 363 px apart.
     */
    public Bitmap drawIndividualLikeCount(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap labelledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(labelledBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint textColor = new Paint();
        textColor.setColor(Color.parseColor("#ffffff"));
        textColor.setTextSize(50);
        textColor.setTextAlign(Paint.Align.CENTER);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#75000000"));

        for (int index = 0; index < likes.length; index++) {
            int i = index % 3;
            int j = index / 3;

            // Example: index 4 gives column 1 and row 1, so x = 363 and y = 716, the bottom of
            // that cell. The strip is 1.5 × 50 = 75 px tall, from 641 to 716, and the text
            // baseline sits at 691, centred at x 539.
            int x = i * 353 + i * 10;
            int y = j * 353 + j * 10 + 353;
            canvas.drawRect(x, y - Float.parseFloat("" + textColor.getTextSize() * 1.5), x + 353, y, paint);

            canvas.drawText("\u2764\ufe0f " + formatNumber(likes[index]), x + (353 / 2), y - 25, textColor);

        }
        return labelledBitmap;
    }

    /**
     * Abbreviates with the suffix k, m or g, rounding to one decimal half-even and then deleting
     * ".0". So 2500 gives "2.5k", 2000 gives "2k" and 999 gives "999". A value just under a
     * threshold can round up within the lower unit: 999999 becomes 999.999, rounds to "1000.0" and
     * prints as "1000k".
     */
    public String formatNumber(double number) {
        if (number >= 1000000000) {
            return new BigDecimal(number / 1000000000).setScale(1, RoundingMode.HALF_EVEN).toString().replace(".0","") + "g";
        } else if (number >= 1000000) {
            return new BigDecimal(number / 1000000).setScale(1, RoundingMode.HALF_EVEN).toString().replace(".0","") + "m";
        } else if (number >= 1000) {
            return new BigDecimal(number / 1000).setScale(1, RoundingMode.HALF_EVEN).toString().replace(".0","") + "k";
        } else {
            return String.valueOf(number).replace(".0","");
        }
    }

    /**
     * Fits a bitmap to the requested box without distorting it, by cropping and, where needed,
     * scaling first. An exact match is returned as is. If both sides are larger, a window of the
     * requested size is cut from the middle: 1200x1500 fitted to 1080 crops from (60, 210).
     */
    private Bitmap scaleOutBitmap(Bitmap bitmap, int requestedWidth, int requestedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height == requestedHeight && width == requestedWidth) {
            return bitmap;
        }

        if (height > requestedHeight && width > requestedWidth) {
            int cropH = (width - requestedWidth) / 2;
            int cropV = (height - requestedHeight) / 2;

            int d1 = cropV + requestedHeight - height;
            int d2 = cropH + requestedWidth - width;

            if (d1 > 0) {
                cropV -= d1 * 2;
                if (cropV < 0) cropV = 0;
            }
            if (d2 > 0) {
                cropH -= d2 * 2;
                if (cropH < 0) cropH = 0;
            }

            bitmap = Bitmap.createBitmap(bitmap, cropH, cropV, requestedWidth, requestedHeight);
        } else if (height <= requestedHeight && height <= width) {
            if (width <= requestedWidth && width <= height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, requestedWidth, requestedHeight, false);
            } else {
                int newWidth = (int) Math.ceil(requestedHeight * (width / (height * 1.0)));
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, requestedHeight, false);
                int cropH = (newWidth - width) / 2;
                // For the square boxes used here, a window that would run past the scaled width
                // makes d1 positive, and cropH is pulled back by twice that overshoot, floored at
                // 0.
                int d1 = cropH + requestedHeight - newWidth;
                if (d1 > 0) {
                    cropH -= d1 * 2;
                    if (cropH < 0) cropH = 0;
                }
                bitmap = Bitmap.createBitmap(bitmap, cropH, 0, requestedWidth, requestedHeight);
            }
        } else {
            // For the square boxes used here, the remaining cases are portrait images, scaled to
            // the box width and cropped vertically. Example: 600x800 scales to 1080x1440, and
            // cropV = (1440 - 800) / 2 = 320, taking y from 320 to 1400.
            int newHeight = (int) Math.ceil(requestedWidth * (height / (width * 1.0)));
            bitmap = Bitmap.createScaledBitmap(bitmap, requestedWidth, newHeight, false);
            int cropV = (newHeight - height) / 2;
            int d1 = cropV + requestedHeight - newHeight;
            if (d1 > 0) {
                cropV -= d1 * 2;
                if (cropV < 0) cropV = 0;
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, cropV, requestedWidth, requestedHeight);
        }

        return bitmap;
    }

    /**
     * Opens the purchase screen with a request code that onActivityResult keeps from the billing
     * processor; the new subscription flag is picked up in onResume.
     */
    public void onUnlockClick(View view) {
        Intent intent = new Intent(this, PremiumPurchaseActivity.class);
        startActivityForResult(intent, PremiumPurchaseActivity.PREMIUM_REQUEST_CODE);
    }

    /**
     * Only a subscribed state changes anything: the banner is hidden and, once the collage exists,
     * the list is rebuilt without premium marks. An unsubscribed state leaves the current views as
     * they are.
     */
    private void setViewBasedOnPurchaseFlag() {
        if (isSubscribed){
            top9PremiumBanner.setVisibility(View.GONE);
            if (topNineBitmap != null) {
                setTemplateView();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after userName in the download directory,
     * replacing any earlier file of that name, and returns its absolute path. Any exception is
     * printed and null is returned, and the stream is closed in finally either way.
     */
    public String saveTop9Image(Bitmap bitmap) {
        FileOutputStream out = null;
        String filePath = null;
        try {
            String localDir = DOWNLOAD_BASE_DIRECTORY + "/";

            File dir = new File(localDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A null userName becomes the literal text "null" through string concatenation.
            String filename = userName + "_Top9.jpg";
            File outFile = new File(localDir, filename);
            if (outFile.exists()) {
                outFile.delete();
            }

            File nomedia = new File(DOWNLOAD_BASE_DIRECTORY + "." + userName + "/");

            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            filePath = outFile.getAbsolutePath();

            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }
}
