/*
 * Displays the privacy policy string resource in a single text view; the screen reads and writes
 * no preferences.
 */
package always.on.display.clock.screen.saver.common;

import always.on.display.clock.screen.saver.R;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy text shipped in the app's resources.
 */
public class Privacy_Policy_activity extends AppCompatActivity {
    TextView txt_privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Status bar colouring needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status));
        }
        txt_privacy = findViewById(R.id.txt_privacy);
        // The text comes from R.string.privacy_policy_text, so changing the policy means changing
        // that resource.
        txt_privacy.setText(R.string.privacy_policy_text);
    }
}
