/*
 * Sets the given layout's background to one of four amplitude drawables based on a signal level.
 * The double is cast to int, which truncates toward zero, so 0–1 pick pop_amp0, 2–4 pop_amp1, 5–7
 * pop_amp2, and 8 and above pop_amp3. For example, 6.9 becomes 6 and shows pop_amp2, while -0.9
 * becomes 0 and shows pop_amp0. Any level at or below -1 falls to the default and shows pop_amp3.
 */
package com.miveren.qixin.ui.widget;

import android.widget.LinearLayout;

import com.miveren.qixin.AppResources;

public class AudioOperate {

    public static void updateDisplay(double signalEMA, LinearLayout linear) {
        switch (((int) signalEMA)) {
            case 0:
            case 1:
                linear.setBackgroundResource(AppResources.DrawableRes2.pop_amp0);
                break;
            case 2:
            case 3:
            case 4:
                linear.setBackgroundResource(AppResources.DrawableRes2.pop_amp1);
                break;
            case 5:
            case 6:
            case 7:
                linear.setBackgroundResource(AppResources.DrawableRes2.pop_amp2);
                break;
            case 8:
            case 9:
            case 10:
                linear.setBackgroundResource(AppResources.DrawableRes2.pop_amp3);
                break;
            default:
                linear.setBackgroundResource(AppResources.DrawableRes2.pop_amp3);
                break;
        }
    }
}
