// Stand-in for the FlagKit API the country fields use: a plain placeholder flag, a colour of its own for each country.
package com.jwang123.flagkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;
import java.util.Locale;

public class FlagKit {

    /**
     * @param code an ISO 3166 alpha-2 country code, in either case
     * @throws IllegalArgumentException for a code that is not a country
     */
    public static Drawable drawableWithFlag(Context context, String code) {
        String country = code.toUpperCase(Locale.ROOT);
        if (!Arrays.asList(Locale.getISOCountries()).contains(country)) {
            throw new IllegalArgumentException("No flag for country code " + code);
        }
        // The two letters pick the colour: neighbouring codes get clearly different hues, and
        // codes 360 apart share a hue but not a saturation.
        int index = (country.charAt(0) - 'A') * 26 + (country.charAt(1) - 'A');
        float hue = (index * 137) % 360;
        float saturation = index < 360 ? 0.55f : 0.8f;
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable flag = new GradientDrawable();
        flag.setColor(Color.HSVToColor(new float[]{hue, saturation, 0.85f}));
        flag.setCornerRadius(2 * density);
        flag.setSize(Math.round(28 * density), Math.round(20 * density));
        return flag;
    }
}
