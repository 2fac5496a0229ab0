/*
 * Shows a shop's pictures in three swipeable tabs, built from a ShopInfoBean passed under the
 * "atlas" extra. onCreate turns off the title bar, registers with AppManager and inflates the
 * layout. It then calls initView to find the views, initDatas to build one fragment per gallery
 * list plus the pager adapter, and setListener. Only after these calls does it give the indicator
 * its titles, set the adapter and bind the indicator to the pager at tab 0. This order matters
 * because mAdapter and mIndicator are still null before initDatas and initView run.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.ShopInfoBean;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.fragment.AllFragment;
import com.dalrevex.fragment.BabbyFragment;
import com.dalrevex.fragment.EnvFragment;
import com.dalrevex.view.ViewPagerIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtlasActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView fanhui;

    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    /**
     * Filled by initDatas in the same order as mDatas, so the fragment at index i sits under the
     * title at index i.
     */
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Arrays.asList gives a fixed-size list; its three entries match the three fragments.
     */
    private List<String> mDatas = Arrays.asList("全部", "宝宝图集", "环境");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.activity_atlas);
        initView();
        initDatas();
        setListener();
        mIndicator.setTabItemTitles(mDatas);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 0);
    }

    private void setListener() {
        fanhui.setOnClickListener(this);
    }

    private void initDatas() {
        // The intent must carry a ShopInfoBean under "atlas"; its extras and the bean are
        // dereferenced without checks.
        ShopInfoBean atlas = (ShopInfoBean) getIntent().getExtras().get("atlas");


        AllFragment fragment = new AllFragment();
        Bundle bundle = new Bundle();
        // Each gallery list is cast to Serializable for the bundle, so the list object returned
        // must be serializable at runtime or the cast throws.
        bundle.putSerializable("all", (Serializable) atlas.getAllGalleries());
        fragment.setArguments(bundle);
        mTabContents.add(fragment);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("babby", (Serializable) atlas.getAtlasGalleries());
        BabbyFragment babbyFragment = new BabbyFragment();
        babbyFragment.setArguments(bundle1);
        mTabContents.add(babbyFragment);


        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("env", (Serializable) atlas.getEevGalleries());
        EnvFragment envFragment = new EnvFragment();
        envFragment.setArguments(bundle2);
        mTabContents.add(envFragment);

        // Returns the prebuilt fragments by position, so getCount is 3 and no fragment is created
        // inside the adapter.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position)
			{
				return mTabContents.get(position);
			}
		};
	}

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        fanhui = (ImageView) findViewById(R.id.fanhui);

        mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            default:
                break;
        }
    }


}
