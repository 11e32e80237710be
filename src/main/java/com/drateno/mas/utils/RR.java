package com.drateno.mas.utils;

import android.content.Context;

/** Resource ids looked up by name at run time. */
public class RR {

    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
