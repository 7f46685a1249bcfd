/*
 * FragmentPagerAdapter that serves a fixed array of title and fragment pairs, one page per pair in
 * the order given. Titles and fragments are looked up by the page index, so an index outside the
 * array throws ArrayIndexOutOfBoundsException.
 */
package br.com.elnevio.vivo.gui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order follows the order of the constructor's varargs.
     */
    private Pair[] fragments;

    public TabPagerAdapter(FragmentManager fm, Pair... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments[position].key;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position].value;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public static class Pair {
        String key;
        Fragment value;

        public Pair(String key, Fragment value) {
            this.key = key;
            this.value = value;
        }

    }

}
