/*
 * Robolectric tests for the eraser and colour screens. Each test fills the static images in
 * ImageHolder before building the activity that shows them. It then drives the PaintView or the
 * buttons with Flow touches and clicks. Results are read back as pixel alpha, background colours,
 * visibility and the screens started.
 */
package com.dornelin.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dornelin.photomontage.activity.ColorActivity;
import com.dornelin.photomontage.activity.EraserActivity;
import com.dornelin.photomontage.activity.ShareImageActivity;
import com.dornelin.photomontage.data.TransparencyState;
import com.dornelin.photomontage.image.ImageHolder;
import com.dornelin.photomontage.paint.PaintView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EraserColorTest {
    /**
     * The background colour a tool's button is expected to have while that tool is selected.
     */
    private static final int LIT = 0x90ffffff;

    private EraserActivity eraser;
    private PaintView paint;

    /** The eraser on a 90x250 photo in three upright stripes: red, a red 20 darker, a red 55 darker. */
    private void openEraser() {
        openEraser(Bitmap.createBitmap(90, 250, Bitmap.Config.ARGB_8888), 0, 250);
    }

    /**
     * This paints three 30-wide stripes over x 0 to 90 between rows top and bottom, and every
     * other pixel stays transparent. For example, top 40 and bottom 220 leave rows 0 to 39 and
     * rows 220 onward empty.
     */
    private void openEraser(Bitmap photo, int top, int bottom) {
        Canvas canvas = new Canvas(photo);
        Paint fill = new Paint();
        int[] reds = {255, 235, 200};
        for (int i = 0; i < 3; i++) {
            fill.setColor(Color.rgb(reds[i], 0, 0));
            canvas.drawRect(30 * i, top, 30 * i + 30, bottom, fill);
        }
        // The photo goes into croppedBitmap and a small black image into suitBitmap before the
        // activity is built. The paint view is then taken as the first child of paintlayout.
        ImageHolder.croppedBitmap = photo;
        ImageHolder.suitBitmap = PhotoFlowTest.photo(10, 10, Color.BLACK);
        eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        paint = (PaintView) ((ViewGroup) eraser.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    private int lit(int id) {
        // The highlight is read as the colour of a ColorDrawable background; any other drawable
        // type fails the cast.
        return ((ColorDrawable) eraser.findViewById(id).getBackground()).getColor();
    }

    private int alpha(int x, int y) {
        // This reads the paint view's own bitmap rather than what is drawn on screen. In these
        // tests 0 means erased and 255 untouched.
        return Color.alpha(paint.getBitmap().getPixel(x, y));
    }

    @Test
    public void moveModeMovesThePhoto() {
        openEraser();
        // Mode 1 is expected on opening, with the zoom tool highlighted.
        assertEquals(1, paint.getMode());
        assertEquals(LIT, lit(R.id.l_zoom));
        // Dragging from (10,10) to (40,50) shifts the drawn photo by (30,40). Screen pixel (45,60)
        // then shows photo pixel (15,20) in the red stripe, and (15,20) shows nothing. The bitmap
        // itself is unchanged, so (5,5) keeps alpha 255.
        Flow.touch(paint, 10, 10, 40, 50);
        Bitmap shown = Flow.draw(paint);
        assertEquals(0, Color.alpha(shown.getPixel(15, 20)));
        assertEquals(Color.RED, shown.getPixel(45, 60));
        assertEquals(255, alpha(5, 5));
    }

    @Test
    public void eraseModeErasesAboveTheFingerAndTheSlidersChangeTheNextStroke() {
        openEraser();
        // Clicking zoom is expected to switch to mode 2, the erase mode.
        eraser.findViewById(R.id.zoom).performClick();
        assertEquals(2, paint.getMode());
        assertEquals(LIT, lit(R.id.l_erase));
        // the finger runs along y = 200; the default offset of 150 erases along y = 50, 30 wide
        Flow.touch(paint, 10, 200, 45, 200, 80, 200);
        // The assertions bound the erased band: rows 50 and 60 are cleared, while row 70 and the
        // finger's own row 200 are kept.
        assertEquals(0, alpha(45, 50));
        assertEquals(0, alpha(45, 60));
        assertEquals(255, alpha(45, 70));
        assertEquals(255, alpha(45, 200));

        ((SeekBar) eraser.findViewById(R.id.seek)).setProgress(60);
        ((SeekBar) eraser.findViewById(R.id.seek_distance)).setProgress(0);
        // With size 60 and distance 0, the next stroke is expected to clear rows 150 and 175 but
        // keep row 190.
        Flow.touch(paint, 10, 200, 45, 200, 80, 200);
        assertEquals(0, alpha(45, 150));
        assertEquals(0, alpha(45, 175));
        assertEquals(255, alpha(45, 190));
    }

    @Test
    public void undoAndRedoStepThroughTheErasing() {
        openEraser();
        eraser.findViewById(R.id.zoom).performClick();
        Flow.touch(paint, 10, 200, 80, 200);
        // Undo restores row 50, and the first redo clears it again. The second redo has nothing
        // left to redo, so the row stays cleared.
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(255, alpha(45, 50));
        eraser.findViewById(R.id.redo).performClick();
        assertEquals(0, alpha(45, 50));
        eraser.findViewById(R.id.redo).performClick();
        assertEquals(0, alpha(45, 50));
    }

    @Test
    public void autoEraseClearsTheTouchedColourWithinTheThreshold() {
        openEraser();
        eraser.findViewById(R.id.auto_erase).performClick();
        // Auto erase is mode 3, and it is expected to show the threshold panel.
        assertEquals(3, paint.getMode());
        assertEquals(LIT, lit(R.id.l_auto_erase));
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.Threshold_layout).getVisibility());
        // a tap at y = 250 lands on y = 100 of the first stripe; the threshold of 20 takes in the second
        Flow.touch(paint, 10, 250);
        // The stripes step down 20 and then 55 in red. At threshold 20 the first two stripes are
        // cleared, even at (45,5) far from the tap, while the third stripe at (75,100) stays.
        assertEquals(0, alpha(10, 100));
        assertEquals(0, alpha(45, 5));
        assertEquals(255, alpha(75, 100));

        // Undo restores the photo, so the second tap starts from untouched stripes. At threshold
        // 10, the step of 20 to the second stripe is too large, so only the first stripe is
        // cleared.
        eraser.findViewById(R.id.undo).performClick();
        ((SeekBar) eraser.findViewById(R.id.seek_thresold)).setProgress(10);
        Flow.touch(paint, 10, 250);
        assertEquals(0, alpha(10, 100));
        assertEquals(255, alpha(45, 100));
    }

    @Test
    public void panelsAndTheCheckerboardToggle() {
        openEraser();
        View sizePanel = eraser.findViewById(R.id.seekbar_layout), thresholdPanel = eraser.findViewById(R.id.Threshold_layout);
        eraser.findViewById(R.id.l_brush).performClick();
        assertEquals(View.VISIBLE, sizePanel.getVisibility());
        assertEquals(LIT, lit(R.id.l_brush));
        ((ViewGroup) eraser.findViewById(R.id.tool_bar)).getChildAt(4).performClick();
        assertEquals(View.INVISIBLE, sizePanel.getVisibility());
        assertEquals(View.VISIBLE, thresholdPanel.getVisibility());
        eraser.findViewById(R.id.brush).performClick();
        assertEquals(View.INVISIBLE, eraser.findViewById(R.id.seek).getVisibility());

        // The first click on light_trans is expected to set TransparencyState.mode to 2 and give
        // paintlayout the transparent_2 background. The second click brings the mode back to 1.
        eraser.findViewById(R.id.light_trans).performClick();
        assertEquals(2, TransparencyState.mode);
        assertEquals(R.drawable.transparent_2,
                shadowOf(eraser.findViewById(R.id.paintlayout).getBackground()).getCreatedFromResId());
        eraser.findViewById(R.id.light_trans).performClick();
        assertEquals(1, TransparencyState.mode);

        eraser.findViewById(R.id.back).performClick();
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void doneCropsTheResultToItsContentAndOpensTheColourScreen() {
        // the stripes fill rows 40 to 219 of a 100 wide, 300 high photo
        openEraser(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 40, 220);
        eraser.findViewById(R.id.donelayout).performClick();
        // This runs the main looper past delayed work before the test looks for the colour screen.
        Flow.idle(1100);
        Flow.next(eraser, ColorActivity.class);
        // The stripes span 90 columns and rows 40 to 219. Trimming the 100x300 result to its
        // content therefore gives 90x180, dropping the 10 empty right columns and the empty rows
        // above and below.
        assertEquals(90, ImageHolder.currentBitmap.getWidth());
        assertEquals(180, ImageHolder.currentBitmap.getHeight());
    }

    private ColorActivity openColour() {
        // A plain white 60x80 image makes the tint and background checks easy to read; the
        // assertion below expects the screen's ImageView to show exactly this bitmap.
        ImageHolder.currentBitmap = PhotoFlowTest.photo(60, 80, Color.WHITE);
        ImageHolder.suitBitmap = PhotoFlowTest.photo(10, 10, Color.BLACK);
        return Robolectric.buildActivity(ColorActivity.class).setup().get();
    }

    @Test
    public void skinTonesTintThePhoto() {
        ColorActivity colour = openColour();
        ImageView photo = colour.findViewById(R.id.img_image);
        assertEquals(ImageHolder.currentBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        colour.findViewById(R.id.ll_select_suit).performClick();
        assertEquals(View.VISIBLE, colour.findViewById(R.id.rl_beauty_color).getVisibility());
        assertEquals(View.INVISIBLE, colour.findViewById(R.id.rl_color_gradients).getVisibility());
        // Idling lets the RecyclerView lay out its items, so a holder exists at position 2.
        Flow.idle(100);
        ((RecyclerView) colour.findViewById(R.id.recyel_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // PorterDuffColorFilter compares by colour and mode, so this checks that the third skin
        // tone multiplies the photo by F1C27D.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#F1C27D"), PorterDuff.Mode.MULTIPLY), photo.getColorFilter());
    }

    @Test
    public void colourPickerSetsTheBackgroundOnlyWhenConfirmed() {
        ColorActivity colour = openColour();
        View canvas = colour.findViewById(R.id.rl_screen);
        // Cancel runs before OK because the background must still be white after cancelling. Once
        // OK has set red, a cancel check could no longer be told apart.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            colour.findViewById(R.id.rl_color).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            View wheel = shadowOf(dialog).getView();
            Flow.idle(100);
            // the middle of the right edge: the outermost ring at hue 0, full red
            Flow.touch(wheel, wheel.getWidth() - 2, wheel.getHeight() / 2f);
            dialog.getButton(button).performClick();
            // This lets anything the button posted reach the canvas before its background colour
            // is read.
            Flow.idle(0);
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? Color.RED : Color.WHITE,
                    ((ColorDrawable) canvas.getBackground()).getColor());
        }
    }

    @Test
    public void gradientsSetTheBackgroundAndTheTabsSwitchPanels() {
        ColorActivity colour = openColour();
        colour.findViewById(R.id.rl_gradients).performClick();
        assertEquals(View.VISIBLE, colour.findViewById(R.id.rl_gradient).getVisibility());
        Flow.idle(100);
        RecyclerView gradients = colour.findViewById(R.id.recyel_view_gradients);
        assertEquals(20, gradients.getAdapter().getItemCount());
        // The 20 gradients are expected to map position 4 to gradient5, since positions count from
        // zero and the drawable names from one.
        gradients.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(R.drawable.gradient5, shadowOf(colour.findViewById(R.id.rl_screen).getBackground()).getCreatedFromResId());

        // rl_back and ll_edit are each expected to leave their panel and bring back the colour and
        // gradient choices.
        colour.findViewById(R.id.rl_back).performClick();
        assertEquals(View.VISIBLE, colour.findViewById(R.id.rl_color_gradients).getVisibility());
        assertEquals(View.INVISIBLE, colour.findViewById(R.id.rl_gradient).getVisibility());
        colour.findViewById(R.id.ll_select_suit).performClick();
        colour.findViewById(R.id.ll_edit).performClick();
        assertEquals(View.VISIBLE, colour.findViewById(R.id.rl_color_gradients).getVisibility());
        assertEquals(View.INVISIBLE, colour.findViewById(R.id.rl_beauty_color).getVisibility());
    }

    @Test
    public void saveWritesTheCanvasAndOpensTheShareScreen() throws Exception {
        ColorActivity colour = openColour();
        colour.findViewById(R.id.ll_save).performClick();
        // The first save must write a non-empty .jpg into ImageHolder.imageFile and start the
        // share screen. Flow.next takes that intent off the queue, so after blockAlbum the null
        // next intent shows the second save started nothing.
        assertTrue(ImageHolder.imageFile.getName().endsWith(".jpg"));
        assertTrue(ImageHolder.imageFile.length() > 0);
        Flow.next(colour, ShareImageActivity.class);
        SuitShareAlbumTest.blockAlbum();
        colour.findViewById(R.id.ll_save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(colour).getNextStartedActivity());
    }
}
