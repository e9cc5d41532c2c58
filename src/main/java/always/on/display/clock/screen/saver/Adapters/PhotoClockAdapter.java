/*
 * Supplies a fixed number of clock preview rows, each inflated fresh and filled by
 * WatchesChangingClass for its position. Rows 0 through 7 get their own background drawable. Every
 * row shows today's date and the last saved battery level from CustomSharedPreference.
 */
package always.on.display.clock.screen.saver.Adapters;

import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.WatchesChangingClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhotoClockAdapter extends BaseAdapter {
    static Context context;
    WatchesChangingClass watchSetting_Class_obj;
    LayoutInflater inflater = null;
    int c_size;
    CustomSharedPreference sharedPreference_Custom_obj;
    TextView tvDate,tvBattery;
    LinearLayout linearLayout_clocks;
    /**
     * i becomes the row count that getCount reports. Building the adapter also builds a
     * CustomSharedPreference, which resets that class's shared context to con.
     */
    public PhotoClockAdapter(Context con, int i) {
        context = con;
        watchSetting_Class_obj = new WatchesChangingClass();
        c_size = i;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreference_Custom_obj=new CustomSharedPreference(context);

    }

    @Override
    public int getCount() {
        return c_size;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row, and the fields below end up
        // pointing at the most recently built row.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.item_photoclock, null);
        linearLayout_clocks = rowView.findViewById(R.id.linear_clocklist);
        tvDate=rowView.findViewById(R.id.tv_date);
        tvBattery=rowView.findViewById(R.id.txt_battery);

            watchSetting_Class_obj.set_clocks_list(position,linearLayout_clocks,context);
        // Positions 0 to 7 map to bg1 to bg8; any later position keeps the background from the
        // layout.
        if(position==0)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg1);
        }
        if(position==1)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg2);
        }
        if(position==2)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg3);
        }
        if(position==3)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg4);
        }if(position==4)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg5);
        }
        if(position==5)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg6);
        }if(position==6)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg7);
        }
        if(position==7)
        {
            linearLayout_clocks.findViewById(R.id.iv_digital_bg).setBackgroundResource(R.drawable.bg8);
        }
        // Must run after tvDate and tvBattery are assigned above, because set_date writes into
        // whichever row they point at.
        set_date();
        return rowView;
    }
/**
 * Uses the default locale. For example, on Monday 5 March the date reads "Mon,05 March", with no
 * space after the comma, and the battery text reads "50%" before any level has been saved.
 */
public void set_date()
{
    String date_n = new SimpleDateFormat("dd MMMM").format(Calendar.getInstance().getTime());
    String day_n = new SimpleDateFormat("EE").format(new Date());
    tvDate.setText(day_n + "," + date_n);
    tvBattery.setText(sharedPreference_Custom_obj.getBatteryLevel()+"%");
}
    public class Holder {
    }

}
