/*
 * Shows an edge clock, date and battery percentage on one side of the screen: the left block when
 * the stored side position is 0, the right block otherwise. onCreateView inflates the layout and
 * looks up both blocks' views. onActivityCreated, which runs after it, then styles both clocks
 * from preferences, fills the date and registers a battery receiver that onDestroy unregisters.
 * Both blocks are always filled; only their visibility picks the side.
 */
package always.on.display.clock.screen.saver.Fragments;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.ClockType.SimpleDigitalGhari;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.DetectingGesture;
import always.on.display.clock.screen.saver.Task.DigitalClockSizes;
import always.on.display.clock.screen.saver.Task.FontSettings;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentEdgeClockOverlay extends Fragment {

    LinearLayout llLeft, llRight;
    SimpleDigitalGhari dgcRight, dgcLeft;
    TextView tvDateleft, tvDateRight, tvBatteryLeft, tvBatteryRight;
    GestureDetector mGestureDetector;

    //Object
    CustomSharedPreference sharedPreference_obj;
    DigitalClockSizes sizeSettings_obj;
    FontSettings fontSettings_obj;

    public FragmentEdgeClockOverlay() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_edgeclockoverlay, container, false);

        llLeft = view.findViewById(R.id.ll_left);
        llRight = view.findViewById(R.id.ll_right);

        dgcLeft = view.findViewById(R.id.DigitalClockl);
        dgcRight = view.findViewById(R.id.DigitalClockr);

        tvDateleft = view.findViewById(R.id.tv_datel);
        tvDateRight = view.findViewById(R.id.tv_dater);

        tvBatteryLeft = view.findViewById(R.id.txt_batteryl);
        tvBatteryRight = view.findViewById(R.id.txt_battery);

        // Every touch on the root view is fed to a GestureDetector whose callbacks come from
        // DetectingGesture.
        mGestureDetector = new GestureDetector(getActivity(), new DetectingGesture(getActivity()));

        // view on touch listener
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the rest of the gesture's events to this listener.
                return true;
            }
        });

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // call Object
        sharedPreference_obj = new CustomSharedPreference(getActivity());
        sizeSettings_obj = new DigitalClockSizes();
        fontSettings_obj = new FontSettings();

        // Both clocks get the same color and typeface from the same preference values, whichever
        // side ends up visible.
        dgcRight.setTextColor(sharedPreference_obj.getClock_color_value());
        dgcLeft.setTextColor(sharedPreference_obj.getClock_color_value());

        dgcLeft.setTypeface(fontSettings_obj.set_fonts_list(getActivity(), sharedPreference_obj.getClock_font_number()));
        dgcRight.setTypeface(fontSettings_obj.set_fonts_list(getActivity(), sharedPreference_obj.getClock_font_number()));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after registering instead of waiting for the next change.
        getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        set_date();

        // Any stored position other than 0, not only 1, selects the right block.
        if (sharedPreference_obj.getSideClock_Pos() == 0) {
            // left position
            llRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.VISIBLE);
        } else {
            // right position
            llRight.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.GONE);
        }

    }


    /**
     * Formats the current date once per call as a two-digit day, abbreviated month name and
     * four-digit year separated by commas, in the default locale, and writes the same string to
     * both date views.
     */
    public void set_date() {
        SimpleDateFormat df = new SimpleDateFormat("dd,MMM,yyyy");
        String formattedDate = df.format(Calendar.getInstance().getTime());
        tvDateleft.setText(formattedDate);
        tvDateRight.setText(formattedDate);
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // EXTRA_LEVEL falls back to 0 when missing; the level is shown as is with a percent
            // sign, so 57 shows as 57%.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tvBatteryLeft.setText(level + "%");
            tvBatteryRight.setText(level + "%");
        }
    };

    // Fragment Statice instance..............
    public static FragmentEdgeClockOverlay newInstance() {
        return new FragmentEdgeClockOverlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onActivityCreated, through the activity the
        // fragment is still attached to during onDestroy.
        getActivity().unregisterReceiver(mBatInfoReceiver);
    }
}
