/*
 * Single-pane activity that shows StoryDetailsFragment in the category layout and plays a story's
 * video by passing its URL to an external viewer as MP4.
 */
package nz.org.cysania.app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.Story;
import nz.org.cysania.app.ui.callbacks.StoryDetailsCallback;

public class StoryDetailsActivity extends SimpleSinglePaneActivity implements StoryDetailsCallback {
	@Override
	protected Fragment onCreatePane() {
		return new StoryDetailsFragment();
	}

	@Override
	public void onPlayVideo(Story story) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(story.getVideoUrl()));
		// setDataAndType sets the same URI together with the MIME type, so apps registered for MP4
		// video can handle the intent.
		intent.setDataAndType(Uri.parse(story.getVideoUrl()), "video/mp4");
		startActivity(intent);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_category;
	}
}
