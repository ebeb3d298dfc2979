/*
 * Lets the user configure an ad display: a wait time, a picture refresh interval, whether video,
 * pictures or voice is used, and which media files go with each. onCreate reads the stored values
 * into static fields, binds the views and builds each media section from the files already kept in
 * the CompressMode ad directories. Media scans run on worker threads and post message 111 or 113
 * to a main-thread handler, which opens the chooser popup. saveSettings runs from onDestroy: it
 * writes the options back to AppSettings, copies the chosen media into those directories, clears
 * the working lists and posts a RefreshEvent of type 56.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.settings.AppSettings;
import app.settings.CompressMode;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.comm.SongAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.VideoAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.VideoItem;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Song;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SongUtils;

import log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Each media section's container holds either an add tile or the current selection. The section is
 * rebuilt whenever a selection changes, and every rebuild starts by clearing the container.
 */
public class AdActivity extends BaseSettingActivity {
    private final String TAG = this.getClass().getSimpleName();
    private ImageView leftIcon;

    private LinearLayout waitTimeLayout;
    private TextView waitTimeText;
    private String[] waitTimeItems;
    /**
     * The index fields are static, so they are shared by every instance in the process.
     * loadSettings overwrites them on each onCreate. They must stay within the bounds of the
     * matching resource array, because setupViews and the dialogs index that array with them
     * directly.
     */
    private static int waitTimeIndex = 0;

    private LinearLayout refreshTimeLayout;
    private TextView refreshTimeText;
    private String[] refreshTimeItems;
    private static int refreshTimeIndex = 0;

    private CheckBox useVideoCheckBox;
    private static boolean useVideo = false;
    private CheckBox usePictureCheckBox;
    private static boolean usePicture = false;
    private CheckBox useVoiceCheckBox;
    private static boolean useVoice = false;
    private CheckBox stillPlayMusicCheckBox;
    /**
     * Nothing on this screen changes this flag. saveSettings writes back the value loadSettings
     * read.
     */
    private static boolean adPlaybackFlag = false;
    private static boolean stillPlayMusic = false;

    /**
     * Set by loadSettings. saveSettings returns at once while this is false, so it never reads
     * views that were not bound.
     */
    private boolean initialized = false;
    /**
     * These stay null until the user picks an item from a popup. saveSettings copies a file only
     * when its selection is not null, so an untouched section keeps its stored file.
     */
    private VideoItem selectedVideo;
    private Song selectedAudio;
    private LinearLayout videoContainer;
    private LinearLayout photoContainer;
    private LinearLayout audioContainer;


    /**
     * The three photo lists are kept index-aligned. For the files found at startup, position i of
     * selectedPhotos pairs with position i of selectedPhotoIds.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * A snapshot of the photo paths present at startup. saveSettings compares it with
     * selectedPhotos to decide which stored files to delete.
     */
    private ArrayList<String> initialPhotos = new ArrayList<>();
    private ArrayList<Integer> selectedPhotoIds = new ArrayList<>();
    /**
     * The request code that onActivityResult uses to recognise results from PhotoPickerActivity.
     */
    private static final int REQUEST_CODE_PHOTO_PICKER = 79;

    /**
     * videoList is filled on MediaScanThread and read on the main thread only after message 111
     * arrives. The handler message orders the two.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    /**
     * pickAudio replaces this reference from a worker thread, then posts message 113 so
     * showAudioPicker reads the new list.
     */
    private List<Song> audioList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Worker threads can therefore send messages here to touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A scan can end after the user has left the screen. Dropping the message then avoids
            // showing a popup on a dying window.
            if (isFinishing()) {
                return;
            }
            // 111 is sent at the end of a video scan and 113 at the end of an audio load. Any
            // other code is ignored.
            switch (msg.what) {
                case 111:
                    showVideoPicker();
                    break;
                case 113:
                    showAudioPicker();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setupViews needs both the arrays and indexes from loadSettings and
        // the views from bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        loadSettings();
        bindViews();
        setupViews();
    }

