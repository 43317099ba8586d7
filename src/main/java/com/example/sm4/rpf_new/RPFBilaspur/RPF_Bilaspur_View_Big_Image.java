/*
 * Shows one image full screen, loaded with Glide from the Image intent extra, which is passed to
 * Glide as given. If that extra is the literal text null, a bundled placeholder is shown instead.
 * Back and the toolbar up arrow both return to the notice board activity.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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

public class RPF_Bilaspur_View_Big_Image extends AppCompatActivity {

    Toolbar toolbar;
    ImageView image;
    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses an existing notice board instance and removes the activities above it.
        Intent intent = new Intent(getApplicationContext(),RPF_Bilaspur_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
       finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_view_big_image);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);
        image = findViewById(R.id.img);

        // The text null marks an item with no picture and selects the placeholder drawable.
        if (getIntent().getStringExtra("Image").toString().equals("null")) {
            Glide.with(this).load(R.drawable.no_image_avalaible).into(image);
        } else {
            Glide.with(this).load(getIntent().getStringExtra("Image")).into(image);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
