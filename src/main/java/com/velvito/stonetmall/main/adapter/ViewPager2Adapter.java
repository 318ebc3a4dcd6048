/*
 * Feeds a ViewPager2 from a list of ready-made fragments held by reference. Each fragment's
 * hashCode serves as its item id, and containsItem searches the list for that id, so
 * FragmentStateAdapter can tell which pages are still present after the list changes. Only
 * clearAllFragment calls notifyDataSetChanged; after addFragment, deleteFragment or
 * deleteFragments the caller must notify the adapter.
 */
package com.velvito.stonetmall.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPager2Adapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    public void addFragment(Fragment fragment) {
        if (fragments != null) {
            fragments.add(fragment);
        }
    }

    public void clearAllFragment() {
        if (fragments != null) {
            fragments.clear();

            notifyDataSetChanged();
        }
    }

    public void deleteFragment(Fragment fragment) {
        if (fragments != null) {
            fragments.remove(fragment);
        }
    }

    public void deleteFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }

    @Override
    public @NonNull
    Fragment createFragment(int position) {
        // Returns the instance already in the list rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public Fragment getItemFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment rather than its slot; containsItem must use the same hash
        // rule.
        return fragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Matches the ids produced by getItemId; a null list contains nothing.
                if (fragment.hashCode() == itemId) {
                    return true;
                }
            }
        }
        return false;
    }

}
