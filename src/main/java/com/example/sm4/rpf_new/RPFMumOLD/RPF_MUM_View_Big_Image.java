/*
 * Shows one image full screen. The "Image" intent extra is loaded through Glide, and the bundled
 * no-image drawable is used when the extra is missing or is the text "null". Both back and the
 * toolbar up arrow return to the notice board activity.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

public class RPF_MUM_View_Big_Image extends AppCompatActivity {

    ImageView image;
    Toolbar toolbar;

    /**
     * CLEAR_TOP brings back an existing notice board instance and removes the activities above it;
     * this activity then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_MUM_E_Notice_Board_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_view_big_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);
        image = (ImageView) findViewById(R.id.img);
        RequestBuilder<Drawable> img;
        // The null test must run before equals, which would otherwise throw on a missing extra.
        // Any other string is handed to Glide to load.
        if (getIntent().getStringExtra("Image") == null || getIntent().getStringExtra("Image").equals("null"))
            img = Glide.with(this).load(Integer.valueOf(R.drawable.no_image_avalaible));
        else
            img = Glide.with(this).load(getIntent().getStringExtra("Image"));
        img.into(image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
