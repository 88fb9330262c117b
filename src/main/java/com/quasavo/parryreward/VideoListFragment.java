/*
 * A ListFragment that inflates resourcelist and shows a VideoArrayAdapter. The adapter is created
 * in onCreate and attached in onViewCreated. The host activity adds rows through getListAdapter.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.ListFragment;

public class VideoListFragment extends ListFragment {
    private VideoArrayAdapter adapter;
    private LinearLayout list_layout;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.resourcelist, paramViewGroup, false);
        this.list_layout = ((LinearLayout) localView.findViewById(R.id.listLayout));
        return localView;
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Created before any view with the host activity as context, so the adapter survives view
        // recreation and its click handlers start activities from that activity.
        this.adapter = new VideoArrayAdapter(getActivity(), R.layout.videoelement);
    }

    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // ListFragment needs the custom resourcelist layout to contain a ListView with id
        // android.R.id.list.
        setListAdapter(this.adapter);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
}
