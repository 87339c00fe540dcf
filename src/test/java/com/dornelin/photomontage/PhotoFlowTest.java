/*
 * Robolectric tests for picking a photo and cutting it out by hand. Each crop test puts a plain
 * 300x300 blue photo in ImageHolder.bitmap and traces an outline on the PathDrawView with
 * Flow.touch. It then presses done, idles past the delayed step, and reads the cut-out from
 * ImageHolder.croppedBitmap once SuitSelectionActvity starts. PathDrawView keeps its points in a
 * static list that each new view clears, so isClosed reflects the latest view built.
 */
package com.dornelin.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.dornelin.photomontage.activity.DashboardActivity;
import com.dornelin.photomontage.activity.FreeHandCropActivity;
import com.dornelin.photomontage.activity.SuitSelectionActvity;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.view.PathDrawView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {
    /**
     * Returns a bitmap of the given size filled with one colour; EraserColorTest uses it too.
     */
    static Bitmap photo(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void pickAsksForStorageThenOpensTheCropScreen() throws Exception {
        // The bitmap is cleared first so that the final assertNotNull shows the pick itself set
        // it.
        ImageHolder.bitmap = null;
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.txt_click).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        // The request must carry 786, the same code that the later onRequestPermissionsResult
        // calls pass back.
        assertEquals(786, request.requestCode);
        // This takes off whatever the click already started, so the check after the denial sees
        // only what the denial started.
        shadowOf(dashboard).getNextStartedActivityForResult();

        dashboard.onRequestPermissionsResult(786, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());

        // Once permission is granted, a chooser is expected whose wrapped intent asks for any
        // image through GET_CONTENT.
        dashboard.onRequestPermissionsResult(786, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(dashboard).getNextStartedActivityForResult();
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        // A real 40x30 PNG in the cache dir is returned as the picker's result, so the activity
        // has a file to decode.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(40, 30, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(dashboard).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Flow.next(dashboard, FreeHandCropActivity.class);
        assertNotNull(ImageHolder.bitmap);
    }

    private FreeHandCropActivity cropScreen() {
        ImageHolder.bitmap = photo(300, 300, Color.BLUE);
        return Robolectric.buildActivity(FreeHandCropActivity.class).setup().get();
    }

    private PathDrawView drawView(FreeHandCropActivity crop) {
        return (PathDrawView) ((ViewGroup) crop.findViewById(R.id.crop_it)).getChildAt(0);
    }

    private FreeHandCropActivity cropAfterDrawing(boolean closed, float... outline) {
        FreeHandCropActivity crop = cropScreen();
        Flow.touch(drawView(crop), outline);
        // The outline counts as closed only with at least three points and an end within 80px of
        // its start; Flow.touch adds the up event as one more point.
        assertEquals(closed, PathDrawView.isClosed());
        crop.findViewById(R.id.done).performClick();
        // This advances the main looper by 1200ms so the work that done posts with a delay can
        // run.
        Flow.idle(1200);
        return crop;
    }

    @Test
    public void closedOutlineKeepsTheInsideTrimmedAndOpensSuitSelection() {
        // a 100px square, started in the middle of its top edge; the mask's blur widens it by under 60px a side
        FreeHandCropActivity crop = cropAfterDrawing(true, 150, 100, 200, 100, 200, 200, 100, 200, 100, 100, 145, 100);
        // The outline starts at (150,100) and ends at (145,100), 5px apart, so it is closed. The
        // cut must be wider and taller than the 100px square but under 220, opaque at its centre
        // and transparent at its corner.
        Flow.next(crop, SuitSelectionActvity.class);
        Bitmap cut = ImageHolder.croppedBitmap;
        assertTrue(cut.getWidth() + "x" + cut.getHeight(), cut.getWidth() > 100 && cut.getWidth() < 220
                && cut.getHeight() > 100 && cut.getHeight() < 220);
        assertTrue(Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)) > 200);
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        // The crop screen is expected to finish once it hands over the cut.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void openOutlineKeepsTheOutside() {
        // a 200px square open along its top edge
        FreeHandCropActivity crop = cropAfterDrawing(false, 110, 60, 60, 60, 60, 260, 260, 260, 260, 60, 210, 60);
        // The start (110,60) and end (210,60) are 100px apart, over the 80px limit, so the outline
        // is open. The cut then keeps the outside of the square: transparent at the centre and
        // opaque a tenth of the way in.
        Flow.next(crop, SuitSelectionActvity.class);
        Bitmap cut = ImageHolder.croppedBitmap;
        assertTrue(cut.getWidth() + "x" + cut.getHeight(), cut.getWidth() > 300);
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertTrue(Color.alpha(cut.getPixel(cut.getWidth() / 10, cut.getHeight() / 2)) > 150);
    }

    /**
     * The tap case passes (150,150) twice. Flow.touch turns that into down, move and up at one
     * spot: three points 0px apart, the fewest isClosed accepts, with nothing inside.
     */
    @Test
    public void trimKeepsContentOnEveryEdgeAndAnEmptyCutOutStillOpensSuitSelection() {
        Bitmap edges = photo(4, 3, Color.TRANSPARENT);
        edges.setPixel(0, 0, Color.RED);
        edges.setPixel(3, 2, Color.RED);
        // Content sits at (0,0) and (3,2), the two extreme corners, so trimming must keep all 4x3
        // pixels rather than dropping any edge row or column.
        Bitmap trimmed = FreeHandCropActivity.trimTransparent(edges);
        assertEquals("4x3", trimmed.getWidth() + "x" + trimmed.getHeight());
        // a tap in place closes an outline with nothing inside it
        Flow.next(cropAfterDrawing(true, 150, 150, 150, 150), SuitSelectionActvity.class);
    }

    @Test
    public void doneWithoutAnOutlineAsksToCrop() {
        FreeHandCropActivity crop = cropScreen();
        crop.findViewById(R.id.done).performClick();
        Flow.idle(1200);
        // With no points, done is expected only to ask for a crop: no screen starts and the
        // activity stays open.
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void resetStartsANewOutlineAndThePanelButtonsAnswer() {
        FreeHandCropActivity crop = cropScreen();
        PathDrawView first = drawView(crop);
        Flow.touch(first, 10, 10, 50, 50);
        crop.findViewById(R.id.reset).performClick();
        // reset must put a new PathDrawView in crop_it. Its constructor clears the static points,
        // so the earlier stroke's points are gone.
        assertNotSame(first, drawView(crop));
        assertTrue(PathDrawView.points.isEmpty());

        // CloseView and closeView are different ids; clicking the first is expected to hide the
        // second.
        crop.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, crop.findViewById(R.id.closeView).getVisibility());
        crop.findViewById(R.id.draw_on_image).performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }
}
