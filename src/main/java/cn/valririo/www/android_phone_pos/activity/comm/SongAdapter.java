/*
 * Supplies the Song part of the row layout it shares with VideoAdapter; the constructor hands the
 * list to AdMediaAdapter.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Song;

/** The music to pick the ad's voice from: title and length a row. */
public class SongAdapter extends AdMediaAdapter<Song> {

    public SongAdapter(List<Song> songs) {
        super(songs);
    }

    @Override
    protected void bind(View row, Song song) {
        // The row holds both a video and an audio part; hiding the video part leaves the name and
        // the audio length, formatted from the song's raw duration by AdActivity.formatDuration.
        row.findViewById(R.id.rl_ad_video_bg).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.tv_ad_name)).setText(song.getTitle());
        ((TextView) row.findViewById(R.id.tv_audio_duratcion)).setText(AdActivity.formatDuration(song.getDuration()));
    }
}
