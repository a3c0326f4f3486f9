package com.ixtatia.mbfa.android.ui.common.dialog;

/**
 * A basic wrapper class for a choice item tuple including the text to be shown, and an initial
 * checked flag
 */
public final class ChoiceItem {

    /**
     * Shown as the row label; the map key, not this text, becomes the checkbox tag.
     */
    final String text;
    final boolean checked;

    /**
     * @param text The initial text for this choice item
     */
    public ChoiceItem(final String text) {
        // Items built this way start unchecked.
        this.text = text;
        this.checked = false;
    }

    /**
     * @param text The initial text for this choice item
     * @param checked The initial checked flag for this choice item
     */
    public ChoiceItem(final String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }
}
