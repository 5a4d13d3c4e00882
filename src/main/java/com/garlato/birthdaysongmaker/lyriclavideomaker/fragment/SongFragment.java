/*
 * Lists one category's songs and plays them through static state in LyricsActivity: the player mp,
 * the path music_path and the progress dialog. onCreateView starts getSongs, whose result replaces
 * songs and refreshes the list. A row tap either pauses the song that is playing or starts
 * downloadSong, which writes the file, records its path in music_path and starts mp. A song's
 * title and file both come from the last part of its URL.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.ServiceHandler;
import com.garlato.birthdaysongmaker.lyriclavideomaker.ApiUtils;
import com.garlato.birthdaysongmaker.lyriclavideomaker.LyricsActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One category page of LyricsActivity: the songs the lyric song server lists for the category.
 * A tap downloads the song into the app's folder and plays it through LyricsActivity's player; a
 * tap on the song playing pauses it.
 */
public class SongFragment extends Fragment {

    private ArrayList<String> songs = new ArrayList<>();
    private SongAdapter adapter = new SongAdapter();

    /**
     * The category travels in the arguments bundle, so a rebuilt page still has it; onCreateView
     * reads it back with requireArguments.
     */
    public static SongFragment newInstance(String category) {
        SongFragment fragment = new SongFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvSong = (RecyclerView) inflater.inflate(R.layout.fragment_song, container, false);
        rvSong.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSong.setAdapter(adapter);
        // A fetch runs every time the view is created, so a page whose view is rebuilt asks the
        // server again.
        new getSongs().execute(requireArguments().getString("category"));
        return rvSong;
    }

    /** The title is the text after the last "/" with "+" turned into spaces. */
    private static String title(String url) {
        // For a URL ending in /Happy+Birthday.mp3 the title is Happy Birthday.mp3. With no slash,
        // the whole string is kept.
        return url.substring(url.lastIndexOf("/") + 1).replace("+", " ");
    }

    private File songFile(String url) {
        // Songs are saved in a folder named after the app_name string on external storage, under
        // their title. Two URLs with the same last part therefore share one file.
        return new File(new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)), title(url));
    }

    private boolean isPlaying(String url) {
        // True only when mp is playing and the file it was started with is this song's file; a
        // paused song counts as not playing.
        return LyricsActivity.mp.isPlaying() && songFile(url).getPath().equals(LyricsActivity.music_path);
    }

    /**
     * The answer is a JSON array of song URLs. A failed or unreadable answer leaves the page empty.
     */
    private class getSongs extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... category) {
            ArrayList<String> list = new ArrayList<>();
            // 1 asks for GET, which ServiceHandler issues in any case; the category is added as a
            // query parameter.
            String jsonStr = new ServiceHandler().makeServiceCall(ApiUtils.getLyricSongs() + "?category=" + category[0], 1);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        list.add(jsonarray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> list) {
            // Runs on the main thread. Clearing first makes a new fetch replace the list rather
            // than add to it.
            songs.clear();
            songs.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads a song ("+" in its URL streamed as "%20") to its file, then plays it. A failed
     * download plays nothing.
     */
    private class downloadSong extends AsyncTask<String, Void, Boolean> {

        private final ImageView icon;
        private final File file;

        downloadSong(ImageView icon, File file) {
            this.icon = icon;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            // This is LyricsActivity's static dialog; onPostExecute dismisses it whatever the
            // outcome.
            LyricsActivity.progress.show();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            // The app folder must exist before FileOutputStream can create the file. If the folder
            // cannot be made, opening the stream throws and the task returns false.
            file.getParentFile().mkdirs();
            try {
                // Only + is rewritten: .../Happy+Birthday.mp3 is fetched as
                // .../Happy%20Birthday.mp3.
                InputStream input = new URL(url[0].replace("+", "%20")).openStream();
                OutputStream output = new FileOutputStream(file);
                byte[] data = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            LyricsActivity.progress.dismiss();
            if (done) {
                // isPlaying compares against music_path, so after the rebind below this row shows
                // the pause icon and every other row shows the play icon.
                LyricsActivity.music_path = file.getPath();
                LyricsActivity.setPlayer(icon);
                LyricsActivity.mp.start();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

        @NonNull
        @Override
        public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SongHolder holder, int position) {
            holder.tvSongName.setText(title(songs.get(position)));
            holder.ivPlay.setImageResource(isPlaying(songs.get(position)) ? R.drawable.l_pause : R.drawable.ic_music_play);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        class SongHolder extends RecyclerView.ViewHolder {

            TextView tvSongName;
            ImageView ivPlay;

            SongHolder(@NonNull View itemView) {
                super(itemView);
                tvSongName = itemView.findViewById(R.id.tvSongName);
                ivPlay = itemView.findViewById(R.id.ivPlay);
                itemView.setOnClickListener(v -> {
                    String url = songs.get(getAdapterPosition());
                    // A song that is not playing is downloaded again on every tap, and
                    // FileOutputStream overwrites any earlier copy.
                    if (isPlaying(url)) {
                        LyricsActivity.mp.pause();
                        ivPlay.setImageResource(R.drawable.ic_music_play);
                    } else {
                        new downloadSong(ivPlay, songFile(url)).execute(url);
                    }
                });
            }
        }
    }
}
