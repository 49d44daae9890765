/*
 * Receives the title entered in the add-playlist dialog.
 */
package com.dorvaza.interfaces;

public interface PlaylistDialogListener {
    /** Called with the entered, non-blank playlist title. */
    void onAdd(String title);
}
