/*
 * Drives the video maker's flow under Robolectric: the home screen's storage permission handling
 * and its three buttons, the gallery picker's folder list and picture grid, and the arrange
 * screen. Selected pictures collect in the shared MyApp imageArray. Copies land in
 * BirthdaySongs/temp as zim1..zim8 and original1..original8, and the arrange screen reorders those
 * copies by swapping file contents. AsyncTasks run inline so one main-looper idle delivers their
 * results.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlato.birthdaysongmaker.MyApp;
import com.garlato.birthdaysongmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A 1000dp-tall screen lets the lists lay out enough rows for findViewHolderForAdapterPosition to
 * return holders at the positions the tests tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoMakerTest {

    /**
     * The pair the home screen asks for; results are passed back in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    private final File temp = new File(Environment.getExternalStorageDirectory(), "BirthdaySongs/temp");

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private LyricalVideoMakerActivity home() {
        return Robolectric.buildActivity(LyricalVideoMakerActivity.class).setup().get();
    }

    /**
     * Short class names are relative to the app package, hence the leading dot in the expected
     * names.
     */
    private String started(LyricalVideoMakerActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * An id of 0 taps the whole row; any other id taps that child view. Idling before lets the
     * list bind its rows, and idling after runs work the tap posted.
     */
    private static void click(RecyclerView list, int position, int id) {
        idleMainLooper();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        idleMainLooper();
    }

    @Test
    public void homeOpensEachScreenWhenStorageIsGranted() {
        // With both permissions granted up front, each button opens its screen straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LyricalVideoMakerActivity home = home();
        home.findViewById(R.id.ivBtnPortraitVideo).performClick();
        assertEquals(".lyriclavideomaker.ImageSelectActivity", started(home));
        assertTrue(MyApp.getInstance().isSquare);
        home.findViewById(R.id.ivBtnSquareVideo).performClick();
        assertEquals(".lyriclavideomaker.ImageSelectActivity", started(home));
        assertFalse(MyApp.getInstance().isSquare);
        home.findViewById(R.id.ivBtnMyCreation).performClick();
        assertEquals(".lyriclavideomaker.MyCreationActivity", started(home));
    }

    @Test
    public void homeAsksForStorageAndRepeatsTheButtonOnceGranted() {
        LyricalVideoMakerActivity home = home();
        home.findViewById(R.id.ivBtnMyCreation).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 12 is the one the activity's own onRequestPermissionsResult handles, so
        // tests call it with 12.
        assertEquals(12, asked.requestCode);
        home.onRequestPermissionsResult(12, STORAGE, new int[]{DENIED, DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Permission to access storage was denied!"));
        // The positive button asks again, which produces a new request record rather than the
        // first one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        // Once granted, the activity repeats the last pressed button, here My Creation.
        home.onRequestPermissionsResult(12, STORAGE, new int[]{GRANTED, GRANTED});
        assertEquals(".lyriclavideomaker.MyCreationActivity", started(home));

        // An empty results array is treated like a denial and shows the dialog again; its negative
        // button finishes the activity.
        home.onRequestPermissionsResult(12, STORAGE, new int[]{});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPartlyDeniedGrantCountsAsDenied() {
        LyricalVideoMakerActivity home = home();
        // One denied entry is enough to show the dialog and start nothing.
        home.onRequestPermissionsResult(12, STORAGE, new int[]{GRANTED, DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Starts the picker over a gallery folder "Camera" of nine pictures that MediaStore lists. */
    private ImageSelectActivity picker() throws Exception {
        // A camera's nine pictures, recorded in MediaStore and then written where it puts them.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Nine rows give the folder count of 9 checked below; each row is filed under DCIM/Camera,
        // which the picker lists as Camera.
        for (int i = 1; i <= 9; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "p" + i + ".jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The DATA column gives each row's file path, and a file with distinct content is written
        // there so every listed picture exists on disk.
        try (Cursor pictures = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (pictures.moveToNext()) {
                File picture = new File(pictures.getString(0));
                picture.getParentFile().mkdirs();
                Files.write(picture.toPath(), ("picture " + pictures.getPosition()).getBytes());
            }
        }
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
        RecyclerView folders = picker.findViewById(R.id.rvGalleryFolder);
        idleMainLooper();
        View cameraRow = folders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.tvFolderName)).getText().toString());
        assertEquals("9", ((TextView) cameraRow.findViewById(R.id.tvCount)).getText().toString());
        // Opening the folder swaps the folder list for the picture grid and sets the title to the
        // folder name.
        click(folders, 0, 0);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        return picker;
    }

    @Test
    public void picksEightPicturesAndCopiesThem() throws Exception {
        ImageSelectActivity picker = picker();
        RecyclerView grid = picker.findViewById(R.id.rvFolderItemList);
        for (int i = 0; i < 7; i++) {
            click(grid, i, 0);
        }
        picker.findViewById(R.id.llDone).performClick();
        // Seven of the required eight pictures are not enough, so Done only warns.
        assertEquals("Add 8 Images", ShadowToast.getTextOfLatestToast());
        click(grid, 7, 0);
        assertEquals("(8)", ((TextView) picker.findViewById(R.id.tvTotalCount)).getText().toString());
        // Pictures that can't be decoded are not copied, and the arrange screen doesn't open.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        picker.findViewById(R.id.llDone).performClick();
        idleMainLooper();
        assertEquals("Images could not be copied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Allowing invalid data again lets the same eight pictures decode, be copied and open the
        // arrange screen.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        picker.findViewById(R.id.llDone).performClick();
        idleMainLooper();
        for (int i = 1; i <= 8; i++) {
            assertTrue(new File(temp, "zim" + i + ".jpg").exists());
            assertTrue(new File(temp, "original" + i + ".jpg").exists());
        }
        assertEquals(ArrangeImageActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // Back from the grid returns to the folder list rather than closing the picker.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rvGalleryFolder).getVisibility());
        assertEquals("Gallery", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void removingFromTheStripUnchecksThePicture() throws Exception {
        ImageSelectActivity picker = picker();
        RecyclerView grid = picker.findViewById(R.id.rvFolderItemList);
        click(grid, 0, 0);
        click(grid, 1, 0);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCheck).getVisibility());
        String second = MyApp.getInstance().imageArray.get(1);
        // Removing the first strip entry drops it from imageArray and clears the check on its grid
        // picture, so only the second remains.
        click(picker.findViewById(R.id.rvImageList), 0, R.id.ivRemove);
        assertEquals(Collections.singletonList(second), MyApp.getInstance().imageArray);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCheck).getVisibility());
        // Tapping a checked picture again unchecks it and empties the selection.
        click(grid, 1, 0);
        assertTrue(MyApp.getInstance().imageArray.isEmpty());
    }

    @Test
    public void arrangingSwapsTheCopiesOnDisk() throws Exception {
        Robolectric.buildActivity(ImageSelectActivity.class).setup();
        temp.mkdirs();
        // Each copy holds "picture i", so a swap shows up in the file contents.
        for (int i = 1; i <= 8; i++) {
            Files.write(new File(temp, "zim" + i + ".jpg").toPath(), ("picture " + i).getBytes());
        }
        ArrangeImageActivity arrange = Robolectric.buildActivity(ArrangeImageActivity.class).setup().get();
        RecyclerView pictures = arrange.findViewById(R.id.rvArrange);
        assertEquals(8, pictures.getAdapter().getItemCount());
        // Tapping position 0 then position 2 swaps the first and third copies on disk, zim1.jpg
        // and zim3.jpg.
        click(pictures, 0, 0);
        click(pictures, 2, 0);
        assertEquals("picture 3", new String(Files.readAllBytes(new File(temp, "zim1.jpg").toPath())));
        assertEquals("picture 1", new String(Files.readAllBytes(new File(temp, "zim3.jpg").toPath())));
        arrange.findViewById(R.id.btnNext).performClick();
        assertEquals(LyricsActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
    }
}
