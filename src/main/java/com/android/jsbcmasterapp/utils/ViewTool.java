/*
 * Gives a RecyclerView a vertical LinearLayoutManager, not reversed, so its items stack top to
 * bottom in one column with the first item at the top.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ViewTool {

    /**
     * Lays the list out as one vertical column.
     */
    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
