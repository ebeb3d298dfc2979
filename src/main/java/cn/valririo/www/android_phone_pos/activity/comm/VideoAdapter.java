/*
 * Mirrors SongAdapter on the same row layout: the list goes to AdMediaAdapter, and bind fills one
 * row from a VideoItem.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** The videos to pick the ad from: thumbnail, name and length a row. */
public class VideoAdapter extends AdMediaAdapter<VideoItem> {

    public VideoAdapter(List<VideoItem> videos) {
        super(videos);
    }

    @Override
    protected void bind(View row, VideoItem video) {
        // Here the audio part of the shared row is hidden instead; the duration is shown exactly
        // as the item stores it, and a null thumbnail leaves the image empty.
        row.findViewById(R.id.rl_ad_audio_bg).setVisibility(View.GONE);
        ((ImageView) row.findViewById(R.id.iv_ad_bg)).setImageBitmap(video.getThumbnail());
        ((TextView) row.findViewById(R.id.tv_ad_name)).setText(video.getName());
        ((TextView) row.findViewById(R.id.tv_duratcion)).setText(video.getDuration());
    }
}
