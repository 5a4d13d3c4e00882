/*
 * Robolectric tests of three separate pieces: the fonts that custom views load from assets on
 * three screens, an interpolator's easing curve at five points, and the request that a
 * Retrofit-built ApiInterface sends to a local MockWebServer.
 */
package com.garlato.birthdaysongmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlato.birthdaysongmaker.Rest.ApiInterface;
import com.garlato.birthdaysongmaker.lyriclavideomaker.EaseInOutCubicInterpolator;
import com.garlato.birthdaysongmaker.lyriclavideomaker.MyCreationActivity;
import com.garlato.birthdaysongmaker.lyriclavideomaker.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Reads the family name that Robolectric's shadow records for the typeface of the TextView
     * with this id; the tests expect the asset font's file name.
     */
    private static String font(Activity screen, int id) {
        return shadowOf(((TextView) screen.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void customViewsShowTheirAssetFonts() {
        Activity songs = Robolectric.buildActivity(Activity_List_of_server_song.class).setup().get();
        assertEquals("AvenirNextLTPro-Regular.ttf", font(songs, R.id.tvhindi));
        Activity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals("AvenirNextLTPro-Demi.ttf", font(creations, R.id.title));
        // The player screen reads outpath during onCreate, so the intent carries one.
        Intent play = new Intent().putExtra("outpath", "video.mp4");
        Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals("AvenirNextLTPro-Regular.ttf", font(player, R.id.btnDelete));
    }

    @Test
    public void interpolatorEasesInAndOut() {
        EaseInOutCubicInterpolator ease = new EaseInOutCubicInterpolator();
        // Expected values follow 4t³ below one half and its mirror above: 4 × 0.25³ = 0.0625 and 1
        // − 0.0625 = 0.9375, with 0, 0.5 and 1 as fixed points.
        assertEquals(0f, ease.getInterpolation(0f), 1e-6);
        assertEquals(0.0625f, ease.getInterpolation(0.25f), 1e-6);
        assertEquals(0.5f, ease.getInterpolation(0.5f), 1e-6);
        assertEquals(0.9375f, ease.getInterpolation(0.75f), 1e-6);
        assertEquals(1f, ease.getInterpolation(1f), 1e-6);
    }

    @Test
    public void apiInterfacePostsTheFormWithItsHeaders() throws Exception {
        MockWebServer server = new MockWebServer();
        // One canned JSON answer is queued before start; the server hands out queued answers in
        // order.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        server.start();
        ApiInterface api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
        // Runs the call synchronously. The three arguments are expected to become the form field
        // and the two headers checked below.
        Object answer = api.getAll("BirthdaySongs", "the-key", "Bearer token").execute().body();
        RecordedRequest request = server.takeRequest();
        server.shutdown();
        // Map equality compares entries, so the map type Gson builds does not need to be
        // singletonMap.
        assertEquals(Collections.singletonMap("status", "ok"), answer);
        assertEquals("POST", request.getMethod());
        assertEquals("/App/api/", request.getPath());
        assertEquals("the-key", request.getHeader("key"));
        assertEquals("Bearer token", request.getHeader("Authorization"));
        // The body is form-encoded as appname=value, taken from the first argument.
        assertEquals("appname=BirthdaySongs", request.getBody().readUtf8());
    }
}
