/*
 * Carries the changed track and the direction of the change, and posts itself as a sticky event,
 * so a subscriber that registers after the post can still receive it.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;
import com.dorvaza.vk.SubjectData;

/** A track was added to (isAdded) or removed from VK "My Music"; sticky until a screen takes it. */
public class VkMyMusicChangedMessage {
    public final SubjectData subjectData;
    public final boolean isAdded;

    public VkMyMusicChangedMessage(SubjectData subjectData, boolean isAdded) {
        this.subjectData = subjectData;
        this.isAdded = isAdded;
    }

    public void sendSticky() {
        GlobalBus.getBus().postSticky(this);
    }
}
