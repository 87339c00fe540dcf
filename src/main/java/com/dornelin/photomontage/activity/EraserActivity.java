/*
 * Runs the screen where the user erases or paints over a bitmap taken from
 * ImageHolder.croppedBitmap, then passes the result on to ColorActivity. onCreate wires up the
 * tool buttons, three seek bars and a PaintView, which it places as the first child of the paint
 * layout. Tool handlers set the shared static mode flags and highlight the chosen tool's row by
 * swapping the background of one tracked layout. Seek bar listeners push brush size, offset
 * distance and threshold into the PaintView, and the undo, redo and transparency buttons act on it
 * or on its backdrop. saveImage reads the PaintView's bitmap, crops away transparent borders,
 * stores it in ImageHolder.currentBitmap and starts ColorActivity.
 */
package com.dornelin.photomontage.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelin.photomontage.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.data.TransparencyState;
import com.dornelin.photomontage.paint.PaintView;

import java.io.File;

/**
 * Tool selection is shown by a single highlighted row held in currentToolLayout. Every selection
 * clears the old row to fully transparent white (#00ffffff) before painting the new one
 * semi-transparent white (#90ffffff), so only one row is lit at a time.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The three mode flags are static, so they are shared by every instance and by any class that
     * reads them. Each tool handler in this class assigns all three together, which leaves exactly
     * one of them true afterwards.
     */
    public static boolean drawMode = true;
    public static boolean eraseMode = true;
    public static boolean autoEraseFlag = false;
    /**
     * Set in onCreate from ImageHolder.croppedBitmap and handed unchanged to the PaintView
     * constructor.
     */
    Bitmap sourceBitmap;
    /**
     * viewHeight ends up as the screen height minus 120dp and is read by the pre-draw listener
     * that sizes the paint container; the other three store the latest seek bar values.
     */
    int viewHeight,
        brushSize,
        offsetDistance,
        thresholdValue;
    RelativeLayout
        paintLayout,
        seekbarLayout,
        thresholdLayout,
        undoLayout,
        redoLayout,
        doneLayout,
        backLayout,
        backgroundLayout;
    SeekBar
        brushSeekBar,
        distanceSeekBar,
        thresholdSeekBar;
    Uri savedImageUri;
    ImageView brushImage;
    Bitmap resultBitmap;
    /**
     * The tool row that is currently highlighted; null only until onCreate first assigns it.
     */
    LinearLayout currentToolLayout;
    ImageView transparencyIcon;
    ProgressDialog progressDialog;
    boolean adLoaded = false;
    private ImageView drawButton,
        zoomButton,
        undoButton,
        backButton,
        redoButton,
        autoEraseButton;
    private PaintView paintView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives local broadcasts
     * with action AdLoadedNotification_share while the activity exists; it reads the boolean extra
     * adLoaded from the intent's bundle.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            boolean doLoad = bundle.getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");

            if (doLoad) {
                if (!adLoaded) {
                }
            }

        }
    };

    public EraserActivity() {
        new File(TEMP_DIRECTORY_PATH, "/Temp");
    }

    // Crops the bitmap to the bounds of its non-transparent pixels.
    public static Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        outerloop:
        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {

                    smallX = i;
                    break outerloop;
                }
            }
        }
        // The right edge is found by scanning columns from the last one inward, so largeX is the
        // rightmost column that has any visible pixel.
        outerloop:
        for (int i = imgWidth - 1; i >= 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {

                    largeX = i;
                    break outerloop;
                }
            }
        }
        // Rows are scanned here instead of columns, so getPixel takes (j, i): j is the x
        // coordinate and i the row.
        outerloop:
        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {

                    smallY = i;
                    break outerloop;
                }
            }
        }
        outerloop:
        for (int i = imgHeight - 1; i >= 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {

                    largeY = i;
                    break outerloop;
                }
            }
        }

        // Width and height add 1 because both bounds are inclusive pixel indices.
        return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX + 1), (largeY - smallY + 1));
    }

    final Context activityContext = this;
    String TEMP_DIRECTORY_PATH = Environment.getExternalStorageDirectory()
        .toString() + "/Temp";


    /**
     * Scales the bitmap so its longer side matches the view. A portrait bitmap takes the view
     * height and a landscape or square one takes the view width, and the aspect ratio is kept. The
     * local named width always holds the long side's target length, so in the portrait branch the
     * arguments are passed as (height, width). Example: a 400x800 bitmap with viewHeight 1000
     * gives 1000/800*400 = 500, so the result is 500x1000. An 800x400 bitmap with viewWidth 1080
     * gives 1080x540. The arithmetic is done in float and truncated to int.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, final int viewWidth, final int viewHeight) {

        float width = 0, height = 0;

        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = viewHeight;
            height = width / bitmap.getHeight() * bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) height, (int) width, true);
        } else {
            width = viewWidth;
            height = width / bitmap.getWidth() * bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        }
        return bitmap;
    }

    /**
     * Deletes the app cache directory and everything inside it; any exception is swallowed, so the
     * call never throws.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. It returns
     * false at the first child that cannot be deleted, leaving the remaining children and the
     * directory in place. It also returns false for null or for a path that does not exist.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();

            for (String aChildren : children) {
                boolean success = deleteRecursive(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }

    }

    /**
     * Highlights the l_brush row and toggles the brush seek bar panel. The threshold panel is
     * hidden in both branches, so the two panels are never shown together.
     */
    public void SLider_Show(View v) {
        if (currentToolLayout != null) {
            currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        currentToolLayout = (LinearLayout) EraserActivity.this
            .findViewById(R.id.l_brush);
        currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
        thresholdLayout.setVisibility(View.INVISIBLE);

        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            seekbarLayout.setVisibility(View.INVISIBLE);

        } else {
            seekbarLayout.setVisibility(View.VISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Toggles the threshold panel and always hides the brush panel first, the mirror image of
     * SLider_Show.
     */
    public void ThresholdVisible(View v) {
        seekbarLayout.setVisibility(View.INVISIBLE);

        if (thresholdLayout.getVisibility() == View.INVISIBLE) {
            System.out.println("@@@@@@@@@@");
            thresholdLayout.setVisibility(View.VISIBLE);
        } else {
            System.out.println("@@@@@@@@@@  ********");
            thresholdLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the back button highlight that BackClickListener sets before calling this method.
        backLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The draw button lights the l_zoom row and the zoom button lights the l_erase row; those
        // row ids are paired with the buttons exactly as written here.
        if (drawButton.equals(v)) {
            drawMode = true;
            eraseMode = false;
            autoEraseFlag = false;

            if (currentToolLayout != null) {
                currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_zoom);
            currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            seekbarLayout.setVisibility(View.INVISIBLE);

        } else if (zoomButton.equals(v)) {
            if (currentToolLayout != null) {
                currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_erase);
            currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

            eraseMode = true;
            drawMode = false;
            autoEraseFlag = false;
            // Enabling the brush and calling prepareErase before refresh lets the view redraw in
            // its erase state straight away.
            paintView.setShowBrush(true);
            thresholdLayout.setVisibility(View.INVISIBLE);

            paintView.prepareErase();
            paintView.refresh();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_erase);


        // Pairs with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, new IntentFilter(
            "AdLoadedNotification_share"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        int width;
        width = displaymetrics.widthPixels;
        viewHeight = width;
        brushImage = (ImageView) findViewById(R.id.brush);
        brushSeekBar = (SeekBar) findViewById(R.id.seek);
        distanceSeekBar = (SeekBar) findViewById(R.id.seek_distance);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_thresold);
        thresholdLayout = (RelativeLayout) this.findViewById(R.id.Threshold_layout);
        thresholdLayout.setVisibility(View.INVISIBLE);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        drawButton = (ImageView) EraserActivity.this.findViewById(R.id.draw);
        zoomButton = (ImageView) EraserActivity.this.findViewById(R.id.zoom);
        undoButton = (ImageView) EraserActivity.this.findViewById(R.id.undo);
        backButton = (ImageView) EraserActivity.this.findViewById(R.id.back);
        redoButton = (ImageView) EraserActivity.this.findViewById(R.id.redo);
        autoEraseButton = (ImageView) EraserActivity.this.findViewById(R.id.auto_erase);


        seekbarLayout = (RelativeLayout) this.findViewById(R.id.seekbar_layout);
        seekbarLayout.setVisibility(View.INVISIBLE);

        transparencyIcon = (ImageView) this.findViewById(R.id.light_trans);
        paintLayout = (RelativeLayout) this.findViewById(R.id.paintlayout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        drawButton = (ImageView) EraserActivity.this.findViewById(R.id.draw);
        zoomButton = (ImageView) EraserActivity.this.findViewById(R.id.zoom);
        undoButton = (ImageView) EraserActivity.this.findViewById(R.id.undo);
        backButton = (ImageView) EraserActivity.this.findViewById(R.id.back);
        redoButton = (ImageView) EraserActivity.this.findViewById(R.id.redo);
        backLayout = (RelativeLayout) this.findViewById(R.id.backlayout);
        backgroundLayout = (RelativeLayout) this.findViewById(R.id.backgroundlayout);

        undoLayout = (RelativeLayout) this.findViewById(R.id.undolayout);
        redoLayout = (RelativeLayout) this.findViewById(R.id.redolayout);
        doneLayout = (RelativeLayout) this.findViewById(R.id.donelayout);
        // Resets the shared transparency state to mode 1 so that it matches the transparent_1
        // backdrop and trans_icon2 set just below, whatever state an earlier screen left behind.
        TransparencyState.mode = 1;
        paintLayout.setBackgroundResource(R.drawable.transparent_1);
        transparencyIcon.setImageResource(R.drawable.trans_icon2);
        transparencyIcon.setOnClickListener(new TransparencyClickListener(this));
        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        drawButton.setOnClickListener(EraserActivity.this);
        zoomButton.setOnClickListener(EraserActivity.this);

        if (currentToolLayout != null) {
            currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_zoom);
        currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

        ImageView iv = (ImageView) this.findViewById(R.id.img_suits);
        // Both bitmaps come from the static ImageHolder, which must be filled before this activity
        // starts; sourceBitmap is dereferenced a few lines later.
        iv.setImageBitmap(ImageHolder.suitBitmap);
        sourceBitmap = ImageHolder.croppedBitmap;

        // Starts in draw mode, which overrides the static defaults where eraseMode is also true.
        drawMode = true;
        eraseMode = false;
        autoEraseFlag = false;

        final RelativeLayout paintContainer = (RelativeLayout)
            this.findViewById(R.id.paintlayout);
        autoEraseButton.setOnClickListener(new AutoEraseClickListener(this));

        DisplayMetrics displaymetrics1 = getResources().getDisplayMetrics();
        final int containerWidth = displaymetrics1.widthPixels;
        // The paint area is the full screen width by the height left after reserving 120dp for the
        // toolbars. For example, heightPixels 2340 at density 3.0 gives 2340 - 360 = 1980 pixels.
        final int containerHeight = displaymetrics1.heightPixels - (int) (120 * getResources()
            .getDisplayMetrics().density);
        viewHeight = containerHeight;

        int I_width, I_height;
        I_width = sourceBitmap.getWidth();
        I_height = sourceBitmap.getHeight();
        System.out.print("I_width" + I_width + "I_height" + I_height);

        Bitmap bm = scaleToFit(sourceBitmap, containerWidth, containerHeight);

        System.out.println("^^^^^^^^^^^^^^^^^" + bm);


        final ViewTreeObserver observer = paintContainer.getViewTreeObserver();
        // The listener removes itself on its first call, so the container is resized only once,
        // just before its first draw. Returning true lets that draw go ahead.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                paintContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                paintContainer.getMeasuredHeight();
                paintContainer.getMeasuredWidth();
                paintContainer.getLayoutParams().width = containerWidth;
                paintContainer.getLayoutParams().height = viewHeight;
                paintContainer.requestLayout();

                return true;
            }
        });

        paintView = new PaintView(EraserActivity.this, sourceBitmap);
        // The view is inserted at index 0, and saveImage's fallback relies on this order when it
        // reads getChildAt(0).
        paintContainer.addView(paintView, 0);
        paintView.setBackgroundColor(Color.TRANSPARENT);

        // Progress is set before the listener is attached, so these starting values do not reach
        // paintView through the listener; brushSize, offsetDistance and thresholdValue stay 0
        // until a bar moves.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.setVisibility(View.VISIBLE);
        brushSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));

        // The distance range 0 to 200 becomes an offset of 50 to 250 in DistanceSeekListener.
        distanceSeekBar.setMax(200);
        distanceSeekBar.setProgress(100);
        distanceSeekBar.setVisibility(View.VISIBLE);
        distanceSeekBar.setOnSeekBarChangeListener(new DistanceSeekListener(this));

        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setVisibility(View.VISIBLE);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener(this));

        // Mode values 1, 2 and 3 select the l_zoom, l_erase and l_auto_erase rows. Any other value
        // keeps the l_zoom highlight set earlier in onCreate.
        switch (paintView.getMode()) {
            case 1:
                if (currentToolLayout != null) {
                    currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_zoom);
                currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;
            case 2:
                if (currentToolLayout != null) {
                    currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_erase);
                currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;
            case 3:
                if (currentToolLayout != null) {
                    currentToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                currentToolLayout = (LinearLayout) EraserActivity.this.findViewById(R.id.l_auto_erase);
                currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;

        }

        System.gc();
    }

    @Override
    protected void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);
        // Removes the whole cache directory, not only files this screen created.
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    public void saveImage(View view) {
        doneLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
        // Pending erase work is only applied when the view reports that it has content.
        if (paintView.hasContent()) {
            paintView.applyErase();
        }
        progressDialog = ProgressDialog.show(EraserActivity.this, "Please Wait",
            "Image is processing");

        // The handler belongs to the thread that calls saveImage, so the posted work runs on that
        // thread after 1000 ms. This gives the progress dialog time to appear before the bitmap is
        // read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resultBitmap = paintView.getBitmap();

                // Fall back to the drawing cache of the paint view.
                if (resultBitmap == null) {

                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.paintlayout);

                    // Child 0 is the PaintView added in onCreate; its drawing cache is the
                    // fallback image when getBitmap returns null.
                    View v = layout.getChildAt(0);
                    v.setDrawingCacheEnabled(true);
                    resultBitmap = v.getDrawingCache();
                }

                // Transparent margins left by erasing are trimmed before the bitmap is published
                // to ImageHolder.currentBitmap for ColorActivity.
                resultBitmap = cropToContent(resultBitmap);
                ImageHolder.currentBitmap = resultBitmap;
                System.out.println("$$$$$$$$$$$$$$$$$ erase savedImageUri " + savedImageUri);
                Intent intent = new Intent(getApplicationContext(), ColorActivity.class);
                startActivity(intent);
                progressDialog.dismiss();
                doneLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                // The dialog is dismissed and the activity finished only after ColorActivity has
                // been started, so this screen does not stay on the back stack.
                finish();
            }
        }, 1000);
    }

    /**
     * Showing the bar resets it to 30 out of 100. If the progress was different, the listener
     * still attached receives that change, so the brush size resets to 30. The listener is then
     * replaced by an anonymous one that behaves the same way as BrushSizeSeekListener.
     */
    public void showSlider(View v) {

        if (brushSeekBar.getVisibility() == View.VISIBLE) {
            brushSeekBar.setVisibility(View.INVISIBLE);

        } else {
            brushSeekBar.setVisibility(View.VISIBLE);
            brushSeekBar.setMax(100);
            brushSeekBar.setProgress(30);
            brushSeekBar.setVisibility(View.VISIBLE);
            brushSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    brushSize = progress;
                    paintView.setBrushSize(brushSize);
                    System.out.println(".....333......." + progress);


                }
            });
        }
    }

    /**
     * Copies the raw progress (0 to 100) into brushSize and passes it to paintView on every
     * change, whether it came from the user or from code.
     */
    class BrushSizeSeekListener implements OnSeekBarChangeListener {
        final EraserActivity outerActivity;

        BrushSizeSeekListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            outerActivity.brushSize = progress;
            outerActivity.paintView.setBrushSize(outerActivity.brushSize);
            System.out.println(".....333......." + progress);
        }
    }

    class DistanceSeekListener implements OnSeekBarChangeListener {
        final EraserActivity outerActivity;

        DistanceSeekListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Adds 50 to the progress, so the 0 to 200 bar gives offsets from 50 to 250; for
            // example, progress 100 gives 150.
            outerActivity.offsetDistance = progress + 50;
            outerActivity.paintView.setOffsetDistanceSize(outerActivity.offsetDistance);
            System.out.println(".....333......." + progress);
        }
    }

    class ThresholdSeekListener implements OnSeekBarChangeListener {
        final EraserActivity outerActivity;

        ThresholdSeekListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The threshold is passed on unchanged within the bar's range of 0 to 50.
            outerActivity.thresholdValue = progress;
            outerActivity.paintView.setThresholdSize(outerActivity.thresholdValue);
            System.out.println(".....333......." + progress);
        }
    }

    class AutoEraseClickListener implements View.OnClickListener {
        final EraserActivity outerActivity;

        AutoEraseClickListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        /**
         * Switches to auto-erase. It highlights l_auto_erase, sets only autoEraseFlag, and
         * prepares the view: prepareErase, refresh, then prepareAutoErase, in that order. It then
         * shows the threshold panel in place of the brush panel.
         */
        @Override
        public void onClick(View v) {
            if (outerActivity.currentToolLayout != null) {
                outerActivity.currentToolLayout
                    .setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            outerActivity.currentToolLayout =
                (LinearLayout) outerActivity.findViewById(R.id.l_auto_erase);
            outerActivity.currentToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            drawMode = false;
            eraseMode = false;
            autoEraseFlag = true;
            outerActivity.paintView.prepareErase();
            outerActivity.paintView.refresh();
            outerActivity.paintView.prepareAutoErase();

            outerActivity.seekbarLayout.setVisibility(View.INVISIBLE);
            outerActivity.thresholdLayout.setVisibility(View.VISIBLE);
        }
    }

    class TransparencyClickListener implements View.OnClickListener {
        final EraserActivity outerActivity;

        TransparencyClickListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View v) {
            // Toggles the backdrop between the transparent_1 and transparent_2 patterns and swaps
            // the icon to match. Mode values other than 1 and 2 leave everything unchanged.
            switch (TransparencyState.mode) {
                case 1:
                    outerActivity.paintLayout.setBackgroundResource(R.drawable.transparent_2);
                    TransparencyState.mode = 2;
                    outerActivity.transparencyIcon.setImageResource(R.drawable.trans_icon1);
                    break;
                case 2:
                    outerActivity.paintLayout.setBackgroundResource(R.drawable.transparent_1);
                    TransparencyState.mode = 1;
                    outerActivity.transparencyIcon.setImageResource(R.drawable.trans_icon2);
                    break;
            }
        }
    }

    class UndoClickListener implements View.OnClickListener {
        final EraserActivity outerActivity;

        UndoClickListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View v) {
            // Flashes the undo row for 100 ms as press feedback; UndoResetTask clears the
            // highlight.
            outerActivity.undoLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            outerActivity.paintView.undo();
            new Handler().postDelayed(new UndoResetTask(this), 100);
        }

        class UndoResetTask implements Runnable {
            final UndoClickListener outerUndoListener;

            UndoResetTask(UndoClickListener outerUndoListener) {
                this.outerUndoListener = outerUndoListener;
            }

            @Override
            public void run() {
                outerUndoListener.outerActivity.undoLayout
                    .setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        }
    }

    class RedoClickListener implements View.OnClickListener {
        final EraserActivity outerActivity;

        RedoClickListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View v) {
            // Redo uses the same 100 ms highlight flash as undo, cleared by RedoResetTask.
            outerActivity.redoLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            outerActivity.paintView.redo();
            new Handler().postDelayed(new RedoResetTask(this), 100);
        }

        class RedoResetTask implements Runnable {
            final RedoClickListener outerRedoListener;

            RedoResetTask(RedoClickListener outerRedoListener) {
                this.outerRedoListener = outerRedoListener;
            }

            @Override
            public void run() {
                outerRedoListener.outerActivity.redoLayout
                    .setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        final EraserActivity outerActivity;

        BackClickListener(EraserActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View v) {
            // Lights the back row before leaving; onBackPressed clears it again and finishes the
            // activity.
            outerActivity.backLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            outerActivity.onBackPressed();
        }
    }
}
