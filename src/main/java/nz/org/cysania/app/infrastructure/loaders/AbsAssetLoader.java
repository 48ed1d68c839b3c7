/*
 * Loads and caches one parsed asset per loader. onStartLoading hands back the cached result or
 * starts loadInBackground, which opens the asset, reads it as UTF-8 JSON and lets Gson build the
 * object. deliverResult stores each result and passes it on only while the loader is started.
 * Stopping cancels a running load, and reset drops the cache so the next start reads the asset
 * again.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads one JSON asset into an object of the given class with Gson, off the main thread.
 */
public abstract class AbsAssetLoader<T> extends AsyncTaskLoader<T> {

    private final Class<T> mClass;
    private final String mAssetPath;
    private T mResult;

    public AbsAssetLoader(Context context, Class<T> cls, String assetPath) {
        super(context);
        mClass = cls;
        mAssetPath = assetPath;
    }

    @Override
    public T loadInBackground() {
        // A missing or unreadable asset ends as a RuntimeException carrying the path, not as a
        // null result.
        try (Reader reader = new InputStreamReader(getContext().getAssets().open(mAssetPath), "UTF-8")) {
            return new Gson().fromJson(reader, mClass);
        } catch (IOException e) {
            throw new RuntimeException("Can't read asset " + mAssetPath, e);
        }
    }

    @Override
    public void deliverResult(T data) {
        // Kept even while stopped, so onStartLoading can hand it back later without reading the
        // asset again.
        mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // A null result is never cached, so a load that produced null runs again on every start.
        if (mResult != null) {
            deliverResult(mResult);
        }
        else {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Cleared before stopping, so the next start goes back to the asset.
        mResult = null;
        onStopLoading();
    }
}
