/*
 * Supplies a ViewPager with a fixed list of detail fragments that all take a company id and a
 * market id. The fragments are built once in a constructor, and getCount and getItem only read
 * that list. One constructor always builds five pages from plain ids. The other reads the ids from
 * a MarkDetailMainEntity and picks its pages by a type string. Every fragment receives the ids
 * through its own arguments Bundle under the keys "compId" and "markId", so whatever reads them
 * back has to use those exact keys.
 */
package com.velvito.stonetmall.main.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.velvito.stonemall.mine.act.CompDetailActionFragment;
import com.velvito.stonemall.mine.act.CompDetailActivityFragment;
import com.velvito.stonemall.mine.act.CompDetailCommercialTenantFragment;
import com.velvito.stonemall.mine.act.CompDetailMarkFragment;
import com.velvito.stonemall.mine.act.CompDetailProductFragment;
import com.velvito.stonemall.mine.act.CompDetailVarietyFragment;
import com.velvito.stonemall.mine.act.CompNewProductFragment;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;

import java.util.ArrayList;

public class MarkDetailViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages in display order. Only the constructors add to this list, so the page count is fixed
     * for the adapter's whole lifetime.
     */
    private ArrayList<Fragment> mFragments;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem = null;
    private FragmentManager mFragmentManager;
    private boolean isActivity;
    private String fragmentType;
    /**
     * The second constructor reassigns this for each fragment it creates. After construction it
     * refers to the arguments of the last page built; for "mark" that is the variety page.
     */
    public Bundle bundle;
    /**
     * Copied from the entity by the second constructor only, and left null when the first
     * constructor is used; the same holds for companyId.
     */
    public String marketId;
    public String companyId;

    /**
     * Builds five pages in the order mark, commercial tenant, action, variety, product, so pager
     * positions 0 to 4 map to them in that order. Each page gets a fresh Bundle, so one fragment's
     * arguments never alias another's.
     */
    public MarkDetailViewPagerAdapter(FragmentManager fragmentManager, String compId,
                                      String markId ) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mFragments = new ArrayList<>();
        Fragment markFragment = new CompDetailMarkFragment();
        Bundle markbundle = new Bundle();
        markbundle.putString("compId", compId);
        markbundle.putString("markId", markId);
        markFragment.setArguments(markbundle);
        mFragments.add(markFragment);

        Fragment businessFragment = new CompDetailCommercialTenantFragment();
        Bundle businessbundle = new Bundle();
        businessbundle.putString("compId", compId);
        businessbundle.putString("markId", markId);
        businessFragment.setArguments(businessbundle);
        mFragments.add(businessFragment);

        Fragment actionFragment = new CompDetailActionFragment();
        Bundle actionbundle = new Bundle();
        actionbundle.putString("compId", compId);
        actionbundle.putString("markId", markId);
        actionFragment.setArguments(actionbundle);
        mFragments.add(actionFragment);

        Fragment varietyFragment = new CompDetailVarietyFragment();
        Bundle varietybundle = new Bundle();
        varietybundle.putString("compId", compId);
        varietybundle.putString("markId", markId);
        varietyFragment.setArguments(varietybundle);
        mFragments.add(varietyFragment);

        Fragment productFragment = new CompDetailProductFragment();
        Bundle productbundle = new Bundle();
        productbundle.putString("compId", compId);
        productbundle.putString("markId", markId);

        productFragment.setArguments(productbundle);
        mFragments.add(productFragment);




    }

    /**
     * Reads the ids from the entity, so marketDetailEntity must be non-null. fragmentType must
     * also be non-null, because switching on a null String throws NullPointerException.
     */
    public MarkDetailViewPagerAdapter( FragmentManager fragmentManager,
                                      MarkDetailMainEntity marketDetailEntity, String fragmentType, CompanyInfoEntity companyInfo) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mFragments = new ArrayList<>();
        // Both ids are read before the switch so every branch can put them into its Bundle.
        marketId = marketDetailEntity.getMarket_id();
        companyId = marketDetailEntity.getCompany_id();
        this.fragmentType = fragmentType;
        // "mark" produces three pages: position 0 mark, 1 commercial tenant, 2 variety. Each other
        // listed type produces a single page; for example "brand" gives one
        // CompDetailProductFragment at position 0. A type that matches no case leaves the list
        // empty, so the pager shows no pages.
        switch (fragmentType) {
            case "mark":
                Fragment markFragment = new CompDetailMarkFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                // Only the mark page receives the company info and the market level. companyInfo
                // goes in as a Serializable, so it has to be read back with getSerializable under
                // "companyInfo".
                bundle.putSerializable("companyInfo", companyInfo);
                bundle.putString("market_level", marketDetailEntity.getMarket_level());
                markFragment.setArguments(bundle);
                mFragments.add(markFragment);

                Fragment businessFragment = new CompDetailCommercialTenantFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                businessFragment.setArguments(bundle);
                mFragments.add(businessFragment);

                Fragment varietyFragment = new CompDetailVarietyFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                varietyFragment.setArguments(bundle);
                mFragments.add(varietyFragment);
                break;
            case "commercialTenant":
                Fragment commercialTenantFragment = new CompDetailCommercialTenantFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                commercialTenantFragment.setArguments(bundle);
                mFragments.add(commercialTenantFragment);
                break;
            case "action":
                Fragment actionFragment = new CompDetailActionFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                actionFragment.setArguments(bundle);
                mFragments.add(actionFragment);
                break;
            case "act":
                Fragment actFragment = new CompDetailActivityFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                actFragment.setArguments(bundle);
                mFragments.add(actFragment);
                break;
            case "brand":
                Fragment brandFragment = new CompDetailProductFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                brandFragment.setArguments(bundle);
                mFragments.add(brandFragment);
                break;
            case "newProduct":
                CompNewProductFragment newProductFragment = new CompNewProductFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                newProductFragment.setArguments(bundle);
                mFragments.add(newProductFragment);
                break;
            case "variety":
                Fragment varietyTypeFragment = new CompDetailVarietyFragment();
                bundle = new Bundle();
                bundle.putString("compId", companyId);
                bundle.putString("markId", marketId);
                varietyTypeFragment.setArguments(bundle);
                mFragments.add(varietyTypeFragment);
                break;
        }
    }

    /**
     * Equals the number of pages built by the constructor: 5 for the first one, and 3, 1 or 0 for
     * the second depending on fragmentType.
     */
    @Override
    public int getCount() {
        return mFragments.size();
    }

    public void setIsActity(boolean isActivity) {

    }

    /**
     * Returns the pre-built instance rather than creating a new one. FragmentPagerAdapter asks for
     * an item only when no fragment is already attached for that position. position must be below
     * getCount, or the list throws IndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
