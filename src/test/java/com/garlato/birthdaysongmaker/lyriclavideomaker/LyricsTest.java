/*
 * Runs LyricsActivity under Robolectric against a local LyricSongServer that serves a temporary
 * folder of category subfolders holding empty mp3 files. Each test points ApiUtils' static base
 * address at that server, builds the activity and idles the main looper so the fetched song lists
 * reach the pager's RecyclerView pages. Playback goes through the static LyricsActivity.mp player.
 * Its durations come from ShadowMediaPlayer media info that playable registers before a path is
 * played.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlato.birthdaysongmaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lyricsongserver.LyricSongServer;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    /**
     * JUnit creates the folder before each test and deletes it after, so every test starts from
     * the same three song files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private LyricsActivity activity;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work now runs inline on the calling thread, so idling the main
        // looper is enough to deliver fetched lists and downloads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new File(folder.newFolder("bollywood"), "Happy Day.mp3").createNewFile();
        // The bollywood folder already exists from the line above, and TemporaryFolder.newFolder
        // throws for an existing name, so the second song is placed by path.
        new File(folder.getRoot(), "bollywood/Sunny.mp3").createNewFile();
        new File(folder.newFolder("dialog"), "Hello.mp3").createNewFile();
        server = LyricSongServer.start(folder.getRoot(), 0);
        // The port is read back from the running server rather than assumed, so the address
        // matches whatever port it bound.
        setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // A zero delay stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** ApiUtils' base address is its private static field: point it at the stand-in. */
    private static void setServer(String address) throws Exception {
        Field baseurl = ApiUtils.class.getDeclaredField("baseurl");
        baseurl.setAccessible(true);
        baseurl.set(null, address);
    }

    private void start() {
        activity = Robolectric.buildActivity(LyricsActivity.class).setup().get();
        // Lets posted work from the first fetch run so the first pages hold their rows before the
        // test reads them.
        idleMainLooper();
    }

    /**
     * Searches only fragments already added to the activity and matches on their "category"
     * argument. A fragment's view is the list itself; it throws AssertionError if no page has that
     * category.
     */
    private RecyclerView page(String category) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (category.equals(fragment.requireArguments().getString("category"))) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no page " + category);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static void playable(String path, int duration) {
        // Without this info the shadow player rejects the path. The 0 is the preparation delay, so
        // prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    @Test
    public void listsACategoryAndPlaysTheTappedSong() {
        // The tapped song is expected to be downloaded to this file, which the song is made
        // playable under.
        String song = new File(Environment.getExternalStorageDirectory(), "BirthdaySongs/Happy Day.mp3").getPath();
        playable(song, 185000);
        start();
        assertEquals("Montserrat-Regular_0.otf", shadowOf(((TextView) activity.findViewById(R.id.title)).getTypeface()).getFontDescription().getFamilyName());
        RecyclerView songs = page("bollywood");
        assertEquals(2, songs.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = songs.findViewHolderForAdapterPosition(0);
        assertEquals("Happy Day.mp3", ((TextView) row.itemView.findViewById(R.id.tvSongName)).getText().toString());
        row.itemView.performClick();
        idleMainLooper();
        assertTrue(new File(song).exists());
        assertTrue(LyricsActivity.mp.isPlaying());
        // 185000 ms is 185 s, that is 3 minutes and 5 seconds.
        assertEquals("03:05", text(R.id.end_time));
        // The holder is looked up again so the icon is read from the row as it is bound after the
        // tap.
        row = songs.findViewHolderForAdapterPosition(0);
        ImageView icon = row.itemView.findViewById(R.id.ivPlay);
        assertEquals(R.drawable.l_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Advancing 2500 ms shows whole seconds only, so the label reads 2.
        assertEquals("00:02", text(R.id.start_time));
        assertTrue(((SeekBar) activity.findViewById(R.id.player_seek)).getProgress() >= 2000);
        row.itemView.performClick();
        assertFalse(LyricsActivity.mp.isPlaying());
        assertEquals(R.drawable.ic_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping the dialog tab moves the pager to page 1 and makes that category's list readable
        // through page.
        activity.findViewById(R.id.rbDialog).performClick();
        idleMainLooper();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView dialog = page("dialog");
        assertEquals("Hello.mp3", ((TextView) dialog.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSongName)).getText().toString());
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        start();
        int checked = ContextCompat.getColor(activity, R.color.rb_checked_txt);
        int unchecked = ContextCompat.getColor(activity, R.color.rb_uncheck_txt);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Moving the pager alone must check the matching radio button and recolour both buttons.
        pager.setCurrentItem(5);
        assertEquals(R.id.rbBhojpuri, ((RadioGroup) activity.findViewById(R.id.rgCategory)).getCheckedRadioButtonId());
        assertEquals(checked, color(R.id.rbBhojpuri));
        assertEquals(unchecked, color(R.id.rbBollywood));
        activity.findViewById(R.id.rbLove).performClick();
        assertEquals(9, pager.getCurrentItem());
        assertEquals(checked, color(R.id.rbLove));
        assertEquals(unchecked, color(R.id.rbBhojpuri));
    }

    @Test
    public void seekUpdationShowsMinutesPastAnHourAndPadsShortTimes() {
        start();
        playable("/songs/long.mp3", 3725000);
        playable("/songs/short.mp3", 7000);
        LyricsActivity.music_path = "/songs/long.mp3";
        LyricsActivity.setPlayer(new ImageView(activity));
        // 3725000 ms is 3725 s, which shows as 62 minutes and 5 seconds, with minutes not folded
        // into hours.
        assertEquals("62:05", text(R.id.end_time));
        LyricsActivity.music_path = "/songs/short.mp3";
        LyricsActivity.setPlayer(new ImageView(activity));
        assertEquals("00:07", text(R.id.end_time));
        assertEquals("00:00", text(R.id.start_time));
    }

    @Test
    public void reopeningOrLeavingReleasesThePlayer() {
        ActivityController<LyricsActivity> first = Robolectric.buildActivity(LyricsActivity.class).setup();
        MediaPlayer old = LyricsActivity.mp;
        ActivityController<LyricsActivity> second = Robolectric.buildActivity(LyricsActivity.class).setup();
        // Setting up a second activity must release the player the first one created, leaving it
        // in State.END.
        assertEquals(State.END, shadowOf(old).getState());
        MediaPlayer current = LyricsActivity.mp;
        first.destroy();
        // Destroying the older activity must not release the player the newer one now owns.
        assertNotEquals(State.END, shadowOf(current).getState());
        second.destroy();
        assertEquals(State.END, shadowOf(current).getState());
    }

    @Test
    public void anEmptyOrFailedAnswerLeavesThePageEmpty() throws Exception {
        start();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idleMainLooper();
        assertEquals(0, page("birthday").getAdapter().getItemCount());
        // With the server stopped, the new activity's request fails and the first page must still
        // show no rows.
        server.stop(0);
        start();
        assertEquals(0, page("bollywood").getAdapter().getItemCount());
    }
}
