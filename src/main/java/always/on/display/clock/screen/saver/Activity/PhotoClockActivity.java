/*
 * Shows a grid of photo-clock styles from PhotoClockAdapter and hands the tapped one to
 * AdjustPhotoActivity. The grid position is the only data passed on, as the "pos" extra; nothing
 * is stored here.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.PhotoClockAdapter;
import always.on.display.clock.screen.saver.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the 8 photo-clock styles; a tap opens AdjustPhotoActivity for that style.
 */
public class PhotoClockActivity extends AppCompatActivity {
    GridView grid_photoclock;
    PhotoClockAdapter photoClockAdapter_obj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clock);
        // The status bar is coloured only on API 21 and later, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status1));
        }
        grid_photoclock = findViewById(R.id.grid_photoclock);
        // Built with 8 for the eight styles; a tapped position is passed on unchanged as its
        // zero-based grid index.
        photoClockAdapter_obj = new PhotoClockAdapter(this, 8);
        grid_photoclock.setAdapter(photoClockAdapter_obj);
        grid_photoclock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoClockActivity.this, AdjustPhotoActivity.class);
                // The position is zero-based, so the third tile sends pos 2; the key "pos" must
                // match the one the receiving screen reads.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
