/*
 * Loads the memo's stored text, size and show flag from CustomSharedPreference into an edit box, a
 * slider with a number label, and a checkbox. While the screen is open, the edits live only in
 * those views and in memo_size. The slider listener keeps memo_size and its label in step. Save
 * copies all three back into preferences and closes; Cancel and Back close without copying
 * anything.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the memo shown by the default overlay: its text, its size and whether it shows. Only Save
 * stores the values.
 */
public class MemoActivity extends AppCompatActivity {
    CustomSharedPreference sharedPreference_obj;
    EditText edt_memo;
    SeekBar seekbar_memo_size;
    TextView txt_memo_size;
    CheckBox chk_memo_show;
    LinearLayout li_memosave, li_memocancel;
    /**
     * Starting size only; onCreate replaces it with the stored size before it is used.
     */
    int memo_size = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);
        // setStatusBarColor and these system-bar flags exist only from API 21, so older devices
        // keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status1));
        }
        sharedPreference_obj = new CustomSharedPreference(this);

        edt_memo = findViewById(R.id.edt_memo);
        seekbar_memo_size = findViewById(R.id.seekbar_memo_size);
        txt_memo_size = findViewById(R.id.txt_memo_size);
        chk_memo_show = findViewById(R.id.chk_memo_show);
        li_memosave = findViewById(R.id.li_memosave);
        li_memocancel = findViewById(R.id.li_memocancel);

        edt_memo.setText(sharedPreference_obj.getClock_memo_text());
        chk_memo_show.setChecked(sharedPreference_obj.getMemoenable());
        memo_size = sharedPreference_obj.getClock_memo_size();
        // The slider runs from 0 to 70, so a size of 0 can be chosen and saved.
        seekbar_memo_size.setMax(70);
        // The listener is attached only below, so this initial progress does not pass through it
        // and memo_size keeps the stored value as read.
        seekbar_memo_size.setProgress(memo_size);
        txt_memo_size.setText(String.valueOf(memo_size));

        seekbar_memo_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // memo_size is exactly what Save stores; for example, dragging to 45 makes Save
                // write 45.
                memo_size = progress;
                txt_memo_size.setText(String.valueOf(memo_size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        li_memosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three setters run before finish, so the screen never closes with only part
                // of the memo stored.
                sharedPreference_obj.setClock_memo_text(edt_memo.getText().toString());
                sharedPreference_obj.setClock_memo_size(memo_size);
                sharedPreference_obj.setMemoenable(chk_memo_show.isChecked());
                finish();
            }
        });

        li_memocancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