    protected void loadSettings() {
        // The flag is set before any field is read. An exception later in loading would still
        // leave saveSettings enabled.
        initialized = true;

        // These arrays supply the labels for both the text views and the single-choice dialogs.
        // The stored indexes select positions within them.
        waitTimeItems = getResources().getStringArray(R.array.wait_time_items);
        refreshTimeItems = getResources().getStringArray(R.array.refresh_time_items);

        waitTimeIndex = AppSettings.getAdWaitTimeIndex();
        refreshTimeIndex = AppSettings.getAdRefreshTimeIndex();

        useVideo = AppSettings.isAdUseVideo();
        usePicture = AppSettings.isAdUsePicture();
        useVoice = AppSettings.isAdUseVoice();
        adPlaybackFlag = AppSettings.isAdPlaybackFlag();

        stillPlayMusic = AppSettings.isAdStillPlayMusic();
    }

    protected void bindViews() {
        leftIcon = (ImageView) findViewById(R.id.left_iv);
        waitTimeLayout = (LinearLayout) findViewById(R.id.wait_time_ll);
        waitTimeText = (TextView) findViewById(R.id.wait_time_tv);
        refreshTimeLayout = (LinearLayout) findViewById(R.id.frush_time_ll);
        refreshTimeText = (TextView) findViewById(R.id.frush_time_tv);
        useVideoCheckBox = (CheckBox) findViewById(R.id.use_video_cb);
        usePictureCheckBox = (CheckBox) findViewById(R.id.use_picture_cb);
        useVoiceCheckBox = (CheckBox) findViewById(R.id.use_voice_cb);
        stillPlayMusicCheckBox = (CheckBox) findViewById(R.id.hys_still_play_music);
        videoContainer = (LinearLayout) findViewById(R.id.video_mdf_ll);
        photoContainer = (LinearLayout) findViewById(R.id.photo_mdf_ll);
        audioContainer = (LinearLayout) findViewById(R.id.audio_mdf_ll);
    }

    protected void setupViews() {
        // 等待时间
        waitTimeText.setText(waitTimeItems[waitTimeIndex]);

        // 刷新间隔
        refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);

        // 使用视频
        useVideoCheckBox.setChecked(useVideo);

        // 使用图片
        usePictureCheckBox.setChecked(usePicture);

        // 使用语音
        useVoiceCheckBox.setChecked(useVoice);

        // The listeners are attached only after the initial setChecked calls. Restoring the saved
        // state therefore does not run the exclusion logic, and two boxes loaded as checked both
        // stay checked until the user changes one.
        stillPlayMusicCheckBox.setChecked(stillPlayMusic);

        // Containers are shown only for checked boxes here. The layout is expected to leave them
        // hidden otherwise.
        if (useVideoCheckBox.isChecked()) {
            videoContainer.setVisibility(View.VISIBLE);
        }

        if (usePictureCheckBox.isChecked()) {
            photoContainer.setVisibility(View.VISIBLE);
        }

        if (useVoiceCheckBox.isChecked()) {
            audioContainer.setVisibility(View.VISIBLE);
        }

