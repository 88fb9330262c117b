/*
 * Provides six fixed drawable tiles to a grid or list. getCount returns the array length and
 * getView puts the drawable for a position into an ImageView, building one only when no recycled
 * view is passed. getItem and getItemId return no real data.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapterFit extends BaseAdapter
{
	private Context mContext;

	/**
	 * Tile order follows array order; adding an entry here also raises the count the grid shows.
	 */
	public Integer[] mThumbIds = {

			R.drawable.jeyam, R.drawable.pricejp, R.drawable.notifyjp, R.drawable.catalogjp,
			
			  R.drawable.contactjp, R.drawable.redeem };

	public ImageAdapterFit(Context c)
	{
		mContext = c;
	}

	@Override
	public int getCount()
	{
		return mThumbIds.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		// New views get wrap-content size, centre crop and 8 pixel padding once; recycled ones are
		// reused as they are.
		if (convertView == null)
		{
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
		}
		else
			imageView = (ImageView) convertView;

		// The image is reset on every call, so reused views show the tile for their new position.
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

}
