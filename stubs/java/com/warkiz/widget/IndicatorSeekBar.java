// Stand-in for the IndicatorSeekBar widget (not served): a plain SeekBar that reports progress
// changes through the listener's a(seekBar, progress, progressFloat, fromUser).
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public interface b_2 {
        void a(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void a(IndicatorSeekBar seekBar);

        void a(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void a(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final b_2 listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes the int progress as progressFloat and never calls b_2's other methods;
                // the widget reports fractions and touch start and stop.
                listener.a(IndicatorSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
