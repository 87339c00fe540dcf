/*
 * Lets the user tint a photo and change the background behind it, then saves the composed screen
 * as a JPEG and opens the share screen. onCreate creates the ad helper with a listener that calls
 * saveAndShare, then initViews shows the photo and suit bitmaps from the static ImageHolder
 * fields, fills a fixed palette and wires the tabs. onClick swaps which of three bottom panels is
 * visible. Palette taps tint the photo, while gradient taps and the color picker replace the
 * canvas background. The save writes to the folder AlbumActivity lists and sets
 * ImageHolder.imageFile to the new file.
 */
package com.dornelin.photomontage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;
import com.dornelin.photomontage.listener.ItemActionListener;
import com.dornelin.photomontage.ads.AdUnitIds;
import com.dornelin.photomontage.colorpicker.OnColorSelectedListener;
import com.dornelin.photomontage.colorpicker.PickerStyle;
import com.dornelin.photomontage.colorpicker.builder.ColorPickerCallback;
import com.dornelin.photomontage.colorpicker.builder.ColorPickerDialog;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.recycler.RecyclerClickSupport;
import com.dornelin.photomontage.touch.ImageTouchListener;
import com.dornelin.photomontage.adapter.ColorAdapter;
import com.dornelin.photomontage.adapter.GradientAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ColorActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageView;
    RelativeLayout canvasLayout;
    AdUnitIds adHelper;
    RecyclerView colorRecycler;
    RecyclerView gradientRecycler;
    RelativeLayout beautyColorPanel;
    RelativeLayout gradientPanel;
    RelativeLayout colorGradientsPanel;
    RelativeLayout colorTab,gradientsTab,backTab;
    /**
     * MULTIPLY scales each photo channel by the filter color's channel: white leaves the photo
     * unchanged, while #FFDBAC keeps red, scales green by 0xDB/0xFF (about 0.86) and blue by
     * 0xAC/0xFF (about 0.67).
     */
    PorterDuff.Mode colorFilterMode = PorterDuff.Mode.MULTIPLY;
    /**
     * Given to AdUnitIds; whatever position, type or code it receives, it saves and shares the
     * canvas.
     */
    ItemActionListener actionListener = new ItemActionListener() {
        @Override
        public void onItemAction(int position, String type, String actionCode) {
           //save
           saveAndShare();
        }
    };
    ArrayList<String> colorHexes= new ArrayList<>();
    /**
     * Refilled from gradientDrawables each time the gradients tab opens; click positions index
     * into it.
     */
    ArrayList<Integer> gradientResIds= new ArrayList<>();
    /**
     * Array order is the order of the gradient strip, so index here equals tapped position.
     */
    int[] gradientDrawables={R.drawable.gradient2,
            R.drawable.gradient2,
            R.drawable.gradient3,
            R.drawable.gradient4,
            R.drawable.gradient5,
            R.drawable.gradient6,
            R.drawable.gradient7,
            R.drawable.gradient8,
            R.drawable.gradient9,
            R.drawable.gradient10,
            R.drawable.gradient11,
            R.drawable.gradient12,
            R.drawable.gradient13,
            R.drawable.gradient14,
            R.drawable.gradient15,
            R.drawable.gradient16,
            R.drawable.gradient17,
            R.drawable.gradient18,
            R.drawable.gradient19,
            R.drawable.gradient20};
    /**
     * Starting color handed to the picker dialog.
     */
    private int selectedColor = Color.WHITE;
    String albumDir = Environment.getExternalStorageDirectory().getPath()+"/Man_Photo_Suits";

    private void showColorPicker(){
        final ColorPickerDialog dialog = ColorPickerDialog.create(ColorActivity.this);
        dialog.setTitle("Choose color");
        dialog.setInitialColor(selectedColor);
        dialog.setWheelType(PickerStyle.WheelType.FLOWER);
        dialog.setDensity(12);

        dialog.setOnColorSelectedListener(new OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
            }
        });
        // Only OK changes the screen: the picked color becomes the canvas background, replacing
        // any gradient, while the photo's tint stays.
        dialog.setPositiveButton("ok", new ColorPickerCallback() {
            @Override
            public void onColorPicked(DialogInterface dialog, int color, Integer[] allColors) {
               canvasLayout.setBackgroundColor(color);
            }
        });
        // Cancel just closes the dialog, and the live-selection listener above does nothing, so
        // nothing changes until OK.
        dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.build().show();
    }
    private void loadColorPalette() {
         String colorHexCodes[]={"#FFDBAC",
                "#DBB399",
                "#F1C27D",
                "#E0AC69",
                "#E1AC88",
                "#FFDFC4",
                "#E5B08D",
                "#F0D5BE",
                "#FFC299",
                "#EECEB3",
                "#E1B899",
                "#FFD3B5",
                "#C1A692",
                "#DBCCC1",
                "#E5C298",
                "#FFDCB2",
                "#D7BFAE",
                "#EFD2BD",
                "#F4E1D4",
                "#E5B887",
                "#E7CEC9",
                "#F6E4DD",
                "#E7955A",
                "#F0DDD0",
                "#F0D0CA",
                 "#E1BFBF",
                 "#FCDDF2",
                 "#FFE0BD",
                 "#EAC086",
                 "#E0AB8B",
                 "#FFE39F",
                 "#A3866A",
                 "#efe0ce",
                 "#FFE6DE",
                 "#F0C8C9",
                "#FEB6B7",
                "#FCCABF",
                "#FAFAFA",
                "#F5F5F5",
                "#BDBDBD",
                "#E0E0E0"};
         // Appended, not replaced; this runs once per initViews, so palette positions match the
         // array order.
         for(String str : colorHexCodes)
             colorHexes.add(str);

    }

    private void initViews() {
        ImageView img = findViewById(R.id.img_back);
        // Fires on the first touch event of any kind and returns false, so the back action runs on
        // press rather than on release.
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
        LinearLayout adsLayout=findViewById(R.id.rl_ads);
        // adHelper must already exist here, which onCreate ensures by creating it first.
        adHelper.loadBanner(adsLayout);

        // The palette must be filled before the ColorAdapter is built from the same list.
        loadColorPalette();

        canvasLayout=findViewById(R.id.rl_screen);
        imageView=findViewById(R.id.img_image);
        // ImageHolder.currentBitmap and suitBitmap must be set by an earlier screen before this
        // activity opens.
        imageView.setImageBitmap(ImageHolder.currentBitmap);
        imageView.setOnTouchListener(new ImageTouchListener());

        colorRecycler=findViewById(R.id.recyel_view);
        gradientRecycler=findViewById(R.id.recyel_view_gradients);

        beautyColorPanel=findViewById(R.id.rl_beauty_color);
        colorGradientsPanel=findViewById(R.id.rl_color_gradients);
        colorTab=findViewById(R.id.rl_color);
        gradientsTab=findViewById(R.id.rl_gradients);
        gradientPanel=findViewById(R.id.rl_gradient);
        backTab=findViewById(R.id.rl_back);

        // create a new ColorAdapter with the palette colors
        ColorAdapter colorsAdapter = new ColorAdapter(colorHexes);
        // single-row horizontal grid
        final GridLayoutManager manager= new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL,false);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler.setAdapter(colorsAdapter);
        RecyclerClickSupport.addTo(colorRecycler).setOnItemClickListener(new RecyclerClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {

                // Parses the hex string at the tapped position into an opaque ARGB int and tints
                // the photo; each tap replaces the previous tint instead of stacking on it.
                imageView.setColorFilter(Color.parseColor(colorHexes.get(position)),colorFilterMode);

            }
        });

        // All tabs and buttons route to this activity's onClick, which dispatches by view id.
        LinearLayout selectSuit=findViewById(R.id.ll_select_suit);
        selectSuit.setOnClickListener(this);




        LinearLayout edit=findViewById(R.id.ll_edit);
        LinearLayout save=findViewById(R.id.ll_save);
        edit.setOnClickListener(this);
        save.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        gradientsTab.setOnClickListener(this);
        backTab.setOnClickListener(this);

        ImageView suitImage=findViewById(R.id.img_suits);
        suitImage.setImageBitmap(ImageHolder.suitBitmap);

    }
    private void loadGradients(){

        // Cleared first because this runs on every gradients-tab click; without it the list would
        // grow and hold repeated entries.
        gradientResIds.clear();
        for(int resId:gradientDrawables){

            gradientResIds.add(resId);
        }
        GradientAdapter gradientAdapter = new GradientAdapter(gradientResIds);
        // single-row horizontal grid
        final GridLayoutManager manager= new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false);
        gradientRecycler.setLayoutManager(manager);
        gradientRecycler.setItemAnimator(new DefaultItemAnimator());
        gradientRecycler.setAdapter(gradientAdapter);

        // A tapped gradient drawable replaces the canvas background, including any color picked
        // earlier in the dialog.
        RecyclerClickSupport.addTo(gradientRecycler).setOnItemClickListener(new RecyclerClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                canvasLayout.setBackgroundResource(gradientResIds.get(position));
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_layout);
        // Must be created before initViews, which loads the banner through it.
        adHelper = new AdUnitIds(this,actionListener);
        initViews();
    }
    private void saveAndShare(){
        // The canvas view is rendered through its drawing cache, so the saved image holds the
        // background and the tinted photo as they appear in rl_screen.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap sourceBitmap=canvasLayout.getDrawingCache();
        // The bitmap is taken before the cache is disabled on the next line, since disabling it
        // lets the view release that cache.
        Bitmap bm=Bitmap.createBitmap(sourceBitmap);
        canvasLayout.setDrawingCacheEnabled(false);
        ImageHolder.resultBitmap=bm;
        FileOutputStream out=null;

        // mkdirs creates the folder and any missing parents; its result is not checked, so a
        // failure surfaces as the stream exception below.
        File albumD = new File(albumDir);
        albumD.mkdirs();
        // Named by the current time in milliseconds, e.g. 12345.jpg, so saves made at different
        // milliseconds do not overwrite each other.
        ImageHolder.imageFile= new File(albumD,System.currentTimeMillis()+".jpg");
        try {
            out = new FileOutputStream(ImageHolder.imageFile);
            // JPEG at quality 90 on the 0–100 scale.
            ImageHolder.resultBitmap.compress(Bitmap.CompressFormat.JPEG,90,out);
            out.flush();
            // If writing fails, the user is told and the share screen does not open.
            out.close();}catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached after a successful write, with ImageHolder.imageFile and resultBitmap
        // already set.
        startActivity(new Intent(getApplicationContext(),ShareImageActivity.class));
    }
    @Override
    public void onClick(View v) {
        // Three panels share the bottom area; each panel case shows one and hides the other two.
        switch (v.getId()){
            case R.id.ll_edit:
                gradientPanel.setVisibility(View.INVISIBLE);
                beautyColorPanel.setVisibility(View.INVISIBLE);
                colorGradientsPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_select_suit:
                gradientPanel.setVisibility(View.INVISIBLE);
                colorGradientsPanel.setVisibility(View.INVISIBLE);
                beautyColorPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_save:
                // Saving goes through the ad helper; the listener passed in onCreate is the code
                // that calls saveAndShare.
                adHelper.showInterstitial(0,"save","0");
                break;
            case R.id.rl_color:
                // Opens the dialog without changing which panel is shown.
                showColorPicker();
                break;
            case R.id.rl_gradients:
                colorGradientsPanel.setVisibility(View.INVISIBLE);
                beautyColorPanel.setVisibility(View.INVISIBLE);
                gradientPanel.setVisibility(View.VISIBLE);
                // Rebuilds the list, adapter and click handling every time the tab is opened.
                loadGradients();
                break;
            case R.id.rl_back:
                // Returns to the edit panel, the same state ll_edit sets.
                colorGradientsPanel.setVisibility(View.VISIBLE);
                beautyColorPanel.setVisibility(View.INVISIBLE);
                gradientPanel.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
