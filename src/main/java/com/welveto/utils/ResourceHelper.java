package com.welveto.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Looks up the app's colours and drawables by resource name, so a build can restyle screens by
 * defining them; a name with no resource gives the default passed in.
 */
public class ResourceHelper {
    public static int getColor(Context context, String name, int defaultColor) {
        // getIdentifier gives 0 when this package has no colour of that name, which selects the
        // default.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? defaultColor : ContextCompat.getColor(context, id);
    }

    /**
     * Same rule for drawables: an unknown name gives defaultDrawable, which may itself be null.
     */
    public static Drawable getDrawable(Context context, String name, Drawable defaultDrawable) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? defaultDrawable : ContextCompat.getDrawable(context, id);
    }
}
