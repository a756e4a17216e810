package com.zalneno.smw.ui.adapter;

/**
 * A titled group of the sectioned grid (one subject of a notice plate). A section starts
 * expanded; its header's toggle folds its items away.
 */
public class Section {

    private final String name;
    /**
     * The owner flips this on a toggle; binding the header reads it.
     */
    public boolean isExpanded;

    public Section(String name) {
        this.name = name;
        this.isExpanded = true;
    }

    public String getName() {
        return name;
    }
}
