/*
 * Hosts a PhotoPickerFragment that is configured entirely from intent extras, and returns the
 * user's choice to the calling activity. Both the title bar's right button and Back on the last
 * back-stack entry end in finishWithSelection. That method reads the selected paths, ids and cover
 * from the fragment and moves the cover to the front of both lists. It then puts them in the
 * result intent and finishes. The fragment field must be set in onCreate before either path runs.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.fragment.PhotoPickerFragment;
import cn.valririo.www.android_phone_pos.base.BaseFragmentActivity;
import cn.valririo.www.android_phone_pos.base.BaseV4Fragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import java.util.ArrayList;

import log.Logger;

public class PhotoPickerActivity extends BaseFragmentActivity {

    public RelativeLayout titleBar;
    public ImageView leftIv;
    public TextView titleTv;
    public LinearLayout titleLayout;
    public ImageView spreadIv;
    private TextView rightTv;

    private PhotoPickerFragment fragment;

    /**
     * These defaults are overwritten in onCreate by the matching extras, which fall back to the
     * same values.
     */
    private int maxCount = 9;
    private boolean showCamera = false;
    private boolean showGif = false;
    private int columnCount = 3;
    private ArrayList<String> selectedPaths;
    private ArrayList<Integer> selectedIds;
    private int targetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment receives these local values, with a camera default of true. Only showGif is
        // also copied to its field.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        setShowGif(showGif);
        setContentView(R.layout.activity_photo_picker);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        leftIv = (ImageView) findViewById(R.id.left_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleLayout = (LinearLayout) findViewById(R.id.title_tv_ll);
        spreadIv = (ImageView) findViewById(R.id.spread_iv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setOnClickListener(v -> confirmSelection());

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnCount = getIntent().getIntExtra("column", 3);
        // Either list is null when its extra is absent and is passed on to the fragment unchanged.
        selectedPaths = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        selectedIds = getIntent().getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
        targetType = getIntent().getIntExtra("ARG_TARGET", 0);
        fragment = PhotoPickerFragment.newInstance(showCamera, showGif, columnCount, maxCount, selectedPaths, selectedIds, targetType);

        addFragment(fragment);
    }


    public void confirmSelection() {
        finishWithSelection();
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance to consume Back; the activity acts only when
        // there is none or it declines.
        if(currentFragment==null || !currentFragment.handleBackPressed()){
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A single entry means the picker is the only screen left, so Back returns the
            // selection instead of popping to an empty container.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finishWithSelection();
            } else {
                fragmentManager.popBackStackImmediate();
                // After the pop, currentFragment is refreshed to whatever now occupies content_ll,
                // so the next Back is offered to the right fragment.
                currentFragment= (cn.valririo.www.android_phone_pos.base.BaseV4Fragment)fragmentManager.findFragmentById(R.id.content_ll);
            }
        }

    }

    /**
     * Returns the selection to the caller, moving the cover photo to the front of both lists.
     */
    private void finishWithSelection() {
        Intent intent = new Intent();
        ArrayList<String> paths = fragment.getPhotoSelector().getSelectedPhotoPaths();
        ArrayList<Integer> sids = fragment.getSelectedPhotoIds();
        ImageEvent imageEvent = fragment.getCoverImage();
        String imagePath = null;
        int coverIndex = 0;
        if (imageEvent != null) {
            // The whole list is scanned and the last matching path wins. With no match, imagePath
            // stays null and coverIndex stays 0, so nothing is reordered.
            for (int i = 0; i < paths.size(); i++) {
                if (imageEvent.getPath().equals(paths.get(i))) {
                    imagePath = paths.get(i);
                    coverIndex = i;
                }
            }
        }

        ArrayList<String> newPaths = new ArrayList<>();
        // Example: paths [a, b, c] with cover c gives coverIndex 2, and the result is [c, a, b]. A
        // cover already at index 0 leaves the list as it is, but imagePath is still set.
        if (coverIndex != 0) {
            newPaths.add(0, imagePath);
            paths.remove(coverIndex);
            newPaths.addAll(paths);
            paths = newPaths;
        }

        ArrayList<Integer> newSids = new ArrayList<>();
        if (coverIndex != 0) {
            // The ids are moved by the same index as the paths, which assumes both lists are
            // aligned position by position.
            newSids.add(0, sids.get(coverIndex));
            sids.remove(coverIndex);
            newSids.addAll(sids);
            sids = newSids;
        }

        Logger.log("dev", "coverImagePath==" + imagePath);
        // The cover extra is added only when the cover matched one of the selected paths.
        if (imagePath != null) {
            intent.putExtra("COVER_PHOTO_PATH", imagePath);
        }

        intent.putStringArrayListExtra("SELECTED_PHOTOS", paths);
        intent.putIntegerArrayListExtra("SELECTED_PHOTO_IDS", sids);
        setResult(RESULT_OK, intent);
        finish();
    }


    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }


}
