/*
 * Playback callbacks for an AudioTask. Subclasses must implement onTaskEnd, while start and error
 * default to doing nothing.
 */
package org.sydetix.dao.dialogs.audio2;

public abstract class PlayTaskListener {

    public void onTaskStart(AudioTask task) {
    }

    public abstract void onTaskEnd(AudioTask task);

    public void onTaskError(AudioTask task, PlayError error) {
    }

}
