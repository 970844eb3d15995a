package com.ixmelia.raldafen.infinity.component;

/**
 * The face colour a ColorPickerDialog picks.
 */
public enum ColorPickerComponent {
    WATCH_INTERACTIVE,
    WATCH_AMBIENT,
    TEXT,
    TEXT_AMBIENT,
    BORDER,
    BORDER_AMBIENT
}
