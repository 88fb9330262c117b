/*
 * Shows a list backed by a GalleryArrayAdapter. onCreate builds the adapter with the gallery
 * element row layout, onCreateView inflates the list layout, and onViewCreated attaches the
 * adapter. The resume and pause overrides only call through to the superclass.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.ListFragment;

public class GalleryListFragment extends ListFragment {

	private LinearLayout list_layout;
	private GalleryArrayAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.resourcelist, container, false);
		list_layout = (LinearLayout) view.findViewById(R.id.listLayout);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new GalleryArrayAdapter(getActivity(),
				R.layout.galleryelement);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// onCreate always runs before onViewCreated, so the adapter handed over here has already
		// been built.
		setListAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
