/*
 * Shows a titled ListView with a header row above an adapter passed in by the caller. The title
 * and adapter come only from the two-argument constructor; with the no-argument constructor both
 * stay null. onCreateView inflates the layout, sets the title and attaches the header before the
 * adapter.
 */
package com.miratia.huarongdao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miratia.huarongdao.R;

public class RankingListFragment extends Fragment {

    private BaseAdapter adapter;
    private String title;

    public RankingListFragment(BaseAdapter adapter, String title){
        this.adapter = adapter;
        this.title = title;
    }
    public RankingListFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);

        TextView textView = view.findViewById(R.id.frament_ranking_list_title);
        textView.setText(title);

        ListView rankingListView = view.findViewById(R.id.list_container_ranking);

        View rankingListHeader = inflater.inflate(R.layout.list_header_ranking, null,false);
        // The header takes list position 0, so positions the ListView reports are one higher than
        // adapter positions.
        rankingListView.addHeaderView(rankingListHeader);
        rankingListView.setAdapter(adapter);

        return view;
    }
}
