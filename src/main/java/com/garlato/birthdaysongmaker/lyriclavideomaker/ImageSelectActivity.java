/*
 * Screen for choosing exactly eight images from device folders and copying them into the app's
 * temp folder before ArrangeImageActivity opens. onCreate builds the views, then fetchFolders
 * turns MediaStore image paths into one GalleryModel per readable directory for the folder list.
 * Tapping a folder swaps in a three-column grid of its images; the adapters call back into
 * onMethodItemCallback and onMethodSelectCallback, and the picked paths live in the app-wide
 * MyApp.getInstance().imageArray shown in the horizontal strip. Back first leaves the grid for the
 * folder list and only then leaves the screen.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garlato.birthdaysongmaker.MyApp;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.adapter.GalleryFolderAdapter;
import com.garlato.birthdaysongmaker.lyriclavideomaker.adapter.ImageFolderAdapter;
import com.garlato.birthdaysongmaker.lyriclavideomaker.adapter.SelectedImageAdapter;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;
import com.garlato.birthdaysongmaker.lyriclavideomaker.model.GalleryModel;
import com.garlato.birthdaysongmaker.lyriclavideomaker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class ImageSelectActivity extends BaseActivity implements GalleryFolderAdapter.AdapterCallback, ImageFolderAdapter.AdapterCallback, SelectedImageAdapter.AdapterCallback {


    private ImageView back;
    private TextView tvTitle, tvTotalCount;
    private RecyclerView rvGalleryFolder;
    private RecyclerView rvFolderItemList;
    private RecyclerView rvImageList;
    private LinearLayout llDone;
    private GalleryFolderAdapter gAdapter;
    private ImageFolderAdapter iAdapter;
    private SelectedImageAdapter adapter;
    /**
     * Static reference set in onCreate to the most recently created instance, reachable from other
     * classes without a context.
     */
    public static Activity mActivity;

    /*Variable For Get Image From Gallery*/
    private ArrayList<String> tempList = new ArrayList<>();
    /**
     * One entry per readable folder, in sorted path order; its positions are the positions the
     * folder callback receives.
     */
    private ArrayList<GalleryModel> galleryFolderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        mActivity = this;
        // initViews must run before setListeners, fetchFolders and setLayout, since all of them
        // use the views it looks up.
        initViews();
        updateViews();
        setListeners();
        fetchFolders();
        setLayout();
    }

    /**
     * Sizes the back button against a 1080x1920 reference: on a 720x1280 screen it becomes
     * 70*720/1080 = 46 by 70*1280/1920 = 46 px with a 40*720/1080 = 26 px left margin. Multiplying
     * before dividing keeps integer division from truncating the factor to zero.
     */
    public void setLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        int back_width = 70 * width / 1080;
        int back_height = 70 * height / 1920;

        RelativeLayout.LayoutParams back_layoutParams = new RelativeLayout.LayoutParams(back_width, back_height);
        back_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        int backmar = 40 * width / 1080;
        back_layoutParams.setMargins(backmar, 0, 0, 0);

        back.setLayoutParams(back_layoutParams);

    }

    /*Get all the folders containing images from the gallery */
    private void fetchFolders() {
        Uri uri;
        Cursor cursor;

        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String projection[] = {android.provider.MediaStore.MediaColumns.DATA};
        SortedSet<String> dirList = new TreeSet<String>();
        String[] directories = null;

        if (uri != null) {
            // Only the DATA column, the file path, is requested, so cursor.getString(0) below
            // reads it; no selection or sort order is given.
            cursor = this.managedQuery(uri, projection, null, null, null);
        } else {
            cursor = null;
        }

        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                String imagpath = cursor.getString(0);
                // The directory is everything before the last slash, e.g.
                // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera; the
                // TreeSet drops repeats and sorts.
                String dir = imagpath.substring(0, imagpath.lastIndexOf("/"));
                try {
                    dirList.add(dir);
                } catch (Exception e) {

                }
            }
            while (cursor.moveToNext());
            // directories and tempList are filled from the same sorted set, so index i names the
            // same folder in both in the loop below. With no cursor or no rows, dirList stays
            // empty and the loop is skipped.
            directories = new String[dirList.size()];
            dirList.toArray(directories);
            tempList.addAll(dirList);
        }

        galleryFolderList.clear();
        for (int i = 0; i < dirList.size(); i++) {
            GalleryModel model = new GalleryModel();
            model.setPath(tempList.get(i));
            File imagePath = new File(directories[i]);
            File[] imageList = imagePath.listFiles();
            ArrayList<Image> imagesList = new ArrayList<>();
            // A folder whose listFiles returns null is left out of galleryFolderList, so list
            // positions need not match dirList indexes; a readable folder with no matching files
            // is still added with size 0.
            if (imageList != null) {
                int j = 0;
                for (File imagFile : imageList) {
                    try {
                        // Matching uses contains, not endsWith, and only the all-lower and
                        // all-upper spellings: a.jpg.bak is taken, a.Jpg is not.
                        if (imagFile.getName().contains(".jpg") || imagFile.getName().contains(".JPG")
                                || imagFile.getName().contains(".jpeg") || imagFile.getName().contains(".JPEG")
                                || imagFile.getName().contains(".png") || imagFile.getName().contains(".PNG")
                                || imagFile.getName().contains(".bmp") || imagFile.getName().contains(".BMP")) {
                            j++;

                            Log.d("path", "" + imagFile.getAbsolutePath());
                            Image image = new Image(imagFile.getAbsolutePath(), false);
                            imagesList.add(image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // j counts the matched files, so it equals imagesList.size().
                model.setSize(j);
                model.setImageList(imagesList);
                galleryFolderList.add(model);
            }
        }
        gAdapter = new GalleryFolderAdapter(galleryFolderList, this);
        rvGalleryFolder.setLayoutManager(new LinearLayoutManager(activity));
        rvGalleryFolder.setItemAnimator(new DefaultItemAnimator());
        rvGalleryFolder.setAdapter(gAdapter);
        gAdapter.notifyDataSetChanged();
        // Logs the whole folder model list as JSON.
        Log.e("#DEBUG", new Gson().toJson(galleryFolderList));
    }

    @Override
    protected void setListeners() {
        llDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done proceeds only with exactly 8 picked images; fewer or more just shows a
                // toast.
                if (MyApp.getInstance().imageArray.size() == 8) {
                    new copyImageToTemp().execute();
                } else {
                    Toast.makeText(activity, "Add 8 Images", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(v -> onBackPressed());
    }


    @Override
    public void onBackPressed() {
        // Two-level back: with a folder's grid showing, return to the folder list; otherwise
        // default back handling leaves the screen.
        if (rvFolderItemList.getVisibility() == View.VISIBLE) {
            tvTitle.setText("Gallery");
            rvFolderItemList.setVisibility(View.GONE);
            rvGalleryFolder.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home action repeats the back logic; in the else branch onBackPressed itself
                // finds the grid hidden and leaves.
                if (rvFolderItemList.getVisibility() == View.VISIBLE) {
                    tvTitle.setText("Gallery");
                    rvFolderItemList.setVisibility(View.GONE);
                    rvGalleryFolder.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        // Clearing the app-wide list drops picks from an earlier visit; the strip adapter below is
        // built on this same list instance, so later changes appear once notifyDataSetChanged is
        // called.
        MyApp.getInstance().imageArray.clear();
        // folder_name is the app name; getFromSdcard uses it to locate the temp folder.
        folder_name = getResources().getString(R.string.app_name);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        // Non-cancelable, so the dialog stays up while the copy task runs.
        progress.setCancelable(false);
        back = findViewById(R.id.back);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Gallery");
        rvGalleryFolder = findViewById(R.id.rvGalleryFolder);
        rvFolderItemList = findViewById(R.id.rvFolderItemList);
        rvImageList = findViewById(R.id.rvImageList);
        tvTotalCount = findViewById(R.id.tvTotalCount);
        llDone = findViewById(R.id.llDone);
        adapter = new SelectedImageAdapter(MyApp.getInstance().imageArray, this);
        rvImageList.setLayoutManager(new LinearLayoutManager(ImageSelectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvImageList.setItemAnimator(new DefaultItemAnimator());
        rvImageList.setAdapter(adapter);
    }

    @Override
    protected void updateViews() {

    }

    @Override
    public void onMethodCallback(int position) {
        rvFolderItemList.setVisibility(View.VISIBLE);
        rvGalleryFolder.setVisibility(View.GONE);
        // The title is the last path segment, e.g. /storage/emulated/0/DCIM/Camera shows Camera.
        tvTitle.setText(galleryFolderList.get(position).getPath().substring(galleryFolderList.get(position).getPath().lastIndexOf("/") + 1));
        // A new adapter is made for each opened folder over that folder's own Image list; iAdapter
        // is assigned only here.
        iAdapter = new ImageFolderAdapter(galleryFolderList.get(position).getImageList(), ImageSelectActivity.this);
        rvFolderItemList.setLayoutManager(new GridLayoutManager(ImageSelectActivity.this, 3));
        rvFolderItemList.setItemAnimator(new DefaultItemAnimator());
        rvFolderItemList.setAdapter(iAdapter);
        iAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default key handling doesn't also run; the
        // grid case is handled here and the rest goes through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rvFolderItemList.getVisibility() == View.VISIBLE) {
                tvTitle.setText("Gallery");
                rvFolderItemList.setVisibility(View.GONE);
                rvGalleryFolder.setVisibility(View.VISIBLE);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the picked images into the temp folder off the UI thread, then opens
     * ArrangeImageActivity on success.
     */
    class copyImageToTemp extends AsyncTask<String, String, String> {
        private ArrayList<String> images = new ArrayList<>();

        @Override
        public void onPreExecute() {
            progress.show();
            images.clear();
            // Snapshots the picked paths on the UI thread so doInBackground reads a fixed list.
            images.addAll(myApp.getImageArray());
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after the copies. result is null when every save succeeded;
            // otherwise the arrange screen is not opened.
            progress.dismiss();
            Clear_GlideCaches();
            if (result == null) {
                Intent i = new Intent(activity, ArrangeImageActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(activity, "Images could not be copied", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... aurl) {
            // x runs from 1 to size, so files are numbered from 1: with 8 images it writes
            // zim1.jpg to zim8.jpg and original1.jpg to original8.jpg under external storage, app
            // name, temp folder.
            for (int x = 1; x < images.size() + 1; x++) {
                String extr = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                // An unreadable file decodes to null. compress then throws inside the try, which
                // stops the copy and returns the error.
                Bitmap myBitmap = BitmapFactory.decodeFile(images.get(x - 1));
                String fname = "zim" + (x) + ".jpg";

                String orginal_f = "original" + (x) + ".jpg";

                File myDir = new File(extr + File.separator + getString(R.string.temp_folder));
                // mkdirs repeats on each pass and does nothing once the folder exists.
                myDir.mkdirs();

                File file = new File(myDir, fname);
                File file_original = new File(myDir, orginal_f);
                // The zim file is deleted first; the original file is simply truncated when
                // FileOutputStream opens it.
                if (file.exists())
                    file.delete();
                try {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // Both files receive the same decoded bitmap as JPEG at quality 90.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    }

                    try (FileOutputStream out1 = new FileOutputStream(file_original)) {
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                        out1.flush();
                    }
                } catch (Exception e) {
                    Log.e("#DEBUG", "   Save : Failed");
                    // The first failure returns its message and skips the remaining images; files
                    // already written stay on disk.
                    return e.toString();
                }
            }
            return null;
        }
    }

    @Override
    public void onMethodItemCallback(int position) {
        // Shows the current pick count in parentheses, e.g. 3 picks give (3).
        tvTotalCount.setText(String.format("(%s)", String.valueOf(MyApp.getInstance().imageArray.size())));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMethodSelectCallback(int position, String path) {
        // Removes the pick at its strip position from the shared list, then unchecks the same path
        // in every folder list that holds it.
        MyApp.getInstance().getImageArray().remove(position);
        for (int i = 0; i < galleryFolderList.size(); i++) {
            // The lookup uses Image equality against a new Image(path); indexOf means only the
            // first match in each folder is unchecked.
            if (galleryFolderList.get(i).getImageList().contains(new Image(path))) {
                galleryFolderList.get(i).getImageList().get(galleryFolderList.get(i).getImageList().indexOf(new Image(path))).setCheck(false);
                gAdapter.notifyDataSetChanged();
                iAdapter.notifyDataSetChanged();
            }
        }
        // Writes the bare count, e.g. 3, without the parentheses used by onMethodItemCallback.
        tvTotalCount.setText(String.valueOf(MyApp.getInstance().imageArray.size()));
        adapter.notifyDataSetChanged();
    }

    ProgressDialog progress;
    File[] listFile = null;
    ArrayList<String> photo = new ArrayList<>();
    String folder_name;

    /**
     * Rebuilds photo from files in the temp folder whose names contain zim, so zim1.jpg is kept
     * and original1.jpg is not; a missing folder leaves photo empty.
     */
    public void getFromSdcard() {
        photo.clear();
        File file = new File(Environment.getExternalStorageDirectory(), folder_name + "/" + getString(R.string.temp_folder));

        if (file.isDirectory()) {

            listFile = file.listFiles();
            // listFiles gives null when the folder can't be read: then nothing is collected.
            if (listFile == null) {
                listFile = new File[0];
            }

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].getName().contains("zim")) {
                    photo.add(listFile[i].getAbsolutePath());
                }
            }

        }
    }

    /**
     * Glide's clearMemory needs the main thread, so it is posted through a Handler from the
     * calling UI thread; clearDiskCache needs a background thread, so it runs on AsyncTask's
     * executor. Any exception while scheduling is only printed.
     */
    public void Clear_GlideCaches() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ImageSelectActivity.this).clearMemory();
                }
            }, 0);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ImageSelectActivity.this).clearDiskCache();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
