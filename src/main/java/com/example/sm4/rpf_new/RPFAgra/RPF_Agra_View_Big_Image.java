/*
 * Shows one image full screen, loaded with Glide from the "Image" extra, or a bundled placeholder
 * drawable when that extra is the text "null". Both back and the toolbar's up arrow return to the
 * notice board screen.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

public class RPF_Agra_View_Big_Image extends AppCompatActivity {

    Toolbar toolbar;
    ImageView image;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing notice board instance forward and clears the screens above
        // it, and then this screen is finished.
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_view_big_image);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);

        // The view must be found before the Glide call below, which loads into it.
        image = findViewById(R.id.img);

        (getIntent().getStringExtra("Image").toString().equals("null")
                ? Glide.with(this).load(Integer.valueOf(R.drawable.no_image_avalaible))
                : Glide.with(this).load(getIntent().getStringExtra("Image")))
                .into(image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressed, so it returns to the notice board rather than
        // doing default up navigation.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