        /**
         * 是否使用视频点击响应
         */
        useVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Video excludes the other two media types. Unchecking picture and voice fires their
            // own listeners, which hide their containers.
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    // Picture and voice may both be on at once. Each excludes only video.
                    usePictureCheckBox.setChecked(false);
                    useVoiceCheckBox.setChecked(false);
                    videoContainer.setVisibility(View.VISIBLE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                }
                Logger.d("1111 b = " + b);
            }
        });

        /**
         * 是否使用图片
         */
        usePictureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    useVideoCheckBox.setChecked(false);
                    photoContainer.setVisibility(View.VISIBLE);
                } else {
                    photoContainer.setVisibility(View.GONE);
                }
                Logger.d("2222 b = " + b);
            }
        });

        /**
         * 是否使用语音
         */
        useVoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    useVideoCheckBox.setChecked(false);
                    audioContainer.setVisibility(View.VISIBLE);
                } else {
                    audioContainer.setVisibility(View.GONE);
                }
                Logger.d("3333 b = " + b);
            }
        });

        /**
         * 等待时间 点击事件
         */
        waitTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdActivity.this);
                alertDialog.setTitle(R.string.ad_wait_time)
                        .setSingleChoiceItems(waitTimeItems, waitTimeIndex, new DialogInterface.OnClickListener() {
                            // The index and label change together, so saveSettings stores whatever
                            // the user last picked here.
                            public void onClick(DialogInterface dialog, int i) {
                                waitTimeIndex = i;
                                waitTimeText.setText(waitTimeItems[waitTimeIndex]);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
            }
        });

        /**
         * 刷新时间 点击事件
         */
        refreshTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the wait-time dialog, this one stays cancelable. Backing out leaves the
                // refresh index unchanged.
                new AlertDialog.Builder(AdActivity.this).setTitle(R.string.ad_pic_play_time)
                        .setSingleChoiceItems(refreshTimeItems, refreshTimeIndex
                                , new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        Logger.i("abc", "i" + i);
                                        refreshTimeIndex = i;
                                        refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        });

        // Each check fills its container with either the stored item or an add tile. For photos,
        // the add tile comes after the thumbnails while fewer than ten are held.
        checkVideoView();    //检查是否有视频存在
        checkPhotoView();    //检查是否有图片存在
        checkAudioView();    //检查是否有音频存在
    }

    /**
     * 检查视频存在
     */
    private void checkVideoView() {
        // The directory is expected to hold at most one video. Zero files shows the add tile, one
        // file is shown as the current video, and more than one clears the directory.
        List<File> fileList = FileUtil.listFiles(CompressMode.AD_VIDEO_DIR);
        Logger.d("checkVideoView   fileList  "+fileList.size());
        if (fileList.size() <= 0) {
            addAddButton(videoContainer, 1);
        } else if (fileList.size() == 1) {
            // MediaPlayer.prepare and thumbnail creation block, so they run on a worker thread.
            // The view is built afterwards on the UI thread.
            final List<File> files = fileList;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The duration comes from preparing a MediaPlayer on the file. For example, a
                    // player reporting 95000 ms gives "01:35".
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    final File file = files.get(0);
                    VideoItem videoItem = new VideoItem();
                    try {
                        Logger.d("getAbsolutePath   " + file.getAbsolutePath());
                        String videoPath = file.getAbsolutePath();
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        videoItem.setDuration(formatDuration((long) mediaPlayer.getDuration()));
                        videoItem.setPath(videoPath);
                        videoItem.setName(file.getName());
                        videoItem.setThumbnail(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND));
                        final VideoItem finalVideoItem = videoItem;
                        // Views may only be changed on the UI thread, so the finished item is
                        // handed back through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVideoItem(videoContainer, finalVideoItem);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The player is released in every case, including when setDataSource or
                        // prepare throws. In that case no item is shown and the container stays
                        // empty.
                        mediaPlayer.release();
                    }
                }
            }).start();
        } else {
            // Several stored videos count as an inconsistent state. The whole directory is deleted
            // and the user must choose again.
            FileUtil.deleteDirectory(new File(CompressMode.AD_VIDEO_DIR));
            addAddButton(videoContainer, 1);
        }

    }

    /**
     * 将添加按钮显示在视图里
     *
     * @param container 父视图
     * @param type      视频图片或者语音
     */
    private void addAddButton(LinearLayout container, int type) {
        // The tile is inflated without a parent so it can be added to any of the three containers.
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView imageView = view.findViewById(R.id.iv_ad_icon);
        TextView tips = view.findViewById(R.id.tv_add);
        // The type is 1 for video, 2 for photos and 3 for voice.
        switch (type) {
            case 1:
                tips.setText(getString(R.string.add_video));
                imageView.setBackgroundResource(R.drawable.icon_ad_video);
                // Tapping the video tile starts a fresh media scan. The loading indicator it shows
                // is dismissed by showVideoPicker once message 111 arrives.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        new MediaScanThread().start();
                    }
                });
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.photo_picker_add_photo);
                // The photo tip shows the current count against the limit of ten. For example, 3
                // selected photos show "3/10".
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    tips.setText(selectedPhotos.size() + "/" + 10);
                } else {
                    tips.setText(getString(R.string.add_picture));
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AdActivity.this, PhotoPickerActivity.class);
                        // The picker gets the current selections so it can open with them
                        // preselected. The column count is 4 and the maximum is 10.
                        intent.putExtra("column", 4);
                        intent.putExtra("MAX_COUNT", 10);
                        intent.putExtra("SHOW_CAMERA", true);
                        intent.putExtra("SHOW_GIF", true);
                        // The picker returns its results in extras with these same keys, which
                        // onActivityResult reads.
                        intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
                        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKER);
                    }
                });
                break;
            case 3:
                tips.setText(getString(R.string.add_voice));
                imageView.setBackgroundResource(R.drawable.icon_ad_audio);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickAudio();
                    }
                });
            // The voice case has no break, so it falls into default, which only breaks.
            default:
                break;
        }
        // The tile is appended after any views already in the container, such as the photo
        // thumbnails.
        container.addView(view);
    }

    /**
     * 扫描视频
     */
    class MediaScanThread extends Thread {
        @Override
        public void run() {
            // Videos come from two sources: the system media store, then USB mount points scanned
            // by file extension. All of them collect into videoList.
            if (videoList != null && !isFinishing()) {
                if (ListUtil.isNotEmpty(videoList)) {
                    // The list is cleared first, so repeated scans replace earlier results instead
                    // of adding to them.
                    videoList.clear();
                }
                // The media store is only queried when external storage is mounted. The USB scan
                // below runs either way.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    // When the query returns no cursor, the thread returns before the USB scan. No
                    // message 111 is sent in that case.
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    // On an empty cursor, moveToFirst leaves isAfterLast true. The loop then adds
                    // nothing.
                    cursor.moveToFirst();
                    // The column lookups throw when a column is missing, ending the thread before
                    // any message is sent.
                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                    while (!cursor.isAfterLast()) {
                        // The activity is checked again on each row. Creating a thumbnail per row
                        // is slow, and the user may leave during the scan.
                        if (videoList == null || isFinishing()) {
                            break;
                        }
                        String id = cursor.getString(idColumn);
                        String data = cursor.getString(dataColumn);
                        // The duration column is read as an int and widened to long milliseconds
                        // for formatDuration.
                        long duration = cursor.getInt(durationColumn);

                        VideoItem videoItem = new VideoItem();
                        videoItem.setName(id);
                        videoItem.setDuration(formatDuration(duration));
                        videoItem.setPath(data);
                        // A MICRO_KIND thumbnail is made for every row, so scan time grows with
                        // the number of videos in the store.
                        videoItem.setThumbnail(ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.MICRO_KIND));

                        if (videoList == null || isFinishing()) {
                            break;
                        }
                        videoList.add(videoItem);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                // Only mount points whose path contains "usb" or "USB" are walked. The other fat
                // or fuse mounts are skipped.
                List<String> result = getUsbMountPaths();
                if (result != null && result.size() > 0) //如果检测到有u盘设备
                {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).contains("usb") || result.get(i).contains("USB")) {
                            File file = new File(result.get(i));
                            scanVideoFiles(file);
                        }
                    }
                }
                // This is sent after both sources are done. The main thread then shows the
                // combined list, or a not-found toast if it is empty.
                handler.sendEmptyMessage(111);
            }
        }
    }

    /**
     * 获取U盘的路径，主要是根据里面的关键字来帅选
     */
    public static List<String> getUsbMountPaths() {
        // Mount points come from the output of the "mount" command, one entry per output line.
        InputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        BufferedReader bufferedreader = null;
        List<String> paths = new ArrayList<String>();
        try {
            String result = new String();
            // Runtime.exec starts the process, and its standard output is read line by line until
            // the end of the stream.
            inputstream = Runtime.getRuntime().exec("mount").getInputStream();
            inputstreamreader = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(inputstreamreader);
            String line = null;
            while ((line = bufferedreader.readLine()) != null) {
                // Lines containing "secure" or "asec" are skipped even if they also contain "fat"
                // or "fuse".
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;
                // Any line mentioning "fat" or "fuse" qualifies. The match is a plain substring,
                // so it can appear anywhere in the line.
                if (line.contains("fat")) {
                    // The line is split on single spaces, and column 1 is taken as the path. For
                    // example, "/dev/block/sda1 /mnt/usb vfat rw" yields "/mnt/usb". Runs of
                    // spaces produce empty tokens that shift the columns.
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        // The concatenated string is built but never returned. Only the paths list
                        // leaves the method.
                        result = result.concat(columns[1] + "\n");
                        paths.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        result = result.concat(columns[1] + "\n");
                        paths.add(columns[1]);
                    }
                }
            }
            // The list is returned even when it is empty. On an IO error, the later return gives
            // back whatever lines were read before the failure.
            return paths;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The readers are closed outermost first. Each close has its own try, so one failure
            // does not skip the rest.
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputstreamreader != null) {
                try {
                    inputstreamreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception. The list holds the paths collected up to that point.
        return paths;
    }

    /**
     * 扫描视频
     */
    private void scanVideoFiles(File file) {
        // The recursion stops once the activity is finishing, so a deep USB tree does not keep
        // scanning after the user leaves.
        if (videoList == null || isFinishing()) {
            return;
        }
        if (file != null && file.length() > 0) {
            // The filter is used only for its side effects, adding matching files to videoList.
            // The array listFiles returns is ignored.
            file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    // The extension runs from the first dot, not the last. "a.mp4" yields ".mp4"
                    // and matches, while "a.b.mp4" yields ".b.mp4" and is skipped.
                    int i = name.indexOf('.');
                    if (i != -1) {
                        name = name.substring(i);
                        // Only mp4, 3gp, flv and mov are accepted, compared without regard to
                        // case.
                        if (name.equalsIgnoreCase(".mp4") || name.equalsIgnoreCase(".3gp") || name.equalsIgnoreCase(".flv")
                                || name.equalsIgnoreCase(".mov")) {
                            VideoItem videoItem = new VideoItem();
                            videoItem.setName(pathname.getName());
                            videoItem.setPath(pathname.getAbsolutePath());
                            // Each candidate is prepared to read its duration. A file that fails
                            // to prepare is not added, but still counts as accepted by the filter.
                            final MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(pathname.getAbsolutePath());
                                mp.prepare();
                                videoItem.setDuration(formatDuration((long) mp.getDuration()));
                                videoItem.setThumbnail(ThumbnailUtils.createVideoThumbnail(pathname.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));
                                videoList.add(videoItem);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                mp.release();
                            }
                            // Only names without a dot reach the directory check below. A folder
                            // whose name has a dot is never descended into.
                            return true;
                        }
                    } else if (pathname.isDirectory()) {
                        // Subfolders are walked depth-first on the same worker thread.
                        scanVideoFiles(pathname);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 毫秒转化为时间
     */
    public static String formatDuration(Long duration) {
        // The "mm:ss" pattern shows minutes mod 60. For example, 3725000 ms (1 h 2 min 5 s) prints
        // "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // Formatting in GMT+0 treats the value as a plain span of milliseconds. A local zone
        // offset would otherwise shift the minutes.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds. The
        // boxed Long can therefore be passed directly.
        return formatter.format(duration);
    }

    /**
     * 显示视频列表
     */
    private void showVideoPicker() {
        // This runs on the main thread via message 111. In both branches it ends the loading
        // indicator started before the scan.
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                Logger.d("video..." + videoList.get(i).toString());
            }
            // The popup fills the screen and is modal, so the user must pick an item or dismiss it
            // before touching the settings again.
            VideoAdapter videoAdapter = new VideoAdapter(videoList);
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // leftIcon serves only as the popup's anchor view.
            popup.setAnchorView(leftIcon);
            popup.setAdapter(videoAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                    // The position indexes videoList directly. The adapter is built on that same
                    // list, so the two stay aligned.
                    selectedVideo = videoList.get(position);
                    showVideoItem(videoContainer, selectedVideo);
                }
            });
            popup.show();
            // The loading indicator is dismissed after show, once the popup is on screen.
            dismissLoading();
        } else {
            dismissLoading();
            showToastById(R.string.video_can_not_found);
        }
    }

    /**
     * 显示视频Item
     *
     * @param container 父视图
     * @param item      VideoItem
     */
    private void showVideoItem(LinearLayout container, final VideoItem item) {
        // Clearing first replaces either the add tile or an earlier selection. The container
        // always holds exactly one video view.
        container.removeAllViews();

        // Video and audio share this layout. Each turns on its own section and hides the other.
        View view = LayoutInflater.from(this).inflate(R.layout.item_ad_single_show, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout video_bg_layout = view.findViewById(R.id.rl_ad_video_bg);
        video_bg_layout.setVisibility(View.VISIBLE);

        RelativeLayout audio_bg_layout = view.findViewById(R.id.rl_ad_audio_bg);
        audio_bg_layout.setVisibility(View.GONE);

        ImageView videoThumnail = view.findViewById(R.id.iv_ad_bg);
        videoThumnail.setImageBitmap(item.getThumbnail());
        TextView textView = view.findViewById(R.id.tv_ad_name);
        textView.setText(item.getName());
        TextView durationView = view.findViewById(R.id.tv_duratcion);
        durationView.setText(item.getDuration());
        // Tapping the shown video starts a new scan, so the user can replace it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoading();
                new MediaScanThread().start();
            }
        });
        container.addView(view);
    }

    /**
     * 显示音频列表
     */
    private void showAudioPicker() {
        // This is the audio counterpart of showVideoPicker, reached through message 113 after
        // pickAudio loads the songs.
        if (audioList != null && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                Logger.i("audioList", audioList.get(i).toString());
            }
            SongAdapter songAdapter = new SongAdapter(audioList);
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popup.setAnchorView(leftIcon);
            popup.setAdapter(songAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                    // The chosen song is kept for saveSettings, which copies the file from its
                    // getFileUrl value.
                    selectedAudio = audioList.get(position);
                    showAudioItem(audioContainer, audioList.get(position));
                }
            });
            popup.show();
            dismissLoading();
        } else {
            dismissLoading();
            showToastById(R.string.voice_can_not_found);
        }
    }

    /**
     * 显示音频Item
     *
     * @param container 父视图
     * @param item      Song
     */
    private void showAudioItem(LinearLayout container, final Song item) {
        // Clearing first replaces the add tile or an earlier selection with this single song view.
        container.removeAllViews();

        View view = LayoutInflater.from(this).inflate(R.layout.item_ad_single_show, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout video_bg_layout = view.findViewById(R.id.rl_ad_video_bg);
        video_bg_layout.setVisibility(View.GONE);

        RelativeLayout audio_bg_layout = view.findViewById(R.id.rl_ad_audio_bg);
        // Audio items show no thumbnail, only a title and a duration.
        audio_bg_layout.setVisibility(View.VISIBLE);

        TextView titleTxt = view.findViewById(R.id.tv_ad_name);
        TextView durationTxt = view.findViewById(R.id.tv_audio_duratcion);
        titleTxt.setText(item.getTitle());
        // The song's duration goes through the same mm:ss formatting as the videos.
        durationTxt.setText(formatDuration(Long.valueOf(item.getDuration())));
        // Tapping the shown song reloads the song list so it can be replaced.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAudio();
            }
        });
        container.addView(view);
    }

    /**
     * Loading songs can be slow, so it runs off the UI thread. The loading indicator is dismissed
     * in showAudioPicker.
     */
    private void pickAudio() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole list reference is swapped rather than filled in place. The main thread
                // reads it only after the message that follows.
                audioList = SongUtils.getAllSongs(AdActivity.this);
                handler.sendEmptyMessage(113);
            }
        }).start();
    }

    private void checkAudioView() {
        // This follows the same rule as video: one stored file is shown, several clear the
        // directory, and none shows the add tile.
        List<File> fileList = FileUtil.listFiles(CompressMode.AD_AUDIO_DIR);
        if (fileList != null && fileList.size() > 0) {
            if (fileList.size() == 1) {
                // The stored file is matched to a song by its file name. If no song matches, the
                // container is left empty with no add tile.
                Song item = SongUtils.getSongByName(this, fileList.get(0).getName());
                if (item != null) {
                    showAudioItem(audioContainer, item);
                }
            } else {
                // Several stored audio files are cleared, and the user must choose again.
                FileUtil.deleteDirectory(new File(CompressMode.AD_AUDIO_DIR));
                addAddButton(audioContainer, 3);
            }
        } else {
            addAddButton(audioContainer, 3);
        }

    }

    /**
     * 检查图片存在
     */
    private void checkPhotoView() {
        // Every stored image becomes a current selection, and each gets its path's hashCode as its
        // id.
        List<File> fileList = FileUtil.listFiles(CompressMode.AD_IMAGE_DIR);
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                String filePath = fileList.get(i).getPath();
                // Inserting at i on a list that starts empty is the same as appending. This keeps
                // the paths and ids at matching positions.
                selectedPhotos.add(i, filePath);
                selectedPhotoIds.add(i, filePath.hashCode());
            }
            // The snapshot is taken only here, so it reflects the files found on disk at startup.
            initialPhotos.addAll(selectedPhotos);
            refreshPhotoViews();
        } else {
            addAddButton(photoContainer, 2);
        }
    }

    /**
     * 将图片填充到内容区
     */
    private void refreshPhotoViews() {
        // The container is rebuilt from scratch on every change, so each delete button's captured
        // index matches its current position.
        if (photoContainer != null) {
            photoContainer.removeAllViews();
        }

        if (ListUtil.isNotEmpty(selectedPhotos)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                final int index = i;
                // Each thumbnail is decoded on the main thread. With up to ten photos, a rebuild
                // can take noticeable time.
                View view = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView imageView = view.findViewById(R.id.iv_product_add);
                ImageView delImg = view.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, one sixteenth
                // of the pixels. A 4000x3000 photo decodes as 1000x750.
                options.inSampleSize = 4;
                Logger.d("inSampleSize   " + selectedPhotos.get(i) + "  ");

                // decodeFile returns null for an unreadable path. The image view then shows
                // nothing.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedPhotos.get(i), options);
                imageView.setImageBitmap(bitmap);

                // The path and its id are removed at the same index. The full rebuild then
                // renumbers the remaining entries.
                delImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(int) removes by position. On the Integer list, the int argument
                        // also selects the index overload, not the object one.
                        selectedPhotos.remove(index);
                        selectedPhotoIds.remove(index);
                        refreshPhotoViews();
                    }
                });
                photoContainer.addView(view);
            }
        }

        // The add tile appears only below the limit of ten, the same maximum passed to the picker.
        if (selectedPhotos == null || selectedPhotos.size() < 10) {
            addAddButton(photoContainer, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the current selection unchanged.
        if (requestCode == REQUEST_CODE_PHOTO_PICKER && resultCode == RESULT_OK && data != null) {
            // The picker's lists replace the current ones wholesale. initialPhotos is left as it
            // was, so deletions are still judged against the startup snapshot.
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
            refreshPhotoViews();

        }
    }

    /**
     * Runs from onDestroy. It persists the options and media, then discards the working lists, so
     * the activity cannot go on using them afterwards.
     */
    public void saveSettings() {
        if (!initialized) {
            return;
        }
        // Checkbox states are read here rather than tracked live. The stored flags match what was
        // on screen when the activity closed.
        useVideo = useVideoCheckBox.isChecked();
        usePicture = usePictureCheckBox.isChecked();
        useVoice = useVoiceCheckBox.isChecked();
        stillPlayMusic = stillPlayMusicCheckBox.isChecked();

        // The indexes already hold the dialog choices, since the dialogs wrote them directly.
        AppSettings.setAdWaitTimeIndex(waitTimeIndex);
        AppSettings.setAdRefreshTimeIndex(refreshTimeIndex);
        AppSettings.setAdPlaybackFlag(adPlaybackFlag);
        AppSettings.setAdUseVideo(useVideo);
        AppSettings.setAdUsePicture(usePicture);
        AppSettings.setAdUseVoice(useVoice);
        AppSettings.setAdStillPlayMusic(stillPlayMusic);


        //存储视频
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy runs on its own thread, which reads selectedVideo and selectedAudio
                // after this method returns. Those two fields are not cleared below.
                if (selectedVideo != null && selectedVideo.getPath() != null) {
                    // The directory is emptied before the copy, so it holds only the new file.
                    // checkVideoView relies on that single file.
                    FileUtil.deleteDirectory(new File(CompressMode.AD_VIDEO_DIR));
                    // The copy is named with the current time in milliseconds, so a new name never
                    // collides with the one just deleted.
                    FileUtil.saveFile(selectedVideo.getPath(), CompressMode.AD_VIDEO_DIR, ""+System.currentTimeMillis());
                }

                // Audio follows the same replace rule, keyed on the song's getFileUrl value.
                if (selectedAudio != null && selectedAudio.getFileUrl() != null) {
                    FileUtil.deleteDirectory(new File(CompressMode.AD_AUDIO_DIR));
                    FileUtil.saveFile(selectedAudio.getFileUrl(), CompressMode.AD_AUDIO_DIR, ""+System.currentTimeMillis());
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        //存储图片
        if (selectedPhotos != null && initialPhotos != null && initialPhotos.size() > 0) {
            // Each stored file from the startup snapshot is checked against the selection. Files
            // no longer selected are deleted from disk.
            for (int i = 0; i < initialPhotos.size(); i++) {
                // The comparison is exact string equality on full paths. A stored file stays only
                // if its own path is still selected.
                boolean isDelete = true;
                for (int j=0;j<selectedPhotos.size();j++){
                    if (initialPhotos.get(i).equals(selectedPhotos.get(j))){
                        isDelete = false;
                    }
                }
                // The deletion uses the snapshot path, which points into the ad image directory
                // itself.
                if (isDelete) {
                    FileUtil.deleteFile(initialPhotos.get(i));
                }
            }
        }


        // Selections not yet in the directory are copied in. Selections that are stored files
        // already are skipped.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // mkdir creates only the last path segment, so this assumes the parent directory
                // already exists.
                File dir = new File(CompressMode.AD_IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String path = selectedPhotos.get(i);
                // The listing is taken again for every photo, so files copied earlier in this loop
                // count as present.
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    boolean isEqual = false;
                    for (int j = 0; j < files.length; j++) {
                        // The match is a substring test of the selected path against each stored
                        // file name. A stored file's own path contains its name and is not copied
                        // again.
                        if (path.contains(files[j].getName())) {
                            isEqual = true;
                        }
                    }
                    // The "_" plus loop index suffix keeps names distinct when several copies
                    // share the same millisecond, for example "<ms>_0" and "<ms>_1".
                    if (!isEqual) {
                        FileUtil.saveFile(path, CompressMode.AD_IMAGE_DIR, ""+System.currentTimeMillis() + "_" + i);
                    }
                } else {
                    FileUtil.saveFile(path, CompressMode.AD_IMAGE_DIR, ""+System.currentTimeMillis() + "_" + i);
                }
            }
        }

        // The lists are emptied and set to null. A later call to this method skips the photo steps
        // through its null checks.
        if (selectedPhotos != null) {
            selectedPhotos.clear();
            selectedPhotos = null;
        }
        if (selectedPhotoIds != null) {
            selectedPhotoIds.clear();
            selectedPhotoIds = null;
        }

        if (initialPhotos != null) {
            initialPhotos.clear();
            initialPhotos = null;
        }


        // Scanned thumbnails are recycled to free their bitmap memory before the list is dropped.
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i) != null) {
                    Bitmap thumbnail = videoList.get(i).getThumbnail();
                    // The isRecycled check keeps a bitmap from being recycled twice.
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                }
            }
            videoList.clear();
            videoList = null;
        }

        // Type 56 is posted on the shared bus for any subscriber that responds to this type.
        RefreshEvent event = new RefreshEvent();
        event.setType(56);
        BusProvider.getInstance().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens on destroy, so settings persist however the screen is closed.
        saveSettings();
    }
}
