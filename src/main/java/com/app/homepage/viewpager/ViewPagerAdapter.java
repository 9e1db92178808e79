/*
 * Supplies the fragments for MainActivity's five pages, treating each entry of
 * MainActivity.navigation as a per-tab stack of fragments. getItem seeds an empty stack with that
 * tab's root fragment and returns the top of the stack. Changing a stack and notifying the adapter
 * therefore swaps the page's content.
 */
package com.app.homepage.viewpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.homepage.activity.MainActivity;
import com.app.homepage.fragment.ContactsFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.SearchFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first request for a tab with an empty stack creates its root fragment; later
        // requests reuse whatever the stack holds.
        if (MainActivity.navigation[position].size() == 0) {
            if (position == MainActivity.CONTACT_POSITION) {
                MainActivity.navigation[position].add(ContactsFragment.newInstance());
            } else if (position == MainActivity.SEARCH_POSITION) {
                MainActivity.navigation[position].add(SearchFragment.newInstance());
            } else if (position == MainActivity.HOME_POSITION) {
                MainActivity.navigation[position].add(HomePageFragment.newInstance());
            } else if (position == MainActivity.MESSAGE_POSITION) {
                MainActivity.navigation[position].add(InboxsFragment.newInstance());
            } else if (position == MainActivity.MYCARD_POSITION) {
                MainActivity.navigation[position].add(MyCardFragment.newInstance());
            }
        }
        // The last-added fragment is returned; e.g. a stack holding ContactsFragment followed by
        // another fragment yields that other fragment.
        return MainActivity.navigation[position].get(MainActivity.navigation[position].size()-1);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop every page and call getItem
        // again, so a new top of a tab's stack becomes visible.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
