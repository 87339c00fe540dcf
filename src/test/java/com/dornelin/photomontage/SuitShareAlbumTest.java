/*
 * Covers the photo screens in Robolectric: the suit screen, saving, the share screen, deleting and
 * the album. Input goes to the screens through ImageHolder's static fields, croppedBitmap and
 * imageFile, which must be set before an activity is built. Results are read back from
 * croppedBitmap, suitBitmap and imageFile. Saved images sit in a Man_Photo_Suits folder under
 * external storage. savedImage writes JPEGs there, and blockAlbum puts a plain file at that
 * folder's path so the next save fails.
 */
package com.dornelin.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.dornelin.photomontage.activity.AlbumActivity;
import com.dornelin.photomontage.activity.DashboardActivity;
import com.dornelin.photomontage.activity.EraserActivity;
import com.dornelin.photomontage.activity.ShareImageActivity;
import com.dornelin.photomontage.activity.SuitSelectionActvity;
import com.dornelin.photomontage.image.ImageHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuitShareAlbumTest {
    private static File album() {
        return new File(Environment.getExternalStorageDirectory(), "Man_Photo_Suits");
    }

    private SuitSelectionActvity suitScreen() {
        // A 60x80 red photo is set before the build, because the screen reads it during setup.
        ImageHolder.croppedBitmap = PhotoFlowTest.photo(60, 80, Color.RED);
        return Robolectric.buildActivity(SuitSelectionActvity.class).setup().get();
    }

    private Bitmap suit(int resId) {
        // The decoded resource is compared by pixels with sameAs, not by identity.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
    }

    /** Puts a file where the album folder belongs, in place of the one image just saved there. */
    static void blockAlbum() throws Exception {
        // The image goes first so the folder is empty, since File.delete only removes empty
        // directories; createNewFile then puts a regular file at that path.
        ImageHolder.imageFile.delete();
        album().delete();
        album().createNewFile();
    }

    static File savedImage(String name) throws Exception {
        album().mkdirs();
        File file = new File(album(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 50x50 green JPEG at quality 90.
            PhotoFlowTest.photo(50, 50, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void suitScreenShowsTheCutOutOverTheDefaultSuitAndDragsIt() {
        SuitSelectionActvity screen = suitScreen();
        ImageView image = screen.findViewById(R.id.img_image);
        assertSame(ImageHolder.croppedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue(ImageHolder.suitBitmap.sameAs(suit(R.drawable.img_7)));

        float x = image.getX(), y = image.getY();
        // Drags from (10,10) through (40,30) to (60,50); the net move is +50, +40, which the
        // view's position must follow within 0.5.
        Flow.touch(image, 10, 10, 40, 30, 60, 50);
        assertEquals(x + 50, image.getX(), 0.5);
        assertEquals(y + 40, image.getY(), 0.5);
    }

    @Test
    public void selectSuitListsTheSuitsAndATapSetsOne() {
        SuitSelectionActvity screen = suitScreen();
        screen.findViewById(R.id.ll_select_suit).performClick();
        Flow.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView suits = dialog.findViewById(R.id.recyel_view);
        // The list holds 27 suits; tapping position 3 selects img_4 and closes the dialog.
        assertEquals(27, suits.getAdapter().getItemCount());
        suits.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ImageHolder.suitBitmap.sameAs(suit(R.drawable.img_4)));

        screen.findViewById(R.id.ll_select_suit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the suit picked before.
        dialog.findViewById(R.id.immg_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ImageHolder.suitBitmap.sameAs(suit(R.drawable.img_4)));
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreenWhileEditOpensTheEraser() throws Exception {
        SuitSelectionActvity screen = suitScreen();
        screen.findViewById(R.id.ll_save).performClick();
        File saved = ImageHolder.imageFile;
        assertEquals(album(), saved.getParentFile());
        try (FileInputStream in = new FileInputStream(saved)) {
            // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Flow.next(screen, ShareImageActivity.class);
        blockAlbum();
        screen.findViewById(R.id.ll_save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // This relies on the earlier ShareImageActivity launch already being off the queue.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.ll_edit).performClick();
        assertEquals(EraserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private ShareImageActivity shareScreen() throws Exception {
        Glide.tearDown(); // Glide outlives the application Robolectric makes for each test
        // The image file must be set before the share screen is built, since it loads that file.
        ImageHolder.imageFile = savedImage("1.jpg");
        return Robolectric.buildActivity(ShareImageActivity.class).setup().get();
    }

    @Test
    public void shareScreenShowsTheImageAndANativeAd() throws Exception {
        ShareImageActivity share = shareScreen();
        ImageView image = share.findViewById(R.id.img_share);
        Flow.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        LinearLayout ads = share.findViewById(R.id.native_ad_container);
        // The ad view is expected as the container's first child.
        UnifiedNativeAdView ad = (UnifiedNativeAdView) ads.getChildAt(0);
        assertEquals("Sample ad", ((TextView) ad.getHeadlineView()).getText().toString());
    }

    @Test
    public void shareSendsTheImageToTheChosenAppAndSurvivesAMissingOne() throws Exception {
        ShareImageActivity share = shareScreen();
        // The buttons and apps arrays are paired by index.
        int[] buttons = {R.id.img_fb, R.id.img_whatapp, R.id.img_insta};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The image goes out as a content URI of the app's provider.
            assertEquals("com.dornelin.photomontage.provider", stream.getAuthority());
        }
        share.findViewById(R.id.img_all_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // From here on, starting an activity that nothing resolves throws, which stands for an app
        // that is not installed; the screen must catch that and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.img_whatapp).performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheImage() throws Exception {
        ShareImageActivity share = shareScreen();
        share.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the tasks the dialog click posted before checking.
        Flow.idle(0);
        assertTrue(ImageHolder.imageFile.exists());
        assertFalse(share.isFinishing());

        share.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle(0);
        assertFalse(ImageHolder.imageFile.exists());
        // A delete sets RESULT_OK before finishing; cancelling leaves the file and the screen as
        // they were.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
        assertEquals("Image Delete Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumListsTheSavedImagesAndATapOpensTheShareScreen() throws Exception {
        savedImage("1.jpg");
        savedImage("2.jpg");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.txt_alub).performClick();
        AlbumActivity album = Flow.next(dashboard, AlbumActivity.class);
        Flow.idle(100);
        RecyclerView grid = album.findViewById(R.id.recy_album);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 maps to the second name File.list returns for the folder.
        assertEquals(new File(album(), album().list()[1]), ImageHolder.imageFile);
        // The share screen is started for a result with request code 100.
        assertEquals(100, shadowOf(album).getNextStartedActivityForResult().requestCode);
        album.findViewById(R.id.img_back).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void albumOfAMissingFolderIsEmpty() {
        // Nothing is saved before this screen opens, so its adapter has no items.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.recy_album)).getAdapter().getItemCount());
    }
}
