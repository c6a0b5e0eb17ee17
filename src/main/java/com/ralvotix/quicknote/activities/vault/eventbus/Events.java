/*
 * Defines the event types exchanged over EventBus. Subscribers match on the class, so most are
 * empty markers. Only CreateFolder carries data: the FolderModel that AddFilesActivity adopts as
 * its new hide target.
 */
package com.ralvotix.quicknote.activities.vault.eventbus;

import com.ralvotix.quicknote.activities.vault.models.FolderModel;

/**
 * The EventBus events that the screens post to each other.
 */
public class Events {

    public static class NotifyDataChanged {
    }

    public static class ReloadAdapter {
    }

    public static class MovedFiles {
    }

    public static class DeleteSelectedFiles {
    }

    public static class LongClick {
    }

    public static class SetupUdapter {
    }

    public static class SettingsChanged {
    }

    public static class AllFilesHided {
    }

    public static class CreateFolder {
        private final FolderModel folder;

        public CreateFolder(FolderModel folder) {
            this.folder = folder;
        }

        public FolderModel getFolder() {
            return folder;
        }
    }
}
