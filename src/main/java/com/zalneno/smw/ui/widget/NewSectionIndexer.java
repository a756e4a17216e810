package com.zalneno.smw.ui.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Section index of a list sorted by section: section i is made of counts[i] consecutive rows, in
 * the order of sections. For sections {"A", "B"} and counts {2, 3}, rows 0-1 are in "A" and rows
 * 2-4 in "B".
 */
public class NewSectionIndexer implements SectionIndexer {

    private final String[] mSections;
    /** First row of each section. */
    private final int[] mPositions;
    private final int mCount;

    public NewSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }
        if (sections.length != counts.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /** First row of section; an index past either end gives -1. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /** Section of row position; rows outside the list give -1. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        // An empty section shares its first row with the next one; the last of them owns it.
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        return -index - 2;
    }
}
