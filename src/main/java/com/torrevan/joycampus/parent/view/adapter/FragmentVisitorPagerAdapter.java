/*
 * Supplies the two pages of a ViewPager: position 0 is the cloud course fragment and position 1 is
 * the mine fragment. Each is created on first request through getInstance and cached, so repeated
 * requests return the same object. The page count is the size of the list given to the
 * two-argument constructor.
 */
package com.torrevan.joycampus.parent.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrevan.joycampus.parent.view.CloudCourseFragment;
import com.torrevan.joycampus.parent.view.MineFragment;

import java.util.List;

public class FragmentVisitorPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Read only for its size in getCount.
	 */
	private List fgList;
	private CloudCourseFragment cloudCourseFragment;
	private MineFragment mineFragment;

	public FragmentVisitorPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public FragmentVisitorPagerAdapter(FragmentManager fm, List fgList) {
		super(fm);
		this.fgList = fgList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				if (cloudCourseFragment == null) {
					cloudCourseFragment = CloudCourseFragment.getInstance();
				}
				fragment = cloudCourseFragment;
				break;
			case 1:
				if (mineFragment == null) {
					mineFragment = MineFragment.getInstance();
				}
				fragment = mineFragment;
				break;
			default:
				fragment = getItem(position);
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fgList.size();
	}

}
