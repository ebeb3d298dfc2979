/*
 * Builds a photo grid from the media store and keeps a selection that three sources feed: the
 * paths and ids passed in the arguments, taps on the grid, and image events from the shared bus.
 * newInstance packs the options into arguments. onCreate reads them, queries the media store once,
 * replays the preset selection and registers on the bus, and onDestroy unregisters. The adapter
 * holds two pairs of parallel lists, all photos and the selection, where entries at the same index
 * belong together. Callers read the result through getSelectedPhotoIds, the adapter's
 * getSelectedPhotoPaths and getCoverImage.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent;
import cn.valririo.www.android_phone_pos.base.BaseV4Fragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;

/**
 * Grid of the device's photos (newest first, GIFs only when allowed). A tap selects or unselects
 * a photo, up to the maximum count; the selection keeps the order of the taps, each path paired
 * with its media store id. A cropped cover posted as an ImageEvent (source 1) joins the selection
 * and becomes the cover.
 */
public class PhotoPickerFragment extends BaseV4Fragment {

    /**
     * Created in onCreate, so it and getPhotoSelector are null before that; every other member
     * here reads it.
     */
    private PhotoGridAdapter photoSelector;
    /**
     * Holds the last event that passed the filter in onImageEvent; it stays null until one
     * arrives, and each later one replaces it.
     */
    private ImageEvent coverImage;

    /**
     * onCreate and onCreateView read these values back under the same keys. selectedPaths and
     * selectedIds are paired by index, and either may be null.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, int columnCount, int maxCount,
                                                  ArrayList<String> selectedPaths, ArrayList<Integer> selectedIds, int targetType) {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_CAMERA", showCamera);
        args.putBoolean("SHOW_GIF", showGif);
        args.putInt("column", columnCount);
        args.putInt("MAX_COUNT", maxCount);
        args.putStringArrayList("SELECTED_PHOTOS", selectedPaths);
        args.putIntegerArrayList("SELECTED_PHOTO_IDS", selectedIds);
        args.putInt("ARG_TARGET", targetType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The maximum falls back to 9 when the arguments lack MAX_COUNT. Photos are loaded on the
        // calling thread before the preset selection is replayed, so idOf can find their ids.
        photoSelector = new PhotoGridAdapter(args.getInt("MAX_COUNT", 9));
        photoSelector.loadPhotos(args.getBoolean("SHOW_GIF"));
        ArrayList<String> paths = args.getStringArrayList("SELECTED_PHOTOS");
        ArrayList<Integer> ids = args.getIntegerArrayList("SELECTED_PHOTO_IDS");
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                // Each preset path takes the id at the same index. If the id list is null or
                // shorter, the id is looked up in the loaded photos, and a path not loaded gets 0.
                // Example: paths [a, b] with ids [7] give a→7 and b→idOf(b). select checks neither
                // the maximum nor duplicates, so a preset list longer than maxCount is kept as
                // given.
                photoSelector.select(paths.get(i), ids != null && i < ids.size() ? ids.get(i) : photoSelector.idOf(paths.get(i)));
            }
        }
        // Registration spans onCreate to onDestroy, so events still arrive while the view is
        // destroyed and rebuilt.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        GridView gridView = rootView.findViewById(R.id.photo_gv);
        // The column count defaults to 3.
        gridView.setNumColumns(getArguments().getInt("column", 3));
        gridView.setAdapter(photoSelector);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle returns false only when adding would pass maxCount; removing a selected
                // photo always succeeds.
                if (!photoSelector.toggle(position)) {
                    showToast(getString(R.string.photo_picker_max_count, photoSelector.maxCount));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onImageEvent(ImageEvent event) {
        // Only source type 1 with a non-null path is taken. The event becomes coverImage even when
        // its path is already selected, but the path is added only once. An added entry is not
        // checked against maxCount, so the selection can exceed it.
        if (event.getSourceType() == 1 && event.getPath() != null) {
            coverImage = event;
            if (!photoSelector.selectedPaths.contains(event.getPath())) {
                photoSelector.select(event.getPath(), event.getId());
            }
        }
    }

    public PhotoGridAdapter getPhotoSelector() {
        return photoSelector;
    }

    public ArrayList<Integer> getSelectedPhotoIds() {
        // Returns a copy, so callers cannot change the adapter's list.
        return new ArrayList<>(photoSelector.selectedIds);
    }

    public ImageEvent getCoverImage() {
        return coverImage;
    }

    /**
     * Every change to the selection goes through select or toggle, and both add or remove one path
     * and one id together, which keeps each pair of lists the same length.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        final int maxCount;
        final ArrayList<String> paths = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        final ArrayList<String> selectedPaths = new ArrayList<>();
        final ArrayList<Integer> selectedIds = new ArrayList<>();

        PhotoGridAdapter(int maxCount) {
            this.maxCount = maxCount;
        }

        void loadPhotos(boolean showGif) {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Without GIFs, the query drops rows whose MIME type is image/gif. With GIFs, there is
            // no filter.
            String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "<>?";
            String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
            Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves both lists empty, so the grid shows nothing.
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is _ID and column 1 is DATA, in the order given in columns.
                    ids.add(cursor.getInt(0));
                    paths.add(cursor.getString(1));
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }

        /**
         * Returns the id of the first photo with this path, or 0 when the path was not loaded.
         */
        int idOf(String path) {
            int index = paths.indexOf(path);
            return index < 0 ? 0 : ids.get(index);
        }

        /**
         * Checks neither maxCount nor whether the path is already selected; callers that need
         * those checks make them first.
         */
        void select(String path, int id) {
            selectedPaths.add(path);
            selectedIds.add(id);
            notifyDataSetChanged();
        }

        /** false when the photo could not be selected because the maximum is reached. */
        boolean toggle(int position) {
            // Photos are matched by path, so the id stored with a preset or event entry plays no
            // part here.
            int index = selectedPaths.indexOf(paths.get(position));
            if (index >= 0) {
                selectedPaths.remove(index);
                // index is an int, so this removes by position, not by Integer value, and the id
                // paired with the path goes too.
                selectedIds.remove(index);
            } else if (selectedPaths.size() >= maxCount) {
                return false;
            } else {
                selectedPaths.add(paths.get(position));
                selectedIds.add(ids.get(position));
            }
            notifyDataSetChanged();
            return true;
        }

        public ArrayList<String> getSelectedPhotoPaths() {
            // Copy, as with getSelectedPhotoIds.
            return new ArrayList<>(selectedPaths);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The media store id, widened to long.
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView photoIv = convertView.findViewById(R.id.photo_iv);
            CheckBox selectCb = convertView.findViewById(R.id.select_cb);
            // Glide is tied to the fragment, so its loads follow the fragment's lifecycle. Because
            // convertView is reused, each call sets both the image and the check state.
            Glide.with(PhotoPickerFragment.this).load(new File(paths.get(position))).centerCrop().into(photoIv);
            // The check state is derived from the selection on each bind, which is why select and
            // toggle call notifyDataSetChanged.
            selectCb.setChecked(selectedPaths.contains(paths.get(position)));
            return convertView;
        }
    }
}
