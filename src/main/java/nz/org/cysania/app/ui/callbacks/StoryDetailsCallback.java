/*
 * Lets a story screen ask its host to play that story's video.
 */
package nz.org.cysania.app.ui.callbacks;

import nz.org.cysania.app.infrastructure.models.Story;

public interface StoryDetailsCallback {

    void onPlayVideo(Story story);
}
