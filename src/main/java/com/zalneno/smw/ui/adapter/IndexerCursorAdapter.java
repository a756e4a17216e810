package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

/**
 * A CursorAdapter whose rows are grouped in sections (for example by initial letter), for lists
 * with a letter index bar and a pinned section header. The subclass builds the
 * {@link SectionIndexer} for a cursor and writes a section's title into the pinned header view.
 */
public abstract class IndexerCursorAdapter extends CursorAdapter implements SectionIndexer {

    /**
     * One shared empty array, so getSections never returns null and allocates nothing per call.
     */
    private static final Object[] NO_SECTIONS = new Object[0];

    private SectionIndexer mIndexer;

    public IndexerCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /** Builds the sections of cursor's rows; null when the cursor has none. */
    protected abstract SectionIndexer createSectionIndexer(Cursor cursor);

    /** Shows title in the pinned header view. */
    protected abstract void setPinnedHeaderTitle(View header, String title);

    /**
     * No refresh here; null goes back to no sections, with -1 from both lookups.
     */
    public void setSectionIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
    }

    /**
     * Points the pinned header at the section of the row at position: the header shows that
     * section's title. Rows outside any section leave the header unchanged.
     */
    public void configurePinnedHeader(View header, int position) {
        int section = getSectionForPosition(position);
        // The range check covers -1 when there is no indexer and sections past the titles.
        if (section >= 0 && section < getSections().length) {
            setPinnedHeaderTitle(header, String.valueOf(getSections()[section]));
        }
    }

    /** The section titles, or an empty array when there is no indexer yet. */
    @Override
    public Object[] getSections() {
        if (mIndexer == null) {
            return NO_SECTIONS;
        }
        Object[] sections = mIndexer.getSections();
        return sections != null ? sections : NO_SECTIONS;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mIndexer == null) {
            // -1 stands for no section, as getSectionForPosition also returns without an indexer.
            return -1;
        }
        return mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mIndexer == null) {
            return -1;
        }
        return mIndexer.getSectionForPosition(position);
    }
}
