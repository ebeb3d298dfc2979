package cn.valririo.www.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.CompressMode;
import cn.valririo.www.mo.Song;

/** The music on the device (the media store's audio) and the ad's own voice file. */
public class SongUtils {

    /** Every piece of music the media store knows, by title. */
    public static List<Song> getAllSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(0), cursor.getLong(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return songs;
    }

    /** The music whose file has this name: one the media store knows, else the ad's stored voice file; null for none. */
    public static Song getSongByName(Context context, String fileName) {
        for (Song song : getAllSongs(context)) {
            if (song.getFileUrl() != null && new File(song.getFileUrl()).getName().equals(fileName)) {
                return song;
            }
        }
        File file = new File(CompressMode.AD_AUDIO_DIR, fileName);
        if (!file.isFile()) {
            return null;
        }
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new Song(fileName, duration, file.getPath());
    }
}
