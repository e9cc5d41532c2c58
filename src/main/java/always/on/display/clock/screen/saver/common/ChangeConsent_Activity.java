/*
 * Shows two radio buttons for ad personalisation, preselected from the int stored under ads_const
 * in the private "pref_ads" file. The choice is written back only when save is tapped. Back
 * therefore leaves the stored consent as it was.
 */
package always.on.display.clock.screen.saver.common;

import always.on.display.clock.screen.saver.R;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stores the ad consent as ads_const in "pref_ads": 0 personalized, 1 non-personalized.
 */
public class ChangeConsent_Activity extends AppCompatActivity {
    RadioButton rb_personalized, rb_non_personalized;
    TextView txt_consent_save;
    SharedPreferences spref;
    int ads_const;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_consent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status));
        }

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // With nothing stored, the default 0 preselects personalized.
        ads_const = spref.getInt("ads_const", 0);

        rb_personalized = findViewById(R.id.rb_personalized);
        rb_non_personalized = findViewById(R.id.rb_non_personalized);
        txt_consent_save = findViewById(R.id.txt_consent_save);

        // Any stored value other than 0, not only 1, preselects non-personalized.
        if (ads_const == 0) {
            rb_personalized.setChecked(true);
        } else {
            rb_non_personalized.setChecked(true);
        }

        txt_consent_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked non-personalized button gives 1; if neither button is checked,
                // the value becomes 0.
                if (rb_non_personalized.isChecked()) {
                    ads_const = 1;
                } else {
                    ads_const = 0;
                }
                SharedPreferences.Editor editor = spref.edit();
                editor.putInt("ads_const", ads_const);
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new value, so readers see it even though finish follows at once.
                editor.apply();
                finish();
            }
        });
    }
}
