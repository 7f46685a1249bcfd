/*
 * Maps rows of a section-aware list onto a base adapter's rows, with headers keyed by their
 * position in the combined list. setSections sorts the sections and computes each header's
 * combined position. The view-type, binding, id and count methods then either handle a header or
 * shift the position and delegate to the base adapter. View types from the base adapter are moved
 * up by one so header type 0 never clashes with them.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.SimpleSectionViewHolder;
import br.com.elnevio.vivo.gui.view.cell.SimpleSectionViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Wraps a base adapter and inserts section header rows into a RecyclerView.
 */
public class SimpleSectionedRecyclerViewAdapter
        extends RecyclerViewAdapterBase<SimpleSectionedRecyclerViewAdapter.Section, View> {
    /**
     * Header type; a base type t is reported as t + 1, and onCreateItemView subtracts one before
     * delegating.
     */
    private static final int SECTION_TYPE = 0;

    /**
     * getItemCount reports zero rows while this is false.
     */
    private boolean mValid = true;
    private RecyclerViewAdapterBase mBaseAdapter;
    /**
     * Headers keyed by sectioned position, the index in the combined list.
     */
    private SparseArray<Section> mSections;
    private final Context mContext;

    public SimpleSectionedRecyclerViewAdapter(Context context, RecyclerViewAdapterBase baseAdapter) {
        mBaseAdapter = baseAdapter;
        mContext = context;
        mSections = new SparseArray<Section>();
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return SimpleSectionViewHolder_.build(mContext);
        } else {
            return mBaseAdapter.onCreateItemView(parent, viewType -1);
        }
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, final int position) {
        if (isSectionHeaderPosition(position)) {
            SimpleSectionViewHolder view = (SimpleSectionViewHolder) holder.getView();
            Section section = mSections.get(position);
            view.bind(section);
        } else {
            // The holder is passed through unchanged; only the position is translated to the base
            // adapter's index.
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Subtracts one for each header at or before the position. Example: headers at sectioned 0 and
     * 3 give 4 → 2 and 1 → 0. Headers themselves map to -1.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return -1;
        }

        int offset = 0;
        // Relies on SparseArray keeping keys in ascending order, so the loop can stop at the first
        // header past the position.
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index (first MAX_VALUE, second
        // MAX_VALUE - 1); item ids come from the base adapter.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Combined count: base rows plus one row per header.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    /**
     * firstPosition is the base-adapter index the header precedes; sectionedPosition is filled in
     * by setSections.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        String title;

        public Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Sorts the caller's array in place before computing positions.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        // Each earlier header pushes later ones down one row: firstPositions [2, 0] sort to [0, 2]
        // and get sectioned positions 0 and 3.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            // append suits ascending keys, which the sort guarantees; equal firstPositions still
            // land on consecutive sectioned positions.
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<Section> items) {
        // The item list here is the sections themselves; setSections rebuilds the header map from
        // it.
        super.setItems(items);
        setSections(items.toArray(new Section[items.size()]));
    }
}
