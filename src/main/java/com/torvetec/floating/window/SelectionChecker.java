package com.torvetec.floating.window;

/**
 * Something that reports whether it is checked; the phone-state receiver calls it on what the
 * telephony service returns.
 */
public interface SelectionChecker {
    boolean isChecked();
}
