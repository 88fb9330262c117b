package com.quasavo.parryreward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

/**
 * Document list of the MRP, catalogue, terms and TVC screens, which find it by id and add rows to
 * its ResourceArrayAdapter.
 */
public class ResourceListFragment extends ListFragment {

	private ResourceArrayAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.resourcelist, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ResourceArrayAdapter(getActivity(), R.layout.resourceelement);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(adapter);
	}
}
