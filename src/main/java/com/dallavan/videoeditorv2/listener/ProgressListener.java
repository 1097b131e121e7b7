/*
 * Callbacks of the name dialog: the name with its tags, the confirmation, and the two kinds of
 * rejected name.
 */
package com.dallavan.videoeditorv2.listener;

public interface ProgressListener {
    void onFileNameEntered(String fileName, String tags);

    void onSaveConfirmed();

    void onEmptyName();

    void onInvalidName();
}
