/*
 * Backs a fragment pager with a single WeightFragment created in the constructor, and relays new
 * weight readings to it while it is resumed.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbevio.btcontrol.bluettooth.WeightFragment;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;

import java.util.ArrayList;
import java.util.List;

public class WeightFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Filled only in the constructor, so the pager always has exactly one page.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public WeightFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        fragments.add(new WeightFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Passes the reading to each fragment that is resumed. base must be a WeighEntity, or
     * the cast throws.
     */
    public void updateWeight(PutBase base) {
        for (Fragment fragment : fragments) {
            // A fragment that is not resumed skips this reading and is not sent it again from
            // here.
            if (fragment.isResumed()) {
                if (fragment instanceof WeightFragment) {
                    ((WeightFragment) fragment).showWeight(false, true, (WeighEntity) base);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The cast holds because the only entry is a WeightFragment; any index other than 0 throws.
     */
    public WeightFragment getFragment(int index) {
        return (WeightFragment) fragments.get(index);
    }
}
