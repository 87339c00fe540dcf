/*
 * Lets the user trace a freehand path over the shared image and cuts the image along that path.
 * onCreate scales ImageHolder.bitmap to fit the screen into the static baseBitmap, sizes the
 * container to match and places a PathDrawView inside it. Tapping done shows a progress dialog,
 * and 500 ms later processCrop reads the static PathDrawView.points and calls applyCropMask, which
 * shows the trimmed cut-out in resultImage. openNextScreen then waits another 500 ms and captures
 * rootLayout. It either stores the capture in ImageHolder.croppedBitmap and opens
 * SuitSelectionActvity, or writes it to a temporary file and returns a result.
 */
package com.dornelin.photomontage.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelin.photomontage.R;
import com.dornelin.photomontage.ads.AdUnitIds;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.view.PathDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FreeHandCropActivity extends AppCompatActivity {
    /**
     * Static, so PathDrawView, resetDrawView and applyCropMask all work against the same scaled
     * image. It is replaced on every onCreate.
     */
    static Bitmap baseBitmap;
    RelativeLayout cropContainer;
    ImageButton drawButton;
    PathDrawView drawView;
    /**
     * Chooses which runnable openNextScreen posts: true saves and returns a result, false opens
     * the suit screen.
     */
    boolean erasing = false;
    File tempFile;
    String tempDirPath;
    ImageView resetView, doneView, showView;
    ImageButton closeButton;
    AdUnitIds adManager;
    ProgressDialog progressDialog;
    ImageView resultImage;
    /**
     * screenHeight is reduced by 50 dp in onCreate. Both values set the target for scaleToFit and
     * the size of the mask bitmap in applyCropMask.
     */
    int screenWidth, screenHeight;
    /**
     * Read by SaveResultRunnable, which calls toString on it.
     */
    Uri imageUri;
    RelativeLayout closeLayout;
    RelativeLayout rootLayout;
    private BroadcastReceiver adReceiver = new AdLoadedReceiver(this);
    boolean adLoaded = false;

    public FreeHandCropActivity() {
        tempDirPath = Environment.getExternalStorageDirectory().toString() + "/Temp";
        tempFile = new File(tempDirPath, "/Temp");
    }

    // Crops the bitmap to the bounds of its non-transparent pixels.
    public static Bitmap trimTransparent(Bitmap bitmap) {
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        int smallX = -1;
        int largeX = -1;
        int smallY = -1;
        int largeY = -1;
        // Scans column by column from the left; a pixel counts as content when its packed ARGB
        // value is not 0. For a 10x10 image with content only in columns 3..6 and rows 2..4, the
        // four scans give 3, 6, 2 and 4, and the crop is 4x3 at (3,2).
        for (int i = 0; i < imgWidth; i++) {
            // The outer loop stops as soon as an inner loop has found a column, so each scan ends
            // at the first hit.
            if (smallX != -1) {
                break;
            }
            for (int j = 0; j < imgHeight; j++) {
                if (bitmap.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        }
        // An image with no opaque pixel has nothing to trim and is returned as it is, without
        // scanning it three more times.
        if (smallX == -1) {
            return bitmap;
        }
        // The other three scans run only once a non-empty column is known, so each of them is sure
        // to find a value.
        for (int i = imgWidth - 1; i >= 0; i--) {
            if (largeX != -1) {
                break;
            }
            for (int j = 0; j < imgHeight; j++) {
                if (bitmap.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }
        }
        for (int i = 0; i < imgHeight; i++) {
            if (smallY != -1) {
                break;
            }
            for (int j = 0; j < imgWidth; j++) {
                if (bitmap.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }
        }
        for (int i = imgHeight - 1; i >= 0; i--) {
            if (largeY != -1) {
                break;
            }
            for (int j = 0; j < imgWidth; j++) {
                if (bitmap.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }
        }
        // The bounds are inclusive, so the size is one more than their difference.
        return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Deletes the app cache directory and everything in it, including the directory itself; any
     * exception is dropped.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the remaining entries. A null path, or one that is neither a file nor a directory,
     * gives false.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursive(new File(file, child))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Makes sure the directory exists, then encodes the bitmap as PNG into Temp.jpg under
     * tempDirPath. It returns the result of compress, or false on an exception, and the stream is
     * closed in every case.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        if (!this.tempFile.exists()) {
            this.tempFile.mkdirs();
        }
        this.tempFile = new File(this.tempDirPath, "Temp.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.tempFile);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the smaller of the two ratios, so the whole image fits and keeps its aspect ratio. It
     * can scale up as well as down. Example: 2000x1000 into 1080x1800 gives ratioY 1.8 and width
     * ratio 0.54, so 0.54 wins and the result is 1080x540. A 500x500 image into the same box
     * becomes 1080x1080.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float dWidth = desiredWidth;
        float dHeight = desiredHeight;
        if (height != desiredHeight || width != desiredWidth) {
            float ratioY = dHeight / height;
            float sc = dWidth / width;
            if (sc >= ratioY) {
                sc = ratioY;
            }
            dHeight = height * sc;
            dWidth = width * sc;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) dWidth, (int) dHeight, true);
    }

    /**
     * Needs at least one recorded point, which processCrop checks. flag true keeps the image
     * inside the path (SRC_IN), and false keeps only what lies outside it (SRC_OUT).
     */
    public void applyCropMask(boolean flag) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The mask canvas has the screen size. Points and baseBitmap share its origin because the
        // container is sized to baseBitmap.
        Bitmap bitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, baseBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The 40 px normal blur feathers the mask, so the cut edge fades out instead of ending
        // sharply. With the default fill style, the area the path encloses is painted.
        paint.setMaskFilter(new BlurMaskFilter(40.f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path starts at the first recorded point and follows the others in order.
        path.moveTo(PathDrawView.points.get(0).x, PathDrawView.points.get(0).y);
        for (int i = 0; i < PathDrawView.points.size(); i++) {
            path.lineTo(PathDrawView.points.get(i).x, PathDrawView.points.get(i).y);
        }
        System.out.println("points" + PathDrawView.points.size());
        canvas.drawPath(path, paint);
        if (flag) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // Drawn after the path, so the transfer mode blends the image with the painted mask rather
        // than with empty pixels.
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        bitmap = trimTransparent(bitmap);
        resultImage.setImageBitmap(bitmap);
    }

    /**
     * Runs from CropRunnable while the progress dialog shows. Each exit path dismisses it,
     * directly here or through the runnables posted by openNextScreen.
     */
    public void processCrop() {
        // rootLayout has been invisible since onCreate. It is shown now so that captureScreen can
        // draw the result.
        rootLayout.setVisibility(View.VISIBLE);
        if (PathDrawView.points.size() == 0) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
            this.progressDialog.dismiss();
            return;
        }
        boolean closed = PathDrawView.isClosed();
        System.out.println("boolean_value" + closed);
        applyCropMask(closed);
        openNextScreen();
    }

    /**
     * Replaces the drawing view with a fresh one over baseBitmap, clears the shown result and
     * resizes the container to the bitmap again.
     */
    public void resetDrawView() {
        this.cropContainer.removeAllViews();
        this.resultImage.setImageBitmap(null);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.cropContainer.getLayoutParams();
        containerParams.height = baseBitmap.getHeight();
        containerParams.width = baseBitmap.getWidth();
        this.cropContainer.setLayoutParams(containerParams);
        this.drawView = new PathDrawView(this, baseBitmap);
        this.cropContainer.addView(this.drawView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_free_crop);
        // Listens for local broadcasts with this action until onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.adReceiver, new IntentFilter("AdLoadedNotification_share"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.adManager = new AdUnitIds(this);
        this.cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        this.resetView = (ImageView) findViewById(R.id.reset);
        this.doneView = (ImageView) findViewById(R.id.done);
        this.closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        this.closeButton = (ImageButton) findViewById(R.id.CloseView);
        this.showView = (ImageView) findViewById(R.id.show);
        this.resultImage = (ImageView) findViewById(R.id.our_image);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        this.rootLayout.setVisibility(View.INVISIBLE);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        // Subtracts 50 dp converted to pixels. At density 3.0, a 2400 px height becomes 2400 - 150
        // = 2250.
        this.screenHeight = (int) (this.screenHeight - getResources().getDisplayMetrics().density * 50.0f);
        getIntent().getStringExtra("image_Uri");
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.rl_ads);
        this.adManager.loadBanner(adLayout);
        // ImageHolder.bitmap must already hold the image, because scaleToFit reads its size at
        // once.
        Bitmap bitmap = ImageHolder.bitmap;
        baseBitmap = scaleToFit(bitmap, this.screenWidth, this.screenHeight);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.cropContainer.getLayoutParams();
        containerParams.height = baseBitmap.getHeight();
        containerParams.width = baseBitmap.getWidth();
        this.cropContainer.setLayoutParams(containerParams);
        this.drawView = new PathDrawView(this, baseBitmap);
        this.cropContainer.addView(this.drawView);
        this.resetView.setOnClickListener(new ResetClickListener(this));
        this.closeButton.setOnClickListener(new CloseViewListener(this));
        this.doneView.setOnClickListener(new ProcessClickListener(this));
        resetDrawView();
        this.drawButton = (ImageButton) findViewById(R.id.draw_on_image);
        this.drawButton.setOnClickListener(new DrawToastListener(this));
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.adReceiver);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        clearCache(this);
        super.onDestroy();
    }

    /**
     * Clears the layout background so that everything outside the cut stays transparent and
     * trimTransparent can remove it. Returns null if the bitmap cannot be created, for example
     * when the layout has a measured size of zero. If the draw fails, the bitmap is returned
     * blank.
     */
    public Bitmap captureScreen() {
        Bitmap returnedBitmap = null;
        try {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rootRelative);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            returnedBitmap = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            try {
                relativeLayout.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        } catch (Exception e2) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e2.getMessage());
        }
        return returnedBitmap;
    }

    /**
     * Both runnables are posted 500 ms later on a Handler for the calling thread, which here is
     * the main thread, since processCrop runs from a posted runnable.
     */
    public void openNextScreen() {
        if (this.erasing) {
            new Handler().postDelayed(new SaveResultRunnable(this), 500);
        } else {
            new Handler().postDelayed(new ShowSuitRunnable(this), 500);
        }
    }

    /**
     * Reads the boolean adLoaded extra from the local broadcast registered in onCreate.
     */
    class AdLoadedReceiver extends BroadcastReceiver {
        final FreeHandCropActivity activity;

        AdLoadedReceiver(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (isAdLoaded) {
                boolean isAdLoaded1 = activity.adLoaded;
            }
        }
    }

    class ShowSuitRunnable implements Runnable {
        final FreeHandCropActivity activity;

        ShowSuitRunnable(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The trimmed capture goes into the shared holder, where SuitSelectionActvity picks it
            // up as its preview.
            ImageHolder.croppedBitmap = trimTransparent(activity.captureScreen());
            Intent intent = new Intent(activity, SuitSelectionActvity.class);
            activity.startActivity(intent);
            activity.resultImage.setImageBitmap(null);
            activity.progressDialog.dismiss();
            activity.doneView.setVisibility(View.VISIBLE);
            // Finishing removes this screen from the back stack, so going back from the suit
            // screen does not land here.
            activity.finish();
        }
    }

    class SaveResultRunnable implements Runnable {
        final FreeHandCropActivity activity;

        SaveResultRunnable(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Stores the trimmed capture as the temporary file; the result code below depends on
            // whether that write worked.
            boolean saved = activity.saveBitmap(trimTransparent(activity.captureScreen()));
            Intent intent = new Intent();
            // imageUri must already be set. It is passed back with result code 3 once the file is
            // written, and with RESULT_CANCELED when writing fails.
            intent.putExtra("erase_image", activity.imageUri.toString());
            activity.setResult(saved ? 3 : RESULT_CANCELED, intent);
            activity.progressDialog.dismiss();
            activity.resultImage.setImageBitmap(null);
            activity.doneView.setVisibility(View.VISIBLE);
            activity.finish();
        }
    }

    /**
     * Only hides closeLayout; it does not finish the activity.
     */
    class CloseViewListener implements View.OnClickListener {
        final FreeHandCropActivity activity;

        CloseViewListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.closeLayout.setVisibility(View.INVISIBLE);
        }
    }

    class DrawToastListener implements View.OnClickListener {
        final FreeHandCropActivity activity;

        DrawToastListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(activity, "Draw on Image ", Toast.LENGTH_SHORT).show();
        }
    }

    class ResetClickListener implements View.OnClickListener {
        final FreeHandCropActivity activity;

        ResetClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.resetDrawView();
        }
    }

    class ProcessClickListener implements View.OnClickListener {
        final FreeHandCropActivity activity;

        ProcessClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is created before the delayed crop, because processCrop and both
            // runnables dismiss it. A tap while it shows is ignored, so only one dialog is open.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                return;
            }
            activity.progressDialog = ProgressDialog.show(activity, "Please Wait", "Image is processing");
            new Handler().postDelayed(new CropRunnable(this), 500);
        }

        /**
         * Runs processCrop through the listener's activity reference once the 500 ms delay has
         * passed.
         */
        class CropRunnable implements Runnable {
            final ProcessClickListener listener;

            CropRunnable(ProcessClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.activity.processCrop();
            }
        }
    }
}
