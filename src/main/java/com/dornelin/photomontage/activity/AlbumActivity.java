/*
 * Shows the files saved in a folder on external storage as a two-column grid and opens the share
 * screen for the one chosen. onCreate builds the ad helper with the item listener before initViews
 * runs. initViews then loads the paths and binds them to the adapter. A tap passes its position to
 * the ad helper. The listener stores the chosen file in the static ImageHolder.imageFile and
 * starts ShareImageActivity with request code 100.
 */
package com.dornelin.photomontage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;
import com.dornelin.photomontage.listener.ItemActionListener;
import com.dornelin.photomontage.ads.AdUnitIds;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.recycler.RecyclerClickSupport;
import com.dornelin.photomontage.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity {
    RecyclerView albumList;
    ImageView backButton;
    ArrayList<String> imagePaths = new ArrayList<>();
    LinearLayout adsLayout;
    AdUnitIds adHelper;
    /**
     * Handed to AdUnitIds in onCreate; position indexes imagePaths, so it must come from the same
     * list the adapter shows.
     */
    ItemActionListener actionListener = new ItemActionListener() {
        @Override
        public void onItemAction(int position, String type, String actionCode) {
            ImageHolder.imageFile = new File(imagePaths.get(position));
            startActivityForResult(new Intent(AlbumActivity.this, ShareImageActivity.class),100);
        }
    };
    /**
     * Same folder that ColorActivity writes its saved JPEGs to.
     */
    String albumDir = Environment.getExternalStorageDirectory().getPath()+"/Man_Photo_Suits";

    private void loadImagePaths() {

        File listfile = new File(albumDir);

        // List the file names in the album folder and add
        // the full path of each file
        String[] filepaths = listfile.list();

        // File.list gives null when the folder is missing or unreadable and an empty array when it
        // holds nothing; both leave the grid empty. Entries come in no set order and are not
        // filtered by type.
        if (filepaths!=null && filepaths.length>0)
        {
            for (int i = 0; i < filepaths.length; i++) {
                // Joins the folder path and the entry name, e.g. albumDir + "/" + "12345.jpg".
                String filepath = listfile + "/" + filepaths[i];
                imagePaths.add(filepath);

            }
        }
    }

    private void initViews() {

        adsLayout=findViewById(R.id.rl_ads);
        adHelper.loadBanner(adsLayout);

        backButton=findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        albumList=findViewById(R.id.recy_album);

        // Paths must be loaded before the adapter is built from the same list; the list is
        // appended to and not cleared, so a second call would duplicate entries.
        loadImagePaths();
        ImageAdapter imageAdapter = new ImageAdapter(getApplicationContext(),imagePaths);
        final GridLayoutManager manager= new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false);

        albumList.setLayoutManager(manager);
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(imageAdapter);
        RecyclerClickSupport.addTo(albumList).setOnItemClickListener(new RecyclerClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Passes the tapped position and the action "share" to the ad helper rather than
                // opening the share screen directly.
                adHelper.showInterstitial(position,"share","0");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_layout);
        // Must exist before initViews, which uses it for the banner and for tap handling.
        adHelper = new AdUnitIds(this,actionListener);
        initViews();
    }
}
