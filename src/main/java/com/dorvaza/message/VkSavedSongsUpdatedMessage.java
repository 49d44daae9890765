/*
 * Carries one changed song and whether it was downloaded, and posts itself on GlobalBus, not as
 * sticky.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;
import com.dorvaza.vk.SubjectData;

/**
 * The saved (downloaded) songs changed: subjectData was downloaded (isDownloaded) or deleted.
 * Without a song, the whole list is to be reloaded.
 */
public class VkSavedSongsUpdatedMessage {
    public final SubjectData subjectData;
    public final boolean isDownloaded;

    /**
     * The reload-all form: a null song with isDownloaded false.
     */
    public VkSavedSongsUpdatedMessage() {
        this(null, false);
    }

    public VkSavedSongsUpdatedMessage(SubjectData subjectData, boolean isDownloaded) {
        this.subjectData = subjectData;
        this.isDownloaded = isDownloaded;
    }

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
