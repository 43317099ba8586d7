/*
 * Shows one image at full size from the "Image" intent extra, loading it with Glide, or a bundled
 * placeholder drawable when that extra is the text "null". Leaving the screen, by back or by the
 * toolbar up arrow, returns to the notice board activity.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

public class RPF_Vadodara_View_Big_Image extends AppCompatActivity {

    Toolbar toolbar;
    ImageView fullImageView;

    @Override
    public void onBackPressed() {
        // Returns to the notice board with FLAG_ACTIVITY_CLEAR_TOP, reusing it if it is already on
        // the back stack, and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_vadodara_view_big_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_image);
        fullImageView = findViewById(R.id.img);

        // The literal text "null" selects the placeholder. Any other value is handed to Glide as a
        // URL or path.
        if (getIntent().getStringExtra("Image").toString().equals("null")) {
            Glide.with(RPF_Vadodara_View_Big_Image.this).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(fullImageView);
        } else {
            Glide.with(RPF_Vadodara_View_Big_Image.this).load(getIntent().getStringExtra("Image")).into(fullImageView);
        }

    }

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
