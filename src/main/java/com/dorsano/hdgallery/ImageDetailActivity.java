/*
 * Shows the details of one image passed in through Intent extras: file name, created and added
 * dates, file size, orientation, path and, for album type "0", the pixel size read by decoding the
 * file. loadDetails reads the extras, fills the text rows and then attaches the tap listener.
 * Tapping the container finishes with RESULT_OK, while back starts a fresh MainActivity.
 */
package com.dorsano.hdgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Random;

public class ImageDetailActivity extends Activity {

    TextView pathView, sizeView, addedView, createdView, locationView, titleView, orientationView, resolutionView;
    LinearLayout container;
    String imagePath;
    int rotation;
    String createDate;
    String addedDate;
    String albumType;
    String resolution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_details);

        loadDetails();
        Random r = new Random();
        int randomNumber = r.nextInt(5);
        Log.e("newactvitiy", "newactivityl" + randomNumber);
    }

    @SuppressLint("WrongConstant")
    public void loadDetails() {
        // The "imagepath" and "albumtype" extras must be present, because new File and
        // albumType.equals below fail on null. Rotation falls back to 0 when "rotate" is absent,
        // and the date and resolution strings are shown as given.
        imagePath = getIntent().getStringExtra("imagepath");
        rotation = getIntent().getIntExtra("rotate", 0);
        createDate = getIntent().getStringExtra("createdate");
        addedDate = getIntent().getStringExtra("addeddate");
        albumType = getIntent().getStringExtra("albumtype");
        resolution = getIntent().getStringExtra("resolution");


        container = findViewById(R.id.container);
        createdView = findViewById(R.id.createEntry);
        addedView = findViewById(R.id.addedEntry);
        locationView = findViewById(R.id.latlngEntry);
        titleView = findViewById(R.id.titleEntry);
        sizeView = findViewById(R.id.sizeEntry);
        orientationView = findViewById(R.id.orientationEntry);
        resolutionView = findViewById(R.id.resolutionEntry);
        pathView = findViewById(R.id.pathEntry);

        File f = new File(imagePath);

        titleView.setText("Title: " + f.getName());
        createdView.setText("Created:  " + createDate);
        addedView.setText("Added: " + addedDate);
        // Integer division turns bytes into whole kilobytes before formatSize is called. A missing
        // file has length 0 and shows "0.00 KB".
        sizeView.setText("File Size: " + formatSize(f.length() / 1024));
        orientationView.setText("Orientation: " + rotation);

        // Only album type "0" decodes the image file to read its width and height. Every other
        // type, and an image that doesn't decode, hides the resolution row.
        if (albumType.equals("0")) {
            File imgFile = new File(imagePath);

            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (bmp == null) {
                resolutionView.setVisibility(View.GONE);
            } else {
                int width = bmp.getWidth();
                int height = bmp.getHeight();

                resolutionView.setText("Resolution: " + width + " x " + height);
            }
        } else {
            resolutionView.setVisibility(View.GONE);
        }
        // The path row shows the extra exactly as it was passed, not the absolute path used for
        // decoding.
        pathView.setText("Path: " + imagePath);

        // The location row always reads "No Location"; no coordinates are looked up.
        locationView.setText("No Location");

        setupClickListener();
    }

    /**
     * Takes whole kilobytes and switches to MB with two decimals only above 1024 KB. Example: 2560
     * gives 2.5, shown as "2.50 MB"; exactly 1024 gives 1.0, which is not above 1, so it shows
     * "1024.00 KB"; 300 shows "300.00 KB".
     */
    public String formatSize(long kSize) {
        double rest = kSize;
        rest = rest / 1024.0;
        DecimalFormat format = new DecimalFormat("0.00");

        if (rest > 1) {
            return format.format(rest).concat(" MB");
        } else {
            return format.format(kSize).concat(" KB");
        }
    }

    public void setupClickListener() {
        // A tap anywhere on the container closes the screen with RESULT_OK and returns to
        // whichever activity is below it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        // Unlike a tap on the container, back starts a new MainActivity before finishing.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
