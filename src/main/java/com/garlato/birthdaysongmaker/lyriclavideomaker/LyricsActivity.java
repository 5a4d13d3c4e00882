/*
 * Lyrics screen with 21 category tabs: a RadioGroup and a ViewPager kept in step, both indexed by
 * the same category order. onCreate calls initViews, which builds the category lists and the
 * pager. It then calls setListeners, which links the radio group and the pager, and finally init,
 * which binds the remaining views and creates a fresh MediaPlayer. The player, the seek views and
 * several other fields are static, so static setPlayer and seekUpdation always act on the most
 * recent instance's views. setPlayer loads music_path and starts a 100 ms loop that redraws the
 * seek bar and times until resetPlayer stops it.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.adapter.ViewPagerAdapter;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LyricsActivity extends BaseActivity {

    TextView lyric_txt;
    /**
     * Static so the static seekUpdation can reach it; each new instance overwrites it with its own
     * view.
     */
    static TextView end_time;
    /**
     * setPlayer reads music_path, so it must hold a playable path before setPlayer is called.
     */
    public static String music_path, txt_path;
    public static ProgressDialog progress;
    /**
     * One player shared by all instances; init replaces it and onDestroy releases it only for the
     * owning instance.
     */
    public static MediaPlayer mp;
    static SeekBar player_seek;
    static TextView start_time;
    ViewPagerAdapter pagerAdapter;
    LinearLayout add_text_lay;
    ImageView back;
    TextView title;
    public static RelativeLayout main;
    static int screenWidth, screenHeight;
    static Typeface font1;
    static ImageView play_pause;
    LinearLayout childLay;

    /**
     * Each run calls seekUpdation, which posts this same Runnable again 100 ms later, forming the
     * update loop.
     */
    public static Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * A Handler built with no arguments uses the Looper of the thread that runs this static
     * initializer, and run is posted to it.
     */
    public static Handler seekHandler = new Handler();
    /**
     * Latest instance; onDestroy compares against it so that an older instance being destroyed
     * late leaves the newer instance's player alone.
     */
    public static Activity mActivity;
    HorizontalScrollView scrollView;
    /**
     * Static and only written when the intent carries the extra, so without the extra it keeps the
     * value from an earlier launch.
     */
    public static boolean isChange = false;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);


        mActivity = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (getIntent().hasExtra("isChange")) {
            isChange = getIntent().getBooleanExtra("isChange", false);
        }

        // Order matters: setListeners uses viewPager and rgCategory, which initViews creates, so
        // swapping these calls would fail with a NullPointerException.
        initViews();
        setListeners();
        init();
    }

    public void init() {
        add_text_lay = findViewById(R.id.add_text_lay);
        lyric_txt = findViewById(R.id.lyric_txt);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        main = findViewById(R.id.main);
        player_seek = findViewById(R.id.player_seek);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        font1 = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);

        lyric_txt.setTypeface(font1);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Replaces the static mp: the player of an earlier instance is released first.
        resetPlayer();
        if (mp != null) {
            mp.release();
        }
        // New player in the idle state; setPlayer resets it again before loading a source.
        mp = new MediaPlayer();
        setLayout();
    }

    public void setLayout() {
        int w, h, ml;
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        // Sizes are scaled against a 1080x1920 reference, multiplying before dividing to keep
        // integer precision. On a 720x1280 screen: w = 70*720/1080 = 46, h = 70*1280/1920 = 46, ml
        // = 40*720/1080 = 26.
        w = (70 * w) / 1080;
        h = (70 * h) / 1920;
        ml = getResources().getDisplayMetrics().widthPixels;
        ml = (40 * ml) / 1080;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(ml, 0, 0, 0);
        back.setLayoutParams(lp);

    }

    /**
     * Loads music_path into the shared player; mp must be non-null, that is, init has run and
     * onDestroy has not cleared it. The resetPlayer call returns the player to idle, which
     * setDataSource requires, and it also stops any running update loop. prepare blocks until the
     * file is ready. Playback is not started here. Any failure is only printed, so the seek bar
     * keeps its old max.
     */
    public static void setPlayer(final ImageView img_view) {
        resetPlayer();
        try {
            mp.setDataSource(music_path);
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // When the track ends, the icon of the view passed in goes back to the play
                    // image.
                    img_view.setImageResource(R.drawable.ic_music_play);
                }
            });

            // The max is set in milliseconds so that getCurrentPosition can be passed to
            // setProgress unchanged.
            player_seek.setMax(mp.getDuration());
            seekUpdation();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the duration as mm:ss. For example, 185000 ms gives 3 minutes and 185 - 180 = 5
     * seconds, so "03:05". Minutes are not capped at 59: 3725000 ms gives "62:05". Shows it in
     * end_time, the position in start_time and on player_seek, and runs again every 100 ms until
     * resetPlayer removes run.
     */
    static void seekUpdation() {
        int total_duration = mp.getDuration();
        int currentPosition = mp.getCurrentPosition();

        String total_time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(total_duration)));
        end_time.setText(total_time);
        // The position uses plain integer division; 65432 ms gives 65432/60000 = 1 minute and
        // 65432/1000 % 60 = 5 seconds, so "01:05".
        start_time.setText(String.format("%02d:%02d", currentPosition / 60000, currentPosition / 1000 % 60));
        player_seek.setProgress(currentPosition);
        // Reschedules itself whether the player is playing or paused; only resetPlayer ends the
        // loop.
        seekHandler.postDelayed(run, 100);
    }

    /**
     * reset discards the data source so a new one can be set, and removing run stops the seek
     * updates. Nothing happens when mp is null, as after onDestroy.
     */
    static void resetPlayer() {
        if (mp != null) {
            mp.reset();
            seekHandler.removeCallbacks(run);
        }
    }

    /**
     * Makes a tap on view show page pos in the pager.
     */
    public void onclick(View view, int pos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(pos);
            }
        });
    }

    @Override
    protected void updateViews() {

    }

    @Override
    protected void setListeners() {
        // Swiping checks the matching radio button, and checking a button moves the pager. This
        // does not loop, because setCurrentItem to the page already shown does not select it
        // again.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("#DEBUG", "   onPageSelected:  pos:  " + position);
                // The page index is used directly in categoryBtns and categoryRadioBtns, so the
                // pager must have exactly as many pages as those arrays, in the same order.
                rgCategory.check(categoryBtns[position]);
                selectedCategory = categoryRadioBtns.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Linear search for the checked id. An id with no match (such as -1 after the
                // group is cleared) moves nothing, but the colors are still redrawn.
                for (int j = 0; j < categoryBtns.length; j++) {
                    if (i == categoryBtns[j]) {
                        viewPager.setCurrentItem(j);
                        selectedCategory = categoryRadioBtns.get(j);
                    }
                }

                // Text colors are refreshed only here, so they change only after a checked-change
                // event.
                updateTextColor();
            }
        });

    }

    /**
     * Compares by reference: only the very RadioButton object in selectedCategory gets the checked
     * color.
     */
    private void updateTextColor() {
        for (int i = 0; i < categoryRadioBtns.size(); i++) {
            if (categoryRadioBtns.get(i) == selectedCategory) {
                categoryRadioBtns.get(i).setTextColor(ContextCompat.getColor(activity, R.color.rb_checked_txt));
            } else {
                categoryRadioBtns.get(i).setTextColor(ContextCompat.getColor(activity, R.color.rb_uncheck_txt));
            }
        }
    }

    @Override
    protected void initViews() {
        // Each new instance creates this dialog and replaces the static one.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        rgCategory = findViewById(R.id.rgCategory);

        categoryRadioBtns.clear();
        rbBollywood = findViewById(R.id.rbBollywood);
        categoryRadioBtns.add(rbBollywood);
        rbDialog = findViewById(R.id.rbDialog);
        categoryRadioBtns.add(rbDialog);
        rbBirthday = findViewById(R.id.rbBirthday);
        categoryRadioBtns.add(rbBirthday);
        rbEnglish = findViewById(R.id.rbEnglish);
        categoryRadioBtns.add(rbEnglish);
        rbFamily = findViewById(R.id.rbFamily);
        categoryRadioBtns.add(rbFamily);
        rbBhojpuri = findViewById(R.id.rbBhojpuri);
        categoryRadioBtns.add(rbBhojpuri);
        rbFeelings = findViewById(R.id.rbFeelings);
        categoryRadioBtns.add(rbFeelings);
        rbFriendship = findViewById(R.id.rbFriendship);
        categoryRadioBtns.add(rbFriendship);
        rbGujarati = findViewById(R.id.rbGujarati);
        categoryRadioBtns.add(rbGujarati);
        rbLove = findViewById(R.id.rbLove);
        categoryRadioBtns.add(rbLove);
        rbMalayalam = findViewById(R.id.rbMalayalam);
        categoryRadioBtns.add(rbMalayalam);
        rbMarathi = findViewById(R.id.rbMarathi);
        categoryRadioBtns.add(rbMarathi);
        rbNavratri = findViewById(R.id.rbNavratri);
        categoryRadioBtns.add(rbNavratri);
        rbOldSongs = findViewById(R.id.rbOldSongs);
        categoryRadioBtns.add(rbOldSongs);
        rbPunjabi = findViewById(R.id.rbPunjabi);
        categoryRadioBtns.add(rbPunjabi);
        rbRain = findViewById(R.id.rbRain);
        categoryRadioBtns.add(rbRain);
        rbRajasthani = findViewById(R.id.rbRajasthani);
        categoryRadioBtns.add(rbRajasthani);
        rbRomantic = findViewById(R.id.rbRomantic);
        categoryRadioBtns.add(rbRomantic);
        rbSad = findViewById(R.id.rbSad);
        categoryRadioBtns.add(rbSad);
        rbTamil = findViewById(R.id.rbTamil);
        categoryRadioBtns.add(rbTamil);
        rbTelugu = findViewById(R.id.rbTelugu);
        categoryRadioBtns.add(rbTelugu);

        // The order must match categoryRadioBtns and categoryBtns, because index j in each list
        // means the same category; the adapter builds its pages from this list in this order.
        categories.clear();
        categories.add("bollywood");
        categories.add("dialog");
        categories.add("birthday");
        categories.add("english");
        categories.add("family");
        categories.add("bhojpuri");
        categories.add("feelings");
        categories.add("friendship");
        categories.add("gujarati");
        categories.add("love");
        categories.add("malayalam");
        categories.add("marathi");
        categories.add("navratri");
        categories.add("oldsongs");
        categories.add("punjabi");
        categories.add("rain");
        categories.add("rajasthani");
        categories.add("romantic");
        categories.add("sad");
        categories.add("tamil");
        categories.add("telugu");

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        Log.e("#DEBUG", "   categoryRadioBtns.size():  " + categoryRadioBtns.size() + "  category:  " + categories.size());


    }

    /**
     * Releases the shared player, unless a newer instance has taken it over.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            resetPlayer();
            // After the reset, release frees the player's resources. Setting mp to null makes
            // later resetPlayer calls do nothing and stops init from releasing it a second time.
            mp.release();
            mp = null;
        }
    }

    private RadioGroup rgCategory;
    private RadioButton rbBollywood, rbDialog, rbBirthday, rbEnglish, rbFamily,
            rbBhojpuri, rbFeelings, rbFriendship, rbGujarati, rbLove,
            rbMalayalam, rbMarathi, rbNavratri, rbOldSongs, rbPunjabi,
            rbRain, rbRajasthani, rbRomantic, rbSad, rbTamil, rbTelugu, selectedCategory;

    /**
     * Radio ids in page order; the position of an id in this array is the pager page it selects.
     */
    private int[] categoryBtns = new int[]{R.id.rbBollywood, R.id.rbDialog,
            R.id.rbBirthday, R.id.rbEnglish, R.id.rbFamily,
            R.id.rbBhojpuri, R.id.rbFeelings, R.id.rbFriendship,
            R.id.rbGujarati, R.id.rbLove, R.id.rbMalayalam,
            R.id.rbMarathi, R.id.rbNavratri, R.id.rbOldSongs,
            R.id.rbPunjabi, R.id.rbRain, R.id.rbRajasthani,
            R.id.rbRomantic, R.id.rbSad, R.id.rbTamil,
            R.id.rbTelugu};

    /**
     * Filled in initViews in the same order as categories; updateTextColor and the page listener
     * index into it.
     */
    private ArrayList<RadioButton> categoryRadioBtns = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();

    private LinearLayout llBanner;
}
