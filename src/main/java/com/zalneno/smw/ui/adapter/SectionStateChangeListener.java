/*
 * Callback that reports whether a Section has just opened or closed.
 */
package com.zalneno.smw.ui.adapter;

public interface SectionStateChangeListener {
	void onSectionStateChanged(Section section, boolean isOpen);
}
