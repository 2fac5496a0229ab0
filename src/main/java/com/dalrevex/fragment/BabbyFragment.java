/*
 * Shows a grid of AtlasGallery items from the "babby" argument and opens CircleAtlasDetailActivity
 * on a tap. The list is read in onCreateView before findViewById binds BabbyEnvGridViewAdapter and
 * installs the click listener. A tap forwards the full list, the index and the sender tag
 * "BabbyFragment".
 */
package com.dalrevex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.CircleAtlasDetailActivity;
import com.dalrevex.beiqi.adapter.BabbyEnvGridViewAdapter;
import com.dalrevex.beiqi.bean.circle.AtlasGallery;

import java.io.Serializable;
import java.util.List;

/**
 * 宝贝写真
 * 
 */
public class BabbyFragment extends android.support.v4.app.Fragment {
	private GridView gridView;
	/**
	 * Null when the arguments lack a "babby" entry; in that case no adapter is set, so the grid
	 * stays empty.
	 */
	private List<AtlasGallery> envs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_whole, null);
		Bundle bundle = getArguments();
		if(bundle != null){
			envs =  (List<AtlasGallery>) bundle.getSerializable("babby");
		}
		findViewById(view);
		return view;
	}

	private void findViewById(View view) {
		gridView = (GridView) view.findViewById(R.id.gridView);
		if(envs != null){
			gridView.setAdapter(new BabbyEnvGridViewAdapter(getActivity(),
					envs));
		}
		
		// The listener is installed whether or not a list was found.
		setListener();
	}

	
	private void setListener(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle bundle = new Bundle();				
							bundle.putString("position", position + "" );
							// Uses the same "imgList" and "position" keys as the other gallery
							// fragments, so the detail screen receives one layout of extras from
							// each of them; position 0 is sent as "0".
							bundle.putSerializable("imgList", (Serializable)envs);
							bundle.putString("activity","BabbyFragment");
							Intent mIntent = new Intent(
									getActivity(),
									CircleAtlasDetailActivity.class);
							mIntent.putExtras(bundle);
							getActivity().startActivity(mIntent);
						}
					});
	}
	
	
	
}
