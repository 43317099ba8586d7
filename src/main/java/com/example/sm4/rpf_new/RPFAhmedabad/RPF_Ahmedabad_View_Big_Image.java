/*
 * Shows a single image full-size, loaded with Glide from the "Image" intent extra. When the extra
 * is the literal text "null", a bundled placeholder drawable is shown instead. The back key and
 * the toolbar home arrow both return to the notice board activity.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

public class RPF_Ahmedabad_View_Big_Image extends AppCompatActivity {
    ImageView photoView;
    Toolbar toolbar;

    /**
     * Starts the notice board with FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above
     * an existing instance, then finishes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(getApplicationContext(), RPF_Ahmedabad_E_Notice_Board_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_view_big_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);

        photoView = findViewById(R.id.img);

        // The "Image" extra must always be supplied: getStringExtra returns null when it is
        // absent, and calling toString on that throws.
        String image = getIntent().getStringExtra("Image").toString();

        if (image.equals("null")) {
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.no_image_avalaible))
                    .into(photoView);
        } else {
            // Any value other than "null" is passed to Glide as given, read again from the intent.
            Glide.with(this)
                    .load(getIntent().getStringExtra("Image"))
                    .into(photoView);

        }
    }

    /**
     * The home arrow goes through onBackPressed, so it takes the same route back to the notice
     * board.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
