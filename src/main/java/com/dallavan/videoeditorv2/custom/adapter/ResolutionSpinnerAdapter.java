/*
 * An ArrayAdapter showing the given items with the given item layout; it adds nothing of its own.
 */
package com.dallavan.videoeditorv2.custom.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ResolutionSpinnerAdapter<T> extends ArrayAdapter<T> {
    public ResolutionSpinnerAdapter(Context context, int layout, T[] items) {
        super(context, layout, items);
    }
}
