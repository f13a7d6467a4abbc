/*
 * Keeps an ordered list of tab descriptions, each holding a fragment class, a title resource and
 * arguments, and serves them to a ViewPager. addTab appends a description and notifies the pager,
 * so pages appear in the order added. A page's fragment is created by class name only when the
 * pager asks for that position, and its title is resolved from the stored resource.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	static final class TabInfo {
		private final Class<?> fragmentClass;
		private final int titleResId;
		private final Bundle arguments;

		TabInfo(Class<?> _class, int _titleResId, Bundle _args) {
			fragmentClass = _class;
			titleResId = _titleResId;
			arguments = _args;
		}
	}

	/**
	 * The index in this list is the page position.
	 */
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private final ViewPager viewPager;
	private final AppCompatActivity activity;

	public TabsPagerAdapter(AppCompatActivity activity, ViewPager vpPager) {
		super(activity.getSupportFragmentManager());
		viewPager = vpPager;
		this.activity = activity;
	}

	public void addTab(Class<?> fragmentClass, int titleResId, Bundle args) {
		tabs.add(new TabInfo(fragmentClass, titleResId, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		// Fragment.instantiate creates the class through its public no-argument constructor and
		// attaches the arguments bundle. FragmentPagerAdapter calls getItem only when no fragment
		// for that position is already held by the fragment manager.
		return Fragment.instantiate(activity, info.fragmentClass.getName(), info.arguments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		TabInfo info = tabs.get(position);
		return activity.getString(info.titleResId);
	}
}
