/*
 * Colours views from the app's colour resources: text in the primary or font colour, and
 * backgrounds as rounded shapes.
 */
package com.calvimex.japrijex.helper.utility;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.japrijex.R;

/**
 * Applies the app's colours from colors.xml to views.
 */
public class CustomColor {

    public static void changeTextColor(Context context, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public static void changeTextColorFont(Context context, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, R.color.colorTextFont));
    }

    /**
     * A rounded background in the app's colour; radius in dp.
     */
    public static void changeBackgroundColorCustomCircle(Context context, View view, int radius) {
        // A new drawable on each call, so views never share one background and a later change to
        // one leaves the rest alone.
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.colorBackgroundCircle));
        // Converts dp to pixels: 15 dp on a screen of density 2.0 gives a 30 pixel radius.
        background.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        view.setBackground(background);
    }
}
