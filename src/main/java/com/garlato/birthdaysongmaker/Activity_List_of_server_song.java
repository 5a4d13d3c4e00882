/*
 * Lists birthday songs fetched from a server in three tabs, streams the chosen one through one
 * shared MediaPlayer, and downloads or shares it. onCreate runs getdata, which fills Al_List with
 * one JSON array string per category; when it completes it calls tab(1), and tab maps each tab to
 * a category index that setcategory parses into sorted model_lesson rows. A row click or the next
 * and previous buttons reset the player and run Player, which prepares off the UI thread and then
 * starts playback and the 50 ms seek-bar poll. playList, currentsong and pos tie the player panels
 * to the list rows, while currenttab turns off row highlighting after a tab switch.
 */
package com.garlato.birthdaysongmaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_List_of_server_song extends AppCompatActivity implements OnClickListener {

    /**
     * Null until setcategory first finds songs; each later non-empty category replaces it with a
     * new adapter, and the player buttons call notifyDataSetChanged on whichever adapter is
     * current.
     */
    MyCustomAdapter dataAdapter = null;
    /**
     * Rows of the selected tab, rebuilt by setcategory. Adapters copy it, so clearing it does not
     * change the rows an adapter already shows.
     */
    ArrayList<model_lesson> List = new ArrayList<model_lesson>();
    /**
     * Songs of the tab the playing song was started from. currentsong indexes it, so next,
     * previous, share and the end of a song stay in that list after a tab switch.
     */
    ArrayList<model_lesson> playList = new ArrayList<model_lesson>();
    /**
     * One JSON array string per category, in the order the AllDetails keys are iterated;
     * setcategory reads it by index 0 to 2.
     */
    ArrayList<String> Al_List = new ArrayList<String>();
    String s = "";
    int step = 0;
    /**
     * Set true by tab and false by a row click. While true, getView highlights no row, because pos
     * indexes playList and may not match a row of the newly shown tab.
     */
    boolean currenttab = false;
    /**
     * Read by DownloadFileFromURL.onPostExecute: the downloaded file goes to a share chooser only
     * when this is true.
     */
    boolean share = false;
    /**
     * Last seek-bar position the user dragged to, in milliseconds, since the bar's maximum is the
     * song duration.
     */
    int pro = 0;
    /**
     * Index into playList of the playing song; next, previous, share and the end-of-song listener
     * all read it.
     */
    int currentsong = 0;
    /**
     * Runs the seek-bar poll on the UI thread; removeCallbacks on it stops the poll.
     */
    Handler seeHandler = new Handler();
    /**
     * currenttabpos is the shown tab, 1 to 3; oldtabpos is the tab the playing song was started
     * from. A row click on the playing song only reopens the full player when both the position
     * and the tab match.
     */
    int currenttabpos = 1, oldtabpos = 1;
    AudioManager audioManager;
    ConnectionDetector cd;
    private ListView list_of_data;
    RelativeLayout RlHindi, RlEnglish, RlInstumental;
    TextView tvhindi, tvenglish, tvinstumental, txttotaltime, txtcurrenttime, txtminiplayername;
    RelativeLayout Rlplayer;
    RelativeLayout Rlminiplayer;
    ImageView Imgminiplayerplay;
    ImageView Imgdown, Imgshare, Imgpre, Imgnext, Imgplay;
    TextView txtnameofsong;
    /**
     * Row index of the playing song, compared with getView positions to highlight it; every path
     * that starts a song keeps it equal to currentsong.
     */
    int pos;
    private MediaPlayer mp;
    SeekBarCompat seekbar;
    ProgressDialog pDialog;
    RelativeLayout animationlayout, rl_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_list);
        // One player serves every song: each new song goes through reset and a new Player task,
        // not a new MediaPlayer.
        mp = new MediaPlayer();
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progressbar_main);
        cd = new ConnectionDetector(getApplicationContext());

        setads();

        // setup_UI must run before getdata, since getdata's completion calls tab, which uses the
        // views found here.
        setup_UI();
        new getdata().execute();

        audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
    }

    /**
     * Volume keys adjust the music stream and show the system volume UI; returning true for both
     * key down and key up keeps the default handling from also acting on them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Only warns when there is no connection; loading still goes ahead, and an unreachable server
     * leaves Al_List empty. The OK button has no action of its own, so it just closes the dialog.
     */
    void setads() {
        cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(Activity_List_of_server_song.this);
            alert.setTitle("Internet Connection Required");
            alert.setMessage("Please connect to working Internet connection");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.show();
        }
    }

    void setup_UI() {
        list_of_data = (ListView) findViewById(R.id.listview);
        RlHindi = (RelativeLayout) findViewById(R.id.rlHindi);
        RlEnglish = (RelativeLayout) findViewById(R.id.rlEnglish);
        RlInstumental = (RelativeLayout) findViewById(R.id.rlInstumental);
        LinearLayout ll_tab = (LinearLayout) findViewById(R.id.tab);
        ll_tab.setVisibility(View.VISIBLE);
        tvhindi = (TextView) findViewById(R.id.tvhindi);
        tvhindi.setTextColor(Color.parseColor("#FFFFFF"));
        tvenglish = (TextView) findViewById(R.id.tvenglish);
        tvinstumental = (TextView) findViewById(R.id.tvinstrumental);
        txttotaltime = (TextView) findViewById(R.id.totaltime);
        txtcurrenttime = (TextView) findViewById(R.id.currenttime);
        Rlplayer = (RelativeLayout) findViewById(R.id.player);
        Rlminiplayer = (RelativeLayout) findViewById(R.id.rlminiplayer);
        Imgminiplayerplay = (ImageView) findViewById(R.id.miniplayerplay);
        txtminiplayername = (TextView) findViewById(R.id.miniplayername);
        Imgdown = (ImageView) findViewById(R.id.imgdown);
        Imgshare = (ImageView) findViewById(R.id.imgshare);
        Imgpre = (ImageView) findViewById(R.id.imgpre);
        Imgnext = (ImageView) findViewById(R.id.imgnext);
        Imgplay = (ImageView) findViewById(R.id.imgplay);
        txtnameofsong = (TextView) findViewById(R.id.txtsongname);
        seekbar = (SeekBarCompat) findViewById(R.id.materialSeekBar);
        animationlayout = (RelativeLayout) findViewById(R.id.player);

        Imgdown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this,
                        R.anim.slidedown);
                animationlayout.startAnimation(slide);
                // The panel is hidden only after 300 ms so the slide-down animation plays on a
                // visible view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Rlplayer.setVisibility(View.GONE);
                    }
                }, 300L);
                if (mp.isPlaying()) {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                } else {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                }

            }
        });
        Rlminiplayer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Rlplayer.setVisibility(View.VISIBLE);
                Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this,
                        R.anim.slideup);
                animationlayout.startAnimation(slide);
            }
        });

        Imgshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Downloads the playing song into the shared file and, since share is true, opens
                // a share chooser when the download ends.
                s = playList.get(currentsong).getDes();
                share = true;
                new DownloadFileFromURL().execute(playList.get(currentsong).getDes());
            }
        });

        Imgplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    mp.pause();
                    Imgplay.setImageResource(R.drawable.playerplay);
                    Imgminiplayerplay.setImageResource(R.drawable.playerplay);
                } else {
                    mp.start();
                    Imgplay.setImageResource(R.drawable.playerpause);
                    Imgminiplayerplay.setImageResource(R.drawable.playerpause);
                }
                // Rows are refreshed because getView's highlighting depends on mp.isPlaying().
                dataAdapter.notifyDataSetChanged();
            }
        });
        Imgminiplayerplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    mp.pause();
                    Imgplay.setImageResource(R.drawable.playerplay);
                    Imgminiplayerplay.setImageResource(R.drawable.playerplay);
                } else {
                    mp.start();
                    Imgplay.setImageResource(R.drawable.playerpause);
                    Imgminiplayerplay.setImageResource(R.drawable.playerpause);
                }
                dataAdapter.notifyDataSetChanged();
            }
        });

        Imgnext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with 5 songs and currentsong 3, 5 > 4 moves to index 4; at index 4, 5 >
                // 5 fails and the toast shows.
                if (playList.size() > currentsong + 1) {
                    // reset returns the player to its idle state, which setDataSource in Player
                    // needs. The title, pos and currentsong are updated right away while
                    // preparation runs in the background.
                    mp.reset();
                    dataAdapter.notifyDataSetChanged();
                    new Player().execute(playList.get(currentsong + 1).getDes());
                    txtnameofsong.setText(playList.get(currentsong + 1).getTitle());
                    txtminiplayername.setText(playList.get(currentsong + 1).getTitle());
                    pos = currentsong + 1;
                    currentsong++;
                } else {
                    Toast.makeText(Activity_List_of_server_song.this, "This is Last song",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        Imgpre.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is the first song, so there is nothing before it.
                if (currentsong > 0) {
                    mp.reset();
                    dataAdapter.notifyDataSetChanged();
                    new Player().execute(playList.get(currentsong - 1).getDes());
                    txtnameofsong.setText(playList.get(currentsong - 1).getTitle());
                    txtminiplayername.setText(playList.get(currentsong - 1).getTitle());
                    pos = currentsong - 1;
                    currentsong--;
                } else {
                    Toast.makeText(Activity_List_of_server_song.this, "This is First song",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        RlHindi.setOnClickListener(this);
        RlEnglish.setOnClickListener(this);
        RlInstumental.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The selected tab's text turns white and the other two share one color; tab then swaps
        // the backgrounds and rebuilds the list.
        switch (v.getId()) {
            case R.id.rlHindi:
                tvhindi.setTextColor(Color.parseColor("#FFFFFF"));
                tvenglish.setTextColor(Color.parseColor("#344294"));
                tvinstumental.setTextColor(Color.parseColor("#344294"));
                tab(1);
                break;
            case R.id.rlEnglish:
                tvenglish.setTextColor(Color.parseColor("#FFFFFF"));
                tvhindi.setTextColor(Color.parseColor("#344294"));
                tvinstumental.setTextColor(Color.parseColor("#344294"));
                tab(2);
                break;
            case R.id.rlInstumental:
                tvinstumental.setTextColor(Color.parseColor("#FFFFFF"));
                tvenglish.setTextColor(Color.parseColor("#344294"));
                tvhindi.setTextColor(Color.parseColor("#344294"));
                tab(3);
                break;

            default:
                break;
        }
    }

    /**
     * Maps tab 1 to category 1, tab 2 to category 0 and any other value to category 2, so the
     * order of Al_List decides which songs each tab shows.
     */
    void tab(int i) {
        if (i == 1) {
            currenttabpos = 1;
            RlHindi.setBackgroundResource(R.drawable.tabselect);
            RlEnglish.setBackgroundResource(R.drawable.tab);
            RlInstumental.setBackgroundResource(R.drawable.tab);
            currenttab = true;
            setcategory(1);
        } else if (i == 2) {
            currenttabpos = 2;
            RlHindi.setBackgroundResource(R.drawable.tab);
            RlEnglish.setBackgroundResource(R.drawable.tabselect);
            RlInstumental.setBackgroundResource(R.drawable.tab);
            currenttab = true;
            setcategory(0);
        } else {
            currenttabpos = 3;
            RlHindi.setBackgroundResource(R.drawable.tab);
            RlEnglish.setBackgroundResource(R.drawable.tab);
            RlInstumental.setBackgroundResource(R.drawable.tabselect);
            currenttab = true;
            setcategory(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poll is removed before release so no queued tick reads the released player.
        seeHandler.removeCallbacks(runnable);
        mp.release();

    }

    void setcategory(int a) {
        // Clears the shared row list; the adapter built for the previous tab keeps its own copy.
        List.clear();
        // The category list is empty when the server could not be reached
        if (a < Al_List.size()) {
            try {
                // Each category is a JSON array of song URLs. A parse error stops the loop but
                // keeps the rows parsed so far, and those are still sorted and shown.
                JSONArray jsonarray = new JSONArray(Al_List.get(a));

                for (int i = 0; i < jsonarray.length(); i++) {
                    model_lesson kr = new model_lesson();
                    // Example: a/b/Happy+Birthday.mp3 gives the stream address
                    // a/b/Happy%20Birthday.mp3 and the title Happy Birthday.mp3.
                    String str = jsonarray.getString(i).replace("+", "%20");
                    String str2 = jsonarray.getString(i).substring(
                            jsonarray.getString(i).lastIndexOf("/") + 1).replace("+", " ");
                    kr.setDes(str);
                    kr.setTitle(str2);
                    List.add(kr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no songs the ListView keeps its current adapter.
        if (List.size() > 0) {
            // String.compareTo orders by character code, so titles starting with an uppercase
            // letter sort before those starting with a lowercase one.
            Collections.sort(List, new Comparator<model_lesson>() {
                @Override
                public int compare(model_lesson p1, model_lesson p2) {
                    return p1.getTitle()
                            .compareTo(p2.getTitle()); // Ascending
                }
            });
            dataAdapter = new MyCustomAdapter(Activity_List_of_server_song.this,
                    R.layout.layout_list_item, List);
            list_of_data.setAdapter(dataAdapter);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the download progress dialog used by DownloadFileFromURL; the pDialog field
        // keeps it so onProgressUpdate can set its 0 to 100 progress.
        switch (id) {
            case 1:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Back first collapses the full player if it is open. Only otherwise does it stop the seek bar
     * poll and leave. Other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Rlplayer.getVisibility() == View.VISIBLE) {
                Animation slide = AnimationUtils.loadAnimation(this, R.anim.slidedown);
                animationlayout.startAnimation(slide);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rlplayer.setVisibility(View.GONE);
                    }
                }, 300L);
                if (mp.isPlaying()) {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                } else {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                }
            } else {
                // The poll is stopped before leaving so it does not keep running against this
                // activity's player.
                seeHandler.removeCallbacks(runnable);
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads one URL to a fixed file on external storage while showing a progress dialog, then
     * shares the file when share is set.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog 1 is built by onCreateDialog.
            showDialog(1);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection only supplies the content length; the data is read from a second
                // stream opened on the same URL below.
                connection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file; both streams are closed on every path
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream
                     OutputStream output = new FileOutputStream(
                             Environment.getExternalStorageDirectory().toString() + "/"
                                     + "downloadedfile.mp3")) {
                    // Reads in 1024-byte chunks and writes each to the fixed file, which every
                    // download overwrites.
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 does not overflow int on large files.
                        // Example: 250,000 of 1,000,000 bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);

                    }

                    // flushing output
                    output.flush();
                }

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                return null;
            }

            // Returning the URL instead of null tells onPostExecute that the file was written
            // completely.
            return f_url[0];
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog. file_url is null when the
         * download failed: then nothing is shared.
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(1);
            if (file_url == null) {
                Toast.makeText(Activity_List_of_server_song.this, "Unable to download this song",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String yourFilePath = Environment.getExternalStorageDirectory()
                    .toString() + "/" + "downloadedfile.mp3";

            if (share) {
                File file = new File(yourFilePath);
                // A FileProvider content URI with read permission lets the receiving app open the
                // file; the authority is the package name plus .provider.
                Uri contentUri = FileProvider.getUriForFile(
                        Activity_List_of_server_song.this,
                        getPackageName() + ".provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("audio/*");
                // The text extra carries the app's store-listing link alongside the audio.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.garlato.birthdaysongmaker");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent,
                        "Share audio File"));
            }

        }

    }

    /**
     * Shows one tab's songs and wires each row to playback, share and save; each row's look
     * follows the activity's pos, currenttab and mp.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        /**
         * Copy of the rows given at construction; getCount and getView read only this copy, so
         * later changes to the activity's List do not affect this adapter.
         */
        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<model_lesson> Task) {
            super(context, textViewResourceId, Task);
            adapter_List.addAll(Task);
        }

        private class ViewHolder {
            TextView title, subtitle;
            ImageView imageView, music, img_cell, btn_play, share, save;
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so each row's
            // holder and listeners belong to that row alone.
            convertView = layoutInflater.inflate(R.layout.layout_list_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgview);
            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            holder.save = (ImageView) convertView.findViewById(R.id.save);
            holder.music = (ImageView) convertView.findViewById(R.id.music);
            holder.img_cell = (ImageView) convertView.findViewById(R.id.img_cell);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

            // Share and save start hidden; share comes back only on the playing row.
            holder.share.setVisibility(View.GONE);
            holder.save.setVisibility(View.GONE);

            // Rows are highlighted only while a song plays and no tab switch has happened since
            // the last row click; otherwise they keep the layout's defaults.
            if (!currenttab) {
                if (mp.isPlaying()) {
                    if (position == pos) {
                        holder.btn_play.setImageResource(R.drawable.l_pause);
                        holder.share.setVisibility(View.VISIBLE);
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.title.setTextColor(Color.parseColor("#F54660"));
                        holder.subtitle.setTextColor(Color.parseColor("#F54660"));
                    } else {
                        holder.share.setVisibility(View.GONE);
                        holder.music.setImageResource(R.drawable.music);
                        holder.title.setTextColor(Color.parseColor("#2B2D5C"));
                        holder.subtitle.setTextColor(Color.parseColor("#2B2D5C"));
                    }
                }
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From here pos again refers to this tab's rows, so highlighting resumes.
                    currenttab = false;
                    LinearLayout ll = (LinearLayout) findViewById(R.id.admobBanner);
                    AdmobGeneral.getInstance().loadAdmobbannerWithLoader(Activity_List_of_server_song.this, ll);
                    if (mp.isPlaying()) {
                        // Clicking the song already playing, in the tab it came from, only opens
                        // the full player without restarting it.
                        if (position == pos && oldtabpos == currenttabpos) {

                            Rlplayer.setVisibility(View.VISIBLE);
                            Animation slide = AnimationUtils.loadAnimation(
                                    Activity_List_of_server_song.this, R.anim.slideup);
                            animationlayout.startAnimation(slide);
                        } else {
                            // Any other row while playing: marks this row, stops the poll, resets
                            // the player and starts this song.
                            oldtabpos = currenttabpos;
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.share.setVisibility(View.VISIBLE);
                            holder.title.setTextColor(Color.parseColor("#F54660"));
                            holder.subtitle.setTextColor(Color.parseColor("#F54660"));
                            pos = position;
                            dataAdapter.notifyDataSetChanged();
                            mp.reset();
                            seeHandler.removeCallbacks(runnable);
                            new Player().execute(adapter_List.get(position).getDes());
                            // playList now points at this adapter's copy, which stays unchanged
                            // when another tab gets a new adapter.
                            playList = adapter_List;
                            currentsong = position;
                            txtnameofsong.setText(adapter_List.get(position).getTitle());
                            txtminiplayername.setText(adapter_List.get(position).getTitle());
                            Rlplayer.setVisibility(View.VISIBLE);
                            Animation slide = AnimationUtils.loadAnimation(
                                    Activity_List_of_server_song.this, R.anim.slideup);
                            animationlayout.startAnimation(slide);
                        }

                    } else {
                        // Nothing playing, paused or idle: starts this row's song the same way,
                        // from the beginning even if it is the paused song.
                        oldtabpos = currenttabpos;
                        holder.share.setVisibility(View.VISIBLE);
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.btn_play.setImageResource(R.drawable.l_pause);
                        holder.title.setTextColor(Color.parseColor("#F54660"));
                        holder.subtitle.setTextColor(Color.parseColor("#F54660"));

                        mp.reset();
                        dataAdapter.notifyDataSetChanged();
                        seeHandler.removeCallbacks(runnable);
                        new Player().execute(adapter_List.get(position).getDes());
                        playList = adapter_List;
                        currentsong = position;
                        pos = position;
                        txtnameofsong.setText(adapter_List.get(position).getTitle());
                        txtminiplayername.setText(adapter_List.get(position).getTitle());
                        Rlplayer.setVisibility(View.VISIBLE);
                        Animation slide = AnimationUtils.loadAnimation(
                                Activity_List_of_server_song.this, R.anim.slideup);
                        animationlayout.startAnimation(slide);
                    }

                }
            });

            holder.title.setText(adapter_List.get(position).getTitle());

            holder.save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enqueues the song URL with DownloadManager using a default request, so the
                    // system does the download rather than this activity.
                    s = adapter_List.get(position).getDes();
                    share = false;

                    DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                    Uri downloadUri = Uri.parse(adapter_List.get(position).getDes());
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    mgr.enqueue(request);

                    Toast.makeText(Activity_List_of_server_song.this, "start Downloading..",
                            Toast.LENGTH_SHORT).show();

                }
            });
            holder.share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Downloads this row's song into the shared file, then opens the share
                    // chooser.
                    s = adapter_List.get(position).getDes();
                    share = true;
                    new DownloadFileFromURL().execute(adapter_List.get(position).getDes());
                }
            });
            return convertView;
        }


    }

    /**
     * Loads all categories once at start; its completion shows the first tab.
     */
    private class getdata extends AsyncTask<String, String, String> {
        boolean failure = false;

        private ProgressDialog dialog;
        String responscode = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // List is cleared before loading; the dialog cannot be cancelled by the user and
            // closes only in onPostExecute.
            List.clear();
            dialog = new ProgressDialog(Activity_List_of_server_song.this);
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... f_url) {

            ServiceHandler sh = new ServiceHandler();
            String jsonStr;
            // The request address is stored encrypted and decrypted just before the call.
            Encryption encryption = Encryption.getDefault("Key", "Salt", new byte[16]);
            String n = "Uzxx17QRaquPprSjBzY7Xb4RPpvkxPCBMVei6fgqEfL536oAv3DsEREjUiLNzO97ZkeVrSbSy00b\n" +
                    "ezi+LWXBsADe3a3noCkzErt5uf1XmPY=\n";

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(encryption.decryptOrNull(n), 1);

            Log.w("msg: ", "> " + encryption.encryptOrNull(
                    "Uzxx17QRaquPprSjBzY7Xb4RPpvkxPCBMVei6fgqEfL536oAv3DsEREjUiLNzO97ZkeVrSbSy00b\\n\" +\n" +
                    "                    \"ezi+LWXBsADe3a3noCkzErt5uf1XmPY=\\n"));
            Log.d("Response: ", "> " + jsonStr);

            // A null response or a JSON error leaves Al_List empty or partly filled; setcategory
            // checks its size before indexing.
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // AllDetails maps each category to a JSON array; getString keeps that array as
                    // text for setcategory to parse later.
                    JSONObject AllDetails = json.getJSONObject("AllDetails");
                    Iterator<String> keys = AllDetails.keys();

                    while (keys.hasNext()) {

                        final String key = keys.next();
                        String value = AllDetails.getString(key);

                        Al_List.add(value);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dialog.dismiss();
            // Runs on the UI thread once loading ends and shows the first tab, which is category
            // index 1; setup_UI already colored its text white.
            tab(1);
        }

    }

    /**
     * setDataSource and prepare run on a background thread because prepare blocks while the stream
     * buffers. onPostExecute starts playback only when the song was prepared, else tells the user.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;

            try {
                mp.setDataSource(params[0]);
                // This listener is replaced in onPostExecute once a song has started.
                mp.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        mp.stop();
                        mp.reset();

                    }
                });
                // prepare blocks until enough of the stream is buffered; any of the caught
                // exceptions makes the result false.
                mp.prepare();
                prepared = true;

            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }

            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The buffering dialog from onPreExecute is closed first, then next and previous are
            // enabled again whether or not preparation worked.
            if (progress.isShowing()) {
                progress.cancel();
                progress = null;
            }
            Log.d("Prepared", "//" + result);
            Imgnext.setEnabled(true);
            Imgpre.setEnabled(true);
            if (!result) {
                Toast.makeText(Activity_List_of_server_song.this, "Unable to play this song",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                mp.start();

                // The maximum is the duration in milliseconds, so seek-bar progress and player
                // positions share one unit.
                seekbar.setMax(mp.getDuration());
                txttotaltime.setText(milliSecondsToTimer(mp.getDuration()));
                // pro tracks the user's drag only, not the programmatic updates every 50 ms.
                // The player seeks only when the user lets go of the bar, not on every drag step.
                seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (fromUser) {
                            pro = progress;
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mp.seekTo(pro);
                    }
                });
                // Starts the 50 ms poll that moves the bar and the current-time text.
                updateSeekBar();

            } catch (Exception e) {

            }
            dataAdapter.notifyDataSetChanged();
            // Replaces the listener set in doInBackground: when a song ends, a new Player is given
            // the playList entry at currentsong, which is the song that just ended.
            mp.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    new Player().execute(playList.get(currentsong).getDes());
                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Activity_List_of_server_song.this);
            progress.setMessage("Buffering...");
            progress.show();
            // Next and previous stay disabled while preparing so they cannot start another Player
            // on the same player before this one finishes.
            Imgnext.setEnabled(false);
            Imgpre.setEnabled(false);
        }
    }

    /**
     * Posted by updateSeekBar; keeping one instance lets removeCallbacks cancel any pending tick.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            updateSeekBar();
        }
    };

    /**
     * Reschedules itself through runnable every 50 ms, so the poll runs until removeCallbacks is
     * called on seeHandler.
     */
    private void updateSeekBar() {
        seekbar.setProgress(mp.getCurrentPosition());
        txtcurrenttime.setText(milliSecondsToTimer(mp.getCurrentPosition()));
        seeHandler.postDelayed(runnable, 50);
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so 1:2:05; 185,000 ms gives
     * 3:05. Hours appear only when nonzero, seconds are padded to two digits, minutes are not.
     */
    private String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String hourString = "";
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hourString + hours + ":";
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }
}
