/*
 * Tests MyCreationActivity's list of saved videos under external storage BirthdaySongs/Video, and
 * the PlayVideoActivity it opens. Videos are small files whose modification times fix their order.
 * Tapping a row starts the player for a result. The player's delete sends RESULT_OK back, which
 * makes the list reload. When the folder has no videos, the error text shows and the list is
 * empty.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlato.birthdaysongmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    private final File videos = new File(Environment.getExternalStorageDirectory(), "BirthdaySongs/Video");

    /**
     * Writes the file name as its content and sets its modification time in milliseconds, which
     * the list's order follows.
     */
    private File video(String name, long modified) throws Exception {
        videos.mkdirs();
        File file = new File(videos, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    private Intent open(MyCreationActivity creations, int position) {
        // Idling first lets the list bind its rows, so a holder exists at the position.
        idleMainLooper();
        ((RecyclerView) creations.findViewById(R.id.rvVideo)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row starts the player for a result, so the intent is taken from the for-result
        // record.
        return shadowOf(creations).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listsVideosNewestFirstAndReloadsAfterADelete() throws Exception {
        File old = video("old.mp4", 1000000);
        File temp = video("temp_1.mp4", 2000000);
        File newest = video("new.mp4", 3000000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.rvVideo);
        // Loading the list deletes temp_ files, so only two of the three videos are listed.
        assertFalse(temp.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.findViewById(R.id.tvError).getVisibility());

        // Times 3000000 > 2000000 > 1000000 put new.mp4 at position 0.
        Intent play = open(creations, 0);
        assertEquals(newest.getPath(), play.getStringExtra("outpath"));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals(newest.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        // Back finishes the player without deleting, so the result stays RESULT_CANCELED.
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());

        player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        player.findViewById(R.id.btnDelete).performClick();
        assertFalse(newest.exists());
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Delivering the result by hand makes the list reload from disk, leaving only old.mp4.
        shadowOf(creations).receiveResult(play, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(old.getPath(), open(creations, 0).getStringExtra("outpath"));
    }

    @Test
    public void showsTheMessageWhenThereAreNoVideos() {
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.tvError).getVisibility());
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.rvVideo)).getAdapter().getItemCount());
    }
}
