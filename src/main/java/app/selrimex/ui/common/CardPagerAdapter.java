package app.selrimex.ui.common;

import androidx.fragment.app.B;
import androidx.fragment.app.v_2;

import java.util.ArrayList;

/**
 * Keeps fragments and titles in parallel lists. addFragment appends to both, so equal indexes
 * pair.
 */
public final class CardPagerAdapter extends B {
    public final ArrayList fragments = new ArrayList();
    public final ArrayList titles = new ArrayList();

    public CardPagerAdapter(v_2 fm) {
        super(fm);
    }

    public final void addFragment(androidx.fragment.app.j_2 fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
