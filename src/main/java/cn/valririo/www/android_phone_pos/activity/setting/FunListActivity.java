/*
 * Lets the user pick the app's working mode from a list. onCreate shows one of two string arrays
 * as the row labels, chosen by two AppConfig flags, through FunAdapter. A tap maps the row
 * position to a value in the shared static AppConfig.funMode, stores the position through
 * AppSettings.setFunInfo and finishes with RESULT_OK. FunAdapter reads funMode on every getView
 * call to mark the row that matches the current mode.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import app.config.AppConfig;

import me.grantland.widget.AutofitTextView;

/**
 * 功能选择
 *
 */
public class FunListActivity extends BaseActivity {

    private FunAdapter funAdapter;
    /**
     * Row labels, filled in onCreate before the adapter is created; both the adapter's count and
     * each row's text come from this array.
     */
    private String[] funItems;

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.fun_ls)
    ListView funLs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fun_list);
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_fun);

        funLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 2 and 4 only show a not-finished message and leave both the mode and the
                // screen unchanged, and getView also draws them disabled.
                if (position == 2 || position == 4) {
                    showToastById(R.string.function_not_finish);
                    return;
                }

                if (position == 0) {
                    AppConfig.funMode = 0;
                } else if (position == 1) {
                    // When NetworkUtil.getNetworkType() returns 2, row 1 is refused with a message
                    // asking to switch to WiFi, so nothing is saved and the screen stays open.
                    if (NetworkUtil.getNetworkType() == 2) {
                        showToast("该模式不支持移动网络，请切换到WiFi网络");
                        return;
                    }

                    AppConfig.funMode = 1;
                } else if (position == 2) {
                    AppConfig.funMode = 3;
                } else if (position == 3) {
                    AppConfig.funMode = 4;
                } else if (position == 4) {
                    AppConfig.funMode = 2;
                } else if (position == 5) {
                    AppConfig.funMode = 6;
                }

                // The position is stored here, not the funMode value.
                AppSettings.setFunInfo(position);

                // Rejected taps return before this point, so RESULT_OK reaches the caller only
                // after a mode has actually been set.
                setResult(RESULT_OK);
                finish();
            }
        });

        if (AppConfig.newFunItemsEnabled || AppConfig.altNewFunItemsEnabled) {
            funItems = getResources().getStringArray(R.array.fun_new_items);
        } else {
            funItems = getResources().getStringArray(R.array.fun_items);
        }
        funAdapter = new FunAdapter();
        funLs.setAdapter(funAdapter);
    }

    class FunAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public FunAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return funItems.length;
        }

        @Override
        public Object getItem(int position) {
            return funItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.root_ll)
            LinearLayout rootLl;

            /**
             * -1 marks a holder that has not shown any row yet, so the first bindItem call is
             * never skipped.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bindItem(int position) {
                nameTv.setText(funItems[position]);
                this.position = position;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_single_radio, parent, false);
            }

            // When the row carries no holder in its tag, a new holder is created, which binds the
            // row's views again.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // The text is rewritten only when this holder last showed a different position.
            if (holder.position != position) {
                holder.bindItem(position);
            }

            if (position == 2 || position == 4) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            // Only modes 0, 1, 4 and 6 update the check mark; for any other funMode value the
            // image keeps whatever activated state the view already had.
            int funMode = AppConfig.funMode;
            if (funMode == 0) {
                if (position == 0) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            } else if (funMode == 1) {
                if (position == 1) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            } else if (funMode == 4) {
                if (position == 3) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            } else if (funMode == 6) {
                if (position == 5) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            }

            return convertView;
        }
    }
}
