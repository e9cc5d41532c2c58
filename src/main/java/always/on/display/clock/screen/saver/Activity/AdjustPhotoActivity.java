/*
 * Shows a clock face, built by WatchesChangingClass inside linear_clock, over a background chosen
 * by the "pos" extra or picked from the gallery. The apply and view buttons first pass
 * callStoragePermission. They then capture the wallpaper view as a bitmap through setTempClock,
 * and saveImage writes it as a JPEG and stores its path in CustomSharedPreference. Picking an
 * image goes out with request 123 and comes back in onActivityResult. A storage request (code 2)
 * comes back in onRequestPermissionsResult, which reopens only the picker, so apply or view must
 * be tapped again after a grant.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.WatchesChangingClass;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdjustPhotoActivity extends AppCompatActivity {
    LinearLayout linearLayout_clock;
    WatchesChangingClass watchSetting_Class_obj;
    LinearLayout li_photoclockcancel, li_photoclockApply,li_photoselect,li_view;
    TextView tvDate;
    CustomSharedPreference sharedPreference_obj;
    ImageView ivWallPaper;
    /**
     * Records which button last asked for permission, so a grant in onRequestPermissionsResult
     * reopens the picker only when the select button made the request.
     */
    boolean isSelImg=true;
    /**
     * Clock index from the "pos" extra, 0 when absent. It chooses both the clock layout and, for 0
     * to 7, one of bg1 to bg8.
     */
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustphoto);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status1));
        }
        position = getIntent().getIntExtra("pos", 0);
        ivWallPaper = findViewById(R.id.img_wallpaper);
        ivWallPaper.setAlpha(.5f);
        linearLayout_clock = findViewById(R.id.linear_clock);
        li_photoclockcancel = findViewById(R.id.li_photoclockcancel);
        li_photoclockApply = findViewById(R.id.li_photoclockApply);
        li_photoselect = findViewById(R.id.li_photoselect);
        li_view = findViewById(R.id.li_view);

        tvDate = findViewById(R.id.tv_date);


        sharedPreference_obj = new CustomSharedPreference(AdjustPhotoActivity.this);
        watchSetting_Class_obj = new WatchesChangingClass();
        // Must run before setTempClock, since the clock is drawn into linear_clock from this
        // position.
        watchSetting_Class_obj.set_clocks_list(position, linearLayout_clock, AdjustPhotoActivity.this);
        setBackground();
        set_date();
        // Three seconds after creation the zoom animation view is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final LottieAnimationView animation_view1 = AdjustPhotoActivity.this.findViewById(R.id.animation_view_zoom);
                animation_view1.setVisibility(View.GONE);
                animation_view1.playAnimation();
            }
        }, 3000);
        li_photoclockcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        li_photoclockApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isSelImg stops a later grant from opening the picker. With permission
                // already held, this saves "apply.jpg" and stores the clock number, but the
                // picture-clock flags change only when the dialog's done button is tapped.
                isSelImg=false;
                if (callStoragePermission()) {
                    sharedPreference_obj.setIsFromView(false);
                    sharedPreference_obj.setClockNumber(position);
                    setTempClock("apply");
                    apply_dialog();

                }
            }
        });
        li_photoselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelImg=true;
            if (callStoragePermission()) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 123);
            }
            }
        });
        li_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clock size 70 is stored for ViwePhotoClockActivity; onDestroy puts it back to
                // 30. "view.jpg" is saved before that activity starts, so its path is ready when
                // it opens.
                isSelImg=false;
                if (callStoragePermission()) {
                    sharedPreference_obj.setIsFromView(true);
                    sharedPreference_obj.setViewClockNumber(position);
                    sharedPreference_obj.setClockSize(70);
                    setTempClock("view");
                    Intent intent = new Intent(AdjustPhotoActivity.this, ViwePhotoClockActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * The ifs are independent, but position matches at most one. Any value outside 0 to 7 keeps
     * whatever image the layout already gave the view.
     */
    public void setBackground() {
        if (position == 0) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg1));
        }
        if (position == 1) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg2));
        }
        if (position == 2) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg3));
        }
        if (position == 3) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg4));
        }
        if (position == 4) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg5));
        }
        if (position == 5) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg6));
        }
        if (position == 6) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg7));
        }
        if (position == 7) {
            ivWallPaper.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg8));
        }
    }

    /**
     * The cache is built explicitly so getDrawingCache has a bitmap to hand to saveImage, and it
     * is destroyed once the JPEG is written. The string becomes the file name, so "apply" gives
     * apply.jpg.
     */
    public void setTempClock(String str) {
        ivWallPaper = findViewById(R.id.img_wallpaper);
        ivWallPaper.setDrawingCacheEnabled(false);
        ivWallPaper.buildDrawingCache();
        saveImage(ivWallPaper.getDrawingCache(), str);
        ivWallPaper.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        // Undoes the size 70 set by the view button, so later screens see size 30 and the small
        // Note Seven flag set.
        sharedPreference_obj.setClockSize(30);
        sharedPreference_obj.setNoteSevenSmall(true);
        super.onDestroy();
    }

    /**
     * Writes into "AmoledData" under external storage, replacing any file of the same name. A
     * write error is printed and stores no path.
     */
    private void saveImage(Bitmap bitmap, String name) {
        String location = Environment.getExternalStorageDirectory().toString() + "/AmoledData";
        File folder = new File(location);
        folder.mkdirs();
        // A fixed name per action, so each apply or view overwrites the previous capture of that
        // kind.
        String filepath = name + ".jpg";
        File file = new File(folder, filepath);
        if (file.exists()) {
            file.delete();
        }
        Log.i("LOAD", location + filepath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 of 100. The stream is not closed when compress or flush throws, and the
            // catch then returns before any path is stored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int grantResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "view.jpg" contains "vie" and is stored as the view image path. "apply.jpg" does not, so
        // it becomes the main image path.
        if (filepath.contains("vie")) {
            // The path is stored only if write permission is held right after the file was
            // written.
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                sharedPreference_obj.setViewImage_Path(file.getAbsolutePath());
            }
        } else {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                sharedPreference_obj.setImage_Path(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            // Code 2 is the request made by callStoragePermission.
            case 2: {
                // An empty results array, as when the request is cancelled, counts as a denial and
                // shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the picker resumes by itself; apply and view do nothing here and need
                    // another tap.
                    if (isSelImg) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, 123);
                    }


                } else {
                    Toast msg = Toast.makeText(AdjustPhotoActivity.this, "Permission is needed before", Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.show();


                }

                return;

            }
            // Any request code other than 2 only shows a toast.
            default:
                Toast msg = Toast.makeText(AdjustPhotoActivity.this, "Permission is needed after", Toast.LENGTH_LONG);
                msg.setGravity(Gravity.CENTER, 0, 0);
                msg.show();


        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only request 123 is handled. A cancelled pick or a null intent leaves the current
        // background. The picked image changes only the preview until apply or view captures it.
        switch (requestCode) {
            case 123:
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        // The DATA column holds a file path, which is decoded directly into the
                        // preview. No cursor, no row or no such column keeps the current background.
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imageReturnedIntent.getData(), projection, null, null, null);
                        if (cursor != null) {
                            int column = cursor.getColumnIndex(projection[0]);
                            if (cursor.moveToFirst() && column >= 0) {
                                String imagePath = cursor.getString(column);
                                ivWallPaper.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                                Log.i("iamin", "path = " + imagePath);
                            }
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true when permission is held or the device is below API 23, where permissions are
     * granted at install. Otherwise it fires an asynchronous request with code 2 and returns
     * false, so the caller does nothing now.
     */
    public boolean callStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AdjustPhotoActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Joins the short weekday and "dd MMMM" with a comma, e.g. "Mon,05 March" in an English
     * locale. The battery text is the stored level plus "%", not a live reading.
     */
    public void set_date() {
        String strDate=new SimpleDateFormat("dd MMMM").format(Calendar.getInstance().getTime());
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("EE");
        String strDay = dateFormat.format(date);
        tvDate.setText(strDay+","+strDate);
        TextView txtbattery = findViewById(R.id.txt_battery);
        txtbattery.setText(sharedPreference_obj.getBatteryLevel() + "%");
    }
    /**
     * The picture clock is turned on and the side clock off only from the done button. Closing the
     * dialog any other way leaves both flags unchanged.
     */
    public void apply_dialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_setphoto_sucessfully);
        LinearLayout li_done = dialog.findViewById(R.id.li_done);
        li_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreference_obj.setPictureClock(true);
                sharedPreference_obj.setSideClock(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
