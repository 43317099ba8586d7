/*
 * Shows one image full screen, taking its location from the "Image" intent extra and loading it
 * with Glide, and returns to the e-notice board when left.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_View_Big_Image extends AppCompatActivity {

    ImageView imageView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_view_big_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);

        imageView = findViewById(R.id.img);

        // A missing extra or the literal text "null" shows the bundled no-image drawable instead
        // of trying to load it.
        if (getIntent().getStringExtra("Image") == null || getIntent().getStringExtra("Image").equals("null"))
        {
            Glide.with(RPF_Mumbai_View_Big_Image.this)
                    .load(R.drawable.no_image_avalaible)
                    .into(imageView);
        }
        else
        {
            // The extra is handed to Glide as is, so it may be any string Glide can load, such as
            // a URL.
            Glide.with(RPF_Mumbai_View_Big_Image.this)
                    .load(getIntent().getStringExtra("Image"))
                    .into(imageView);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow is routed through onBackPressed so both exits behave alike.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Goes back to RPF_Mumbai_E_Notice_Board_Activity with CLEAR_TOP, then finishes this
        // viewer.
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
