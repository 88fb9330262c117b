/*
 * Shows the report list. onCreate builds an empty ReportArrayAdapter bound to the activity, and
 * onViewCreated attaches it once the inflated layout exists. onCreateView inflates reportlist,
 * which, as ListFragment requires, must contain a ListView with id android.R.id.list, and keeps a
 * reference to listLayout. The fragment adds no rows itself, so rows appear only when elements are
 * added to the adapter.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportListFragment extends ListFragment {
	private ReportArrayAdapter adapter;
	private LinearLayout list_layout;
	private List<ReportElement> toRemove = new ArrayList<ReportElement>();
	private List<String> delete_refno = new ArrayList<String>();
	private boolean firstClicked = false;
	private int firstPosition, mposition;
	private ActionMode mActionMode;
	private android.view.ActionMode mMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reportlist, container, false);
		list_layout = (LinearLayout) view.findViewById(R.id.listLayout);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here, before any view exists, and survives view recreation
		// because it is reattached in onViewCreated.
		adapter = new ReportArrayAdapter(getActivity(),R.layout.report_element);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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
