/*
 * Shows one image full screen from the "Image" intent extra using Glide. When that extra is the
 * literal text "null", it shows the bundled no-image drawable instead. Back and Up both return to
 * RPF_Bhavnagar_E_Notice_Board_Activity, clearing the activities above it.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

public class RPF_Bhavnagar_View_Big_Image extends AppCompatActivity {

    Toolbar toolbar;

    ImageView imageView;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing notice board instance in the back stack instead of
        // stacking a new one on top of this screen.
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_view_big_image);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);

        imageView = findViewById(R.id.img);
        // Only the literal text "null" selects the placeholder; any other value is passed to Glide
        // as the image source.
        if (getIntent().getStringExtra("Image").toString().equals("null")) {
            Glide.with(this).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(imageView);
        } else {
            Glide.with(this).load(getIntent().getStringExtra("Image")).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
