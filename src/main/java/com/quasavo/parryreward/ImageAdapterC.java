/*
 * Supplies seven fixed drawable tiles to a grid or list. getCount is the array length, and getView
 * shows the drawable for a position in an ImageView, creating one only when no recycled view is
 * handed in. Items have no data object or id beyond their position.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapterC extends BaseAdapter {
    private Context mContext;

    public ImageAdapterC(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * Returns no item, so a click handler must map the position to a tile itself.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // Runs for new and recycled views alike; position must be below mThumbIds.length, the
        // count reported to the adapter view.
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

    /**
     * Declared after the methods but initialised with each instance, so it is filled before
     * getCount is first called.
     */
    public Integer[] mThumbIds = {
            R.drawable.vikrant,  R.drawable.pricejp,
            R.drawable.notifyjp, R.drawable.catalogjp,
             R.drawable.contactjp, R.drawable.tcv,
             R.drawable.redeem
    };


}
