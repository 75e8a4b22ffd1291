/*
 * Base tab fragment that owns one AudioPlayer for previewing audio and shows its download progress
 * in a dialog. Subclasses refresh their rows through notifyListChanged and route row operate
 * clicks to togglePreview. The player reports back through the PlayerListener callbacks, which
 * refresh the rows and drive the dialog. Audio stops when the tab is hidden, paused or an
 * AudioStateEvent arrives. The player and the Bus subscription start in onActivityCreated and end
 * in onDestroyView.
 */
package com.prirovik.music.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.prirovik.events.Bus;
import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.client.AudioPlayer;
import com.prirovik.music.event.AudioEvent;
import com.prirovik.music.event.AudioStateEvent;
import com.prirovik.music.widgets.DownloadProgressDialog;
import com.prirovik.widgets.tab.TabFragment;

public abstract class BaseMusicFragment extends TabFragment implements AudioListAdapter.OnItemActionListener, AudioPlayer.PlayerListener {

    /**
     * Created in onActivityCreated; the methods that use it without a null check need that step to
     * have run.
     */
    private AudioPlayer audioPlayer;
    private DownloadProgressDialog downloadDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPlayer();
    }

    private void initPlayer() {
        Bus.subscribe(this);
        audioPlayer = new AudioPlayer(this);
    }

    public void togglePreview(Audio audio) {
        // A tap during a download is ignored; otherwise a playing item stops and any other item
        // starts.
        if (!isDownloading(audio)) {
            if (isPlaying(audio)) {
                stopAudio();
            } else {
                startPlayback(audio);
            }
        }
    }

    public void chooseAudio(Audio audio) {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        audioPlayer.play(audio, false);
    }

    @Override
    public boolean isDownloading(Audio audio) {
        return audioPlayer.isDownloading(audio);
    }

    @Override
    public boolean isPlaying(Audio audio) {
        return audioPlayer.isPlaying(audio);
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // Rows are refreshed even when there is no player yet, so the adapters redraw their play
        // state.
        notifyListChanged();
    }

    protected void startPlayback(Audio audio) {
        audioPlayer.play(audio, true);
        notifyListChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab stops playback; showing it starts nothing here.
        if (!isVisibleToUser) {
            stopAudio();
        }
    }

    public void onEventMainThread(AudioStateEvent event) {
        stopAudio();
    }

    @Override
    public void onAudioReady(Audio audio) {
        dismissDownloadDialog();
        // Announces the ready audio as an AudioEvent after closing the progress dialog.
        new AudioEvent(audio).publish();
    }

    @Override
    public void onDownloadStart() {
        showDownloadDialog();
    }

    @Override
    public void onProgress(int progress) {
        // Skips the update once the dialog is gone or the activity is finishing.
        if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            downloadDialog.setProgress(progress);
        }
    }

    /**
     * Replaces any open dialog with a new one; cancelling it stops the download through stopAudio.
     */
    private void showDownloadDialog() {
        dismissDownloadDialog();
        downloadDialog = new DownloadProgressDialog(getActivity());
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAudio();
            }
        });
        downloadDialog.show();
    }

    private void dismissDownloadDialog() {
        // The field is cleared only when a showing dialog is dismissed while the activity is
        // alive.
        if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    @Override
    public void onDownloadFailed() {
        Toast.makeText(getContext(), R.string.music_download_failed, Toast.LENGTH_LONG).show();
        dismissDownloadDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
            notifyListChanged();
        }
    }

    @Override
    public void onPlaybackStart() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            notifyListChanged();
        }
    }

    @Override
    public void onPlaybackStop() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            notifyListChanged();
        }
    }

    @Override
    public void onItemBound(AudioListAdapter.AudioViewHolder holder, final int position) {
        // The listener captures the bound position, and each rebind replaces it with the row's
        // current position.
        holder.operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemOperateClick(position);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops audio and closes the dialog.
        stopAudio();
        dismissDownloadDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the Bus subscription and releases the player that initPlayer set up.
        Bus.unsubscribe(this);
        audioPlayer.release();
    }

    public abstract void onItemOperateClick(int position);

    public abstract void notifyListChanged();
}
