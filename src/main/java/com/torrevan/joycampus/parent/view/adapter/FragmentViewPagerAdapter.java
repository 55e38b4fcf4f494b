/*
 * Supplies the pages of a four-tab ViewPager: positions 0 to 3 map to the school, message, cloud
 * course and mine fragments. Each fragment is created on its first request through its static
 * getInstance and cached in a field, so later requests for that position return the same object.
 * The page count comes only from the size of the list passed to the two-argument constructor; the
 * list's elements are never read.
 */
package com.torrevan.joycampus.parent.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrevan.joycampus.parent.view.CloudCourseFragment;
import com.torrevan.joycampus.parent.view.MineFragment;
import com.torrevan.joycampus.parent.view.MsgFragment;
import com.torrevan.joycampus.parent.view.SchoolFragment;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Only its size is read, by getCount, so it sets how many pages the pager shows.
	 */
	private List fgList;
	private SchoolFragment schoolFragment;
	private MsgFragment msgFragment;
	private CloudCourseFragment cloudCourseFragment;
	private MineFragment mineFragment;

	public FragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public FragmentViewPagerAdapter(FragmentManager fm, List fgList) {
		super(fm);
		this.fgList = fgList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// FragmentPagerAdapter calls getItem only when no fragment for that page is already in the
		// FragmentManager.
		switch (position) {
			case 0:
				if (schoolFragment == null) {
					schoolFragment = SchoolFragment.getInstance();
				}
				fragment = schoolFragment;
				break;
			case 1:
				if (msgFragment == null) {
					msgFragment = MsgFragment.getInstance();
				}
				fragment = msgFragment;
				break;
			case 2:
				if (cloudCourseFragment == null) {
					cloudCourseFragment = CloudCourseFragment.getInstance();
				}
				fragment = cloudCourseFragment;
				break;
			case 3:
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
