/*
 * Displays one image full-size, loaded by Glide from the "Image" intent extra, or a bundled
 * placeholder drawable when the extra holds the text "null". Back and the toolbar up arrow both
 * return to the notice-board screen.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_View_Big_Image extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_view_big_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);
        imageView = findViewById(R.id.img);
        // The sender passes the literal text "null" when there is no picture, so that value
        // selects the placeholder; any other text goes to Glide as the image source.
        if(getIntent().getStringExtra("Image").toString().equals("null")){
            Glide.with(this).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(imageView);
        }else {
            Glide.with(this).load(getIntent().getStringExtra("Image")).into(imageView);
        }

    }

    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing notice-board instance to the front and
        // removes the activities above it before this screen finishes.
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow takes the same path as the back button.
            case android.R.id.home:

                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
