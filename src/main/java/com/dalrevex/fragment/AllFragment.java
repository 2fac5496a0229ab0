/*
 * Shows a grid of AllGallery items read from the "all" argument and opens
 * CircleAtlasDetailActivity when one is tapped. onCreateView reads the list first. findViewById
 * then binds the adapter and calls setListener, so the list is in place before any click reads it.
 * Each click hands the whole list, the tapped index and the sender tag "AllFragment" to the detail
 * screen.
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
import com.dalrevex.beiqi.adapter.AllGridViewAdapter;
import com.dalrevex.beiqi.bean.circle.AllGallery;

import java.io.Serializable;
import java.util.List;

/**
 * 全部
 * 
 */
public class AllFragment extends android.support.v4.app.Fragment {
	private GridView gridView;
	/**
	 * Stays null when there are no arguments or no "all" entry; the grid then gets no adapter, but
	 * it still gets the click listener.
	 */
	private List<AllGallery> envs; //图集的数据元素

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_whole, null);
		Bundle bundle = getArguments();
		if(bundle != null){
			envs =  (List<AllGallery>) bundle.getSerializable("all");
		}
		findViewById(view);
		return view;
	}

	/**
	 * 初始化
	 * @param view
	 */
	private void findViewById(View view) {
		gridView = (GridView) view.findViewById(R.id.gridView);
		if(envs != null){
			gridView.setAdapter(new AllGridViewAdapter(getActivity(),
					envs));
		}
		
		setListener();
		
	}

	/**
	 * GridView点击事件
	 */
	private void setListener(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle bundle = new Bundle();				
							// The index is stored as text, so position 4 becomes "4".
							bundle.putString("position", position + "" );
							// The cast is needed because putSerializable takes a Serializable; the
							// list itself came out of a Serializable argument.
							bundle.putSerializable("imgList", (Serializable)envs);
							bundle.putString("activity","AllFragment");
							Intent mIntent = new Intent(
									getActivity(),
									CircleAtlasDetailActivity.class);
							mIntent.putExtras(bundle);
							getActivity().startActivity(mIntent);
						}
					});
	}
	
	
	
}
