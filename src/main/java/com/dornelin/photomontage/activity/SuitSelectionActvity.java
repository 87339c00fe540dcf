/*
 * Shows the cut-out from ImageHolder.croppedBitmap, with a touch listener, over a suit image, and
 * saves the result. initViews places the cut-out over the default suit img_7 and wires the
 * buttons, which onClick then dispatches by view id. Select suit fills a list from 27 drawables
 * and shows them in a three-column grid dialog; a pick updates the preview and
 * ImageHolder.suitBitmap. Save captures rl_save, writes it as JPEG under external storage, records
 * it in ImageHolder and opens ShareImageActivity. Edit opens EraserActivity.
 */
package com.dornelin.photomontage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;
import com.dornelin.photomontage.adapter.SuitAdapter;
import com.dornelin.photomontage.ads.AdUnitIds;
import com.dornelin.photomontage.recycler.RecyclerClickSupport;
import com.dornelin.photomontage.touch.ImageTouchListener;
import com.dornelin.photomontage.image.ImageHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SuitSelectionActvity extends AppCompatActivity implements View.OnClickListener {
    AdUnitIds adManager;
    ImageView backButton;
    RecyclerView suitRecycler;
    LinearLayout selectSuitButton, editButton, saveButton;
    RelativeLayout saveLayout;
    ArrayList<Integer> suitIds = new ArrayList<>();
    ImageView previewImage, suitPreview;
    String suitDirPath;
    /**
     * The order of this array is the order of the cells in the grid.
     */
    int[] suitResIds;

    public SuitSelectionActvity() {
        suitResIds = new int[]{R.drawable.img_1, R.drawable.img_2, R.drawable.img_3,
                R.drawable.img_4, R.drawable.img_5, R.drawable.img_6, R.drawable.img_7,
                R.drawable.img_8, R.drawable.img_9, R.drawable.img_10, R.drawable.img_11,
                R.drawable.img_12, R.drawable.img_13, R.drawable.img_14, R.drawable.img_15,
                R.drawable.img_16, R.drawable.img_17, R.drawable.img_18, R.drawable.img_19,
                R.drawable.img_20, R.drawable.img_21, R.drawable.img_22, R.drawable.img_23,
                R.drawable.img_24, R.drawable.img_25, R.drawable.img_26, R.drawable.img_27};
        suitDirPath = Environment.getExternalStorageDirectory().getPath() + "/Man_Photo_Suits";
    }

    /**
     * Each call builds a new dialog, adapter and layout manager, and suitRecycler points at the
     * latest grid.
     */
    private void showSuitDialog(final ArrayList<Integer> suitList) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(8 | 32);
        dialog.setContentView(R.layout.dialog_layout);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText("Select Suit");
        this.suitRecycler = (RecyclerView) dialog.findViewById(R.id.recyel_view);
        SuitAdapter suitAdapter = new SuitAdapter(getApplicationContext(), suitList);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false);
        this.suitRecycler.setLayoutManager(layoutManager);
        this.suitRecycler.setItemAnimator(new DefaultItemAnimator());
        this.suitRecycler.setAdapter(suitAdapter);
        RecyclerClickSupport.addTo(this.suitRecycler).setOnItemClickListener(new RecyclerClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // position indexes the same list the adapter shows, so the tapped cell's drawable
                // is decoded. It is decoded again for the holder, so the preview and the holder
                // get separate bitmaps.
                suitPreview.setImageBitmap(BitmapFactory.decodeResource(getResources(), suitList.get(position)));
                suitPreview.setVisibility(View.VISIBLE);
                ImageHolder.suitBitmap = BitmapFactory.decodeResource(getResources(), suitList.get(position));
                dialog.dismiss();
            }
        });
        ((ImageView) dialog.findViewById(R.id.immg_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initViews() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.rl_ads);
        this.adManager.loadBanner(adLayout);
        // A default suit is set before the dialog is used, so the preview and the holder already
        // hold one from the start.
        ImageHolder.suitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_7);
        this.previewImage = (ImageView) findViewById(R.id.img_image);
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.suitPreview = (ImageView) findViewById(R.id.img_suits);
        this.suitPreview.setImageBitmap(ImageHolder.suitBitmap);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        this.saveButton = (LinearLayout) findViewById(R.id.ll_save);
        this.previewImage.setImageBitmap(ImageHolder.croppedBitmap);
        this.previewImage.setOnTouchListener(new ImageTouchListener());
        this.backButton.setOnClickListener(this);
        this.selectSuitButton = (LinearLayout) findViewById(R.id.ll_select_suit);
        this.editButton = (LinearLayout) findViewById(R.id.ll_edit);
        this.selectSuitButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    /**
     * Copies the drawing cache with createBitmap before the cache is disabled, because disabling
     * it can release the cached bitmap. The copy is kept in ImageHolder.savedBitmap as well as
     * written to disk.
     */
    private void saveImage() {
        saveLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
        saveLayout.setDrawingCacheEnabled(false);
        ImageHolder.savedBitmap = bitmap;
        File createDirectory = new File(suitDirPath);
        createDirectory.mkdirs();
        // The name is the current time in milliseconds, so saves made at different moments get
        // different files.
        ImageHolder.imageFile = new File(suitDirPath, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(ImageHolder.imageFile);
            ImageHolder.savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            // A write failure is logged and shown, and the share screen does not open.
            ex.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(getApplicationContext(), ShareImageActivity.class));
    }

    /**
     * Clears the list first, so opening the dialog again does not repeat the 27 entries.
     */
    private void loadSuitList() {
        this.suitIds.clear();
        for (int i = 0; i < this.suitResIds.length; i++) {
            this.suitIds.add(suitResIds[i]);
        }
        showSuitDialog(this.suitIds);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches the four buttons wired in initViews; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                return;
            case R.id.ll_edit:
                startActivity(new Intent(getApplicationContext(), EraserActivity.class));
                return;
            case R.id.ll_save:
                saveImage();
                return;
            case R.id.ll_select_suit:
                loadSuitList();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suit_selection_layout);
        // adManager must exist before initViews, which loads the banner through it.
        adManager = new AdUnitIds(this);
        initViews();
    }
}
