/*
 * Shows a fixed number of colour swatches, each coloured by ChangeColorsWatches.set_color_list for
 * its position, and marks the swatch whose colour equals the saved clock colour. Tapping a swatch
 * saves its colour through CustomSharedPreference and moves the mark to it among the rows on
 * screen. It then asks the open clock activity picked by clock_num to redraw, reaching that
 * activity through its static getter and skipping it when the getter returns null.
 */
package always.on.display.clock.screen.saver.Adapters;

import always.on.display.clock.screen.saver.Activity.AnalogClockActivity;
import always.on.display.clock.screen.saver.Activity.DigitalClockActivity;
import always.on.display.clock.screen.saver.Activity.EdgeClockActivity;
import always.on.display.clock.screen.saver.ClockType.GhariAnalogView;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.ChangeColorsWatches;
import always.on.display.clock.screen.saver.Task.WatchesSetting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SelectColorAdapter extends BaseAdapter {
    static Context context;
    ChangeColorsWatches colorSettings_obj;
    /**
     * 1 targets DigitalClockActivity, 2 AnalogClockActivity and 3 EdgeClockActivity. Any other
     * value only saves the colour and moves the mark.
     */
    int clock_num=1;
    WatchesSetting clocksSetting;
    GhariAnalogView analog_clock_obj;
    LayoutInflater inflater = null;
    int c_size;
    CustomSharedPreference sharedPreference_obj;

    /**
     * i is the swatch count reported by getCount, and clock_number replaces the default of 1 held
     * in clock_num.
     */
    public SelectColorAdapter(Context con, int i,int clock_number) {
        context = con;
        analog_clock_obj=new GhariAnalogView(context);
        clocksSetting = new WatchesSetting();
        colorSettings_obj = new ChangeColorsWatches();
        sharedPreference_obj = new CustomSharedPreference(context);
        c_size = i;
        clock_num = clock_number;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // Created anew for each row and captured by the click listener, so a tap shows the mark of
        // this row and no other.
        final Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.item_color, null);
        holder.ivFontStyle = rowView.findViewById(R.id.iv_fontstyle);
        holder.imgFontSel = rowView.findViewById(R.id.img_fontsel);
        // mutate() gives this row its own drawable state; rows inflated from the same resource
        // otherwise share it, and each recolouring would change the colour they all hold.
        Drawable backgroundDrawable = holder.ivFontStyle.getBackground().mutate();

        // Only these three drawable types are recoloured; a background of any other type keeps the
        // colour from its resource.
        if (backgroundDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) backgroundDrawable).getPaint().setColor(colorSettings_obj.set_color_list(context,position));
        } else if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setColor(colorSettings_obj.set_color_list(context,position));
        } else if (backgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) backgroundDrawable).setColor(colorSettings_obj.set_color_list(context,position));
        }


        holder.ivFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour is saved before the marks change and before any activity refresh is
                // triggered below.
                sharedPreference_obj.setClock_color_value(colorSettings_obj.set_color_list(context,position));
                // Loops up to c_size even though the parent may hold fewer children. Hiding every
                // visible mark before showing this row's mark leaves one mark on screen.
                for(int i=0;i<c_size;i++)
                {
                    View child = viewGroup.getChildAt(i);
                    // Only the currently shown rows exist as children
                    if(child==null) {
                        continue;
                    }
                    ImageView imgFontSel_main= child.findViewById(R.id.img_fontsel);
                    imgFontSel_main.setVisibility(View.GONE);
                }
                holder.imgFontSel.setVisibility(View.VISIBLE);
                if(clock_num==1) {
                    if(DigitalClockActivity.getDigitalClocksActivity_obj()!=null) {
                        DigitalClockActivity.getDigitalClocksActivity_obj().apply_color();
                    }
                }
                else if(clock_num==2)
                {
                    // This static flag is set before apply_color, and it is set even when no
                    // analog activity is open.
                    GhariAnalogView.isAnalogClockColor=true;
                    if(AnalogClockActivity.getAnalogClockActivity_obj()!=null) {
                        AnalogClockActivity.getAnalogClockActivity_obj().apply_color();
                    }
                }
                else if(clock_num==3)
                {
                    if(EdgeClockActivity.getSidebarClockActivity_obj()!=null) {
                        EdgeClockActivity.getSidebarClockActivity_obj().apply_style();
                    }
                }
            }
        });
        // Recomputes the row's colour to decide the mark. With the default -1 from
        // getClock_color_value, no row is marked unless some position's colour equals -1, and two
        // positions with the same colour would both be marked.
        if (colorSettings_obj.set_color_list(context,position)==sharedPreference_obj.getClock_color_value()) {
            holder.imgFontSel.setVisibility(View.VISIBLE);
        } else
        {
            holder.imgFontSel.setVisibility(View.GONE);
        }
        return rowView;
    }

    public class Holder {
        ImageView ivFontStyle;
        ImageView imgFontSel;
    }

}
