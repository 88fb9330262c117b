/*
 * Feeds a grid or list with a fixed set of nine drawable tiles. getCount reports the array length,
 * and getView returns an ImageView showing the drawable at that position, reusing a recycled view
 * when one is passed in. getItem and getItemId carry no data, so callers work by position.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter
{
	private Context mContext;

	/**
	 * Array order is the tile order on screen; position 0 shows the first drawable.
	 */
	public Integer[] mThumbIds = {

			R.drawable.utsav, R.drawable.pricejp, R.drawable.catalogjp,
			R.drawable.videos, R.drawable.notifyjp,
			R.drawable.mahatsav,
			 R.drawable.contactjp, R.drawable.tc, R.drawable.redeem

	};

	public ImageAdapter(Context c)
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
		// Only a fresh view gets layout params, crop scaling and 8 pixel padding; a recycled view
		// keeps the ones it was made with.
		if (convertView == null)
		{
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
		}
		else
			imageView = (ImageView) convertView;

		// Set on every call so a recycled view never keeps the previous tile's image.
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

}
