/*
 * Displays one image full screen. Glide loads the value of the launching Intent's "Image" extra,
 * and the literal string "null" loads a bundled placeholder instead. Back and the toolbar home
 * arrow both return to the notice board.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

public class RPF_Ratlam_View_Big_Image extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imageView;

    @Override
    public void onBackPressed(){
        // Opens the notice board with CLEAR_TOP, which removes activities stacked above an
        // existing instance, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_big_image);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);
        imageView=(ImageView)findViewById(R.id.img);
        // The launching Intent must carry the "Image" extra, because its value is dereferenced
        // before the comparison.
        if (getIntent().getStringExtra("Image").toString().equals("null")) {
            Glide.with(RPF_Ratlam_View_Big_Image.this)
                    .load(R.drawable.no_image_avalaible)
                    .into(imageView);
        }else{
            // Glide receives the extra's string as the load source.
            Glide.with(RPF_Ratlam_View_Big_Image.this)
                    .load(getIntent().getStringExtra("Image"))
                    .into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it reaches the notice board the same way.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
