/*
 * Robolectric tests of the server song list screen against a real HTTP server that serves a
 * temporary folder, where only Alpha Song.mp3 has a file. Each test builds the screen, puts three
 * JSON catalogues into Al_List (one per tab, in the order English, Hindi, Instrumental) and
 * registers durations so ShadowMediaPlayer can play songs that have them. Each click is followed
 * by idling the main looper, so posted work and AsyncTask results land before the asserts.
 */
package com.garlato.birthdaysongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import lyricsongserver.LyricSongServer;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private Activity_List_of_server_song activity;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs at once on the calling thread; its results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The file name has a space, so the catalogue's Alpha+Song.mp3 can only be fetched once it
        // is written as Alpha%20Song.mp3.
        Files.write(new File(folder.newFolder("songs"), "Alpha Song.mp3").toPath(), "alpha song bytes".getBytes());
        // Port 0 is passed and the bound port is read back from the server's address, so the tests
        // do not depend on a fixed port.
        server = LyricSongServer.start(folder.getRoot(), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/songs/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the screen as the launcher does, then gives it a catalogue as the hidden address would. */
    private void startWithCatalogue() {
        activity = Robolectric.buildActivity(Activity_List_of_server_song.class).setup().get();
        // Lets the screen's first load finish before the catalogue is added by hand.
        idleMainLooper();
        // Every URL uses + for spaces. Only Alpha Song exists on the server; Zed Song and abc have
        // only the media info below.
        activity.Al_List.add("[\"" + base + "Zed+Song.mp3\",\"" + base + "Alpha+Song.mp3\",\"" + base + "abc.mp3\"]");
        activity.Al_List.add("[\"" + base + "Happy+Birthday.mp3\"]");
        activity.Al_List.add("[\"" + base + "Piano.mp3\"]");
        // Durations are in milliseconds and keyed by the %20 form of the URL, the form the player
        // is given: 185000 ms is 185 s, shown as 3:05.
        song("Alpha%20Song.mp3", 185000);
        // 3725000 ms is 3725 s, one hour two minutes five seconds, which the tests expect as
        // 1:2:05.
        song("Zed%20Song.mp3", 3725000);
        song("abc.mp3", 1000);
    }

    private void song(String name, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + name), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private ListView list() {
        return activity.findViewById(R.id.listview);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    private void tapRow(int position) {
        // Builds a fresh row view through the adapter and clicks it, so the row's click listener
        // runs without laying out the ListView.
        list().getAdapter().getView(position, null, list()).performClick();
        idleMainLooper();
    }

    @Test
    public void playsAndSharesASongOfTheCatalogue() throws Exception {
        startWithCatalogue();
        // The first dialog shown is the loading one; after the idle above it has been dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        // The hidden address gave no catalogue: the first tab stayed empty.
        assertNull(list().getAdapter());
        click(R.id.rlEnglish);
        tapRow(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        assertEquals("Alpha Song.mp3", text(R.id.txtsongname));
        assertEquals("3:05", text(R.id.totaltime));
        // Two clicks toggle pause and play: after the first, the big button shows the play icon;
        // after the second, the mini player shows pause.
        click(R.id.imgplay);
        assertEquals(R.drawable.playerplay, image(R.id.imgplay));
        click(R.id.imgplay);
        assertEquals(R.drawable.playerpause, image(R.id.miniplayerplay));

        click(R.id.imgshare);
        // Sharing downloads the song to a fixed name at the root of external storage and shares it
        // through the app's content provider.
        File saved = new File(Environment.getExternalStorageDirectory(), "downloadedfile.mp3");
        assertEquals("alpha song bytes", new String(Files.readAllBytes(saved.toPath())));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.garlato.birthdaysongmaker.provider/external/downloadedfile.mp3", stream.toString());

        // The save button sits inside the row, so it is clicked on a freshly built row view; one
        // DownloadManager request is expected.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.save).performClick();
        assertEquals("start Downloading..", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Advances the clock 300 ms so work delayed up to then runs before the visibility check.
        idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlminiplayer).getVisibility());
        // The first back only collapses the full player into the mini player; back with the full
        // player closed finishes the screen.
        assertFalse(activity.isFinishing());
        click(R.id.rlminiplayer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        click(R.id.imgdown);
        idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabShowsItsCategorySortedByTitleInItsColours() {
        startWithCatalogue();
        click(R.id.rlEnglish);
        // Three rows in the order Alpha, Zed, abc, which is the case-sensitive String order of the
        // titles: Z (90) sorts before a (97).
        assertEquals(3, list().getAdapter().getCount());
        model_lesson first = (model_lesson) list().getAdapter().getItem(0);
        assertEquals("Alpha Song.mp3", first.getTitle());
        // The title keeps its spaces, while des is the URL with + written as %20.
        assertEquals(base + "Alpha%20Song.mp3", first.getDes());
        assertEquals("Zed Song.mp3", ((model_lesson) list().getAdapter().getItem(1)).getTitle());
        assertEquals("abc.mp3", ((model_lesson) list().getAdapter().getItem(2)).getTitle());
        // The selected tab has white text on tabselect; the others have #344294 text on tab.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvenglish)).getCurrentTextColor());
        assertEquals(Color.parseColor("#344294"), ((TextView) activity.findViewById(R.id.tvhindi)).getCurrentTextColor());
        assertEquals(R.drawable.tabselect, shadowOf(activity.findViewById(R.id.rlEnglish).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tab, shadowOf(activity.findViewById(R.id.rlHindi).getBackground()).getCreatedFromResId());

        click(R.id.rlHindi);
        assertEquals("Happy Birthday.mp3", ((model_lesson) list().getAdapter().getItem(0)).getTitle());
        click(R.id.rlInstumental);
        assertEquals("Piano.mp3", ((model_lesson) list().getAdapter().getItem(0)).getTitle());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvinstrumental)).getCurrentTextColor());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() {
        startWithCatalogue();
        click(R.id.rlEnglish);
        tapRow(0);
        // At position 0, previous shows a toast instead of moving.
        click(R.id.imgpre);
        assertEquals("This is First song", ShadowToast.getTextOfLatestToast());
        click(R.id.imgnext);
        assertEquals("Zed Song.mp3", text(R.id.miniplayername));
        assertEquals("1:2:05", text(R.id.totaltime));
        assertEquals(1, activity.pos);
        click(R.id.imgnext);
        // From position 1, the first next reaches abc at 2 and the second runs past the end, which
        // shows a toast and leaves currentsong at 2.
        click(R.id.imgnext);
        assertEquals("This is Last song", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.currentsong);
        click(R.id.imgpre);
        assertEquals("Zed Song.mp3", text(R.id.txtsongname));
    }

    @Test
    public void nextAfterATabSwitchStaysInThePlayingList() {
        startWithCatalogue();
        click(R.id.rlEnglish);
        tapRow(0);
        // Switching to the Hindi tab must not change the list that next walks through.
        click(R.id.rlHindi);
        click(R.id.imgnext);
        assertEquals("Zed Song.mp3", text(R.id.txtsongname));
    }

    @Test
    public void draggingTheSeekBarSeeksWhereItIsLetGo() {
        startWithCatalogue();
        click(R.id.rlEnglish);
        tapRow(0);
        SeekBar bar = activity.findViewById(R.id.materialSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, change and stop are sent as a user drag would send them; the 100 ms idles let
        // work posted between them run.
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 90000, true);
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        drag.onStopTrackingTouch(bar);
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 90000 ms is 90 s, shown as 1:30.
        assertEquals("1:30", text(R.id.currenttime));
    }

    @Test
    public void aSongThatCannotBeFetchedIsNeitherPlayedNorShared() {
        startWithCatalogue();
        click(R.id.rlHindi);
        // Happy Birthday has neither a file on the server nor registered media info, so both
        // playing and sharing fail.
        tapRow(0);
        assertEquals("Unable to play this song", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.imgnext).isEnabled());
        click(R.id.imgshare);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to download this song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warnsWithoutConnectionAndStillLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector answers false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(Activity_List_of_server_song.class).setup().get();
        Dialog warning = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Internet Connection Required", shadowOf((android.app.AlertDialog) warning).getTitle().toString());
        // The warning comes first and the loading dialog still follows, so the fetch is not
        // skipped.
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof ProgressDialog);
    }

    @Test
    public void serviceHandlerReturnsTheBodyOrNull() {
        ServiceHandler handler = new ServiceHandler();
        assertEquals("alpha song bytes", handler.makeServiceCall(base + "Alpha%20Song.mp3", 1));
        // No file has this name, so the call yields null. A null URL throws inside the try and
        // also gives null.
        assertNull(handler.makeServiceCall(base + "missing.mp3", 1));
        assertNull(handler.makeServiceCall(null, 1));
    }
}
