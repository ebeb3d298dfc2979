/*
 * Screen where the user picks a label print template, sets the spacing between labels and, if
 * asked, a print quantity before starting printing. Templates come from LabelTemplateDao filtered
 * by label type, and the chosen one goes into the shared AppConfig.template, which the print
 * button checks before it opens the print screen. One number keyboard fragment is shared by the
 * quantity and spacing rows, and each tap rebinds its target text view and listener. The products
 * in UserSession.AppConfigHolder.selectedProducts are cleared whenever the user leaves by back key
 * or title button, and whenever printing returns.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import app.settings.AppSettings;

import app.config.AppConfig;

import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.repo.LabelTemplateDao;

import app.ui.ActivityNavigator;

import log.Logger;

/**
 * 标签打印模板选择。
 */
public class LabelPrintTemplateSelectActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.template_name_tv)
    TextView templateNameTv;
    @Bind(R.id.space_tv)
    TextView spaceTv;
    @Bind(R.id.qty_ll)
    LinearLayout qtyLl;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.qty_dv)
    View qtyDv;

    /**
     * Index into templates of the current choice; -1 until a template is matched or picked, and
     * passed to the picker so it can mark the current one.
     */
    private int selectedPosition = -1;
    private List<SdkLabelPrintingTemplate> templates;
    /**
     * 标签打印间隔
     */
    private int labelSpace = 2;
    /**
     * Set from the "args_show_qty" extra; only then are the quantity row and divider shown.
     */
    private boolean showQty = false;

    /**
     * Created at the end of onCreate and reused by both the quantity and spacing rows.
     */
    private GenNumberKeyboardFragment keyboardFragment;

    /**
     * Loads templates with labelType=2 in new-template mode and labelType=0 otherwise; list order
     * matters because the picker returns an index into this list.
     */
    private void loadTemplates() {
        if (AppConfig.useNewLabelTemplate) {
            templates = LabelTemplateDao.getInstance().query("labelType=2", null);
        } else {
            templates = LabelTemplateDao.getInstance().query("labelType=0", null);
        }
    }

    /**
     * When no template is stored in AppConfig, the name view keeps the text it had in the layout.
     */
    private void showSelectedTemplateName() {
        if (AppConfig.useNewLabelTemplate) {
            if (AppConfig.template != null) {
                templateNameTv.setText(AppConfig.template.getTitle());
            }
        } else {
            if (AppConfig.template != null) {
                templateNameTv.setText(AppConfig.template.getTitle());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 158) { // 选择模板
            if (resultCode == RESULT_OK) {
                // 模板选择回到这里
                selectedPosition = data.getIntExtra("positionSelected", 0);
                SdkLabelPrintingTemplate template = templates.get(selectedPosition);
                templateNameTv.setText(template.getTitle());
                if (AppConfig.useNewLabelTemplate) {
                    // Storing the pick globally lets the print button's check pass and lets the
                    // template row mark this entry next time.
                    AppConfig.template = template;
                } else {
                    AppConfig.template = template;
                }
            }
        } else if (requestCode == 159) { // 打印返回
            // The selection is cleared whatever the print screen returned, so a later visit starts
            // with no products.
            UserSession.AppConfigHolder.selectedProducts.clear();

            if (resultCode == RESULT_OK) {
                // Passes success back to whoever opened this screen and closes it.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @OnClick({R.id.qty_ll, R.id.confirm_print_btn, R.id.space_ll, R.id.template_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qty_ll: {
                // Points the shared keyboard at qtyTv so its keys edit the quantity text.
                keyboardFragment.setInputView(qtyTv);
                keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
                    @Override
                    public void onAction(String actionData) {
                        Logger.debug("dev", "actionData ===  " + actionData);
                        getSupportFragmentManager().beginTransaction()
                                .hide(keyboardFragment)
                                .commitAllowingStateLoss();

                        // Only the first selected product gets the quantity, and empty text leaves
                        // its current qty as it was.
                        if (ListUtil.isNotEmpty(UserSession.AppConfigHolder.selectedProducts)) {
                            Product product = UserSession.AppConfigHolder.selectedProducts.get(0);
                            String qtyStr = qtyTv.getText().toString();
                            if (!TextUtils.isEmpty(qtyStr)) {
                                product.setQty(NumberUtil2.parseQty(qtyStr));
                            }
                        }
                    }
                });
                // The first use adds the keyboard through switchFragment; later taps just show it
                // again if hidden, and if it is already visible only the input view and listener
                // change.
                if (!keyboardFragment.isAdded()) {
                    switchFragment(keyboardFragment, R.id.keyboard_fl, false);
                } else if (keyboardFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(keyboardFragment)
                            .commitAllowingStateLoss();
                }
                break;
            }
            case R.id.confirm_print_btn: { // 立即打印
                // Printing needs a stored template; without one a toast is shown and nothing
                // starts.
                if ((AppConfig.useNewLabelTemplate && AppConfig.template == null)
                        || (!AppConfig.useNewLabelTemplate && AppConfig.template == null)) {
                    showToastById(R.string.select_label_template_first);
                    return;
                }

                ActivityNavigator.startPrint(this);
                break;
            }

            case R.id.space_ll: { // 标签间隔
                keyboardFragment.setInputView(spaceTv);
                keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
                    @Override
                    public void onAction(String actionData) {
                        Logger.debug("dev", "actionData ===  " + actionData);

                        getSupportFragmentManager().beginTransaction()
                                .hide(keyboardFragment)
                                .commitAllowingStateLoss();

                        // Parsing examples: empty text gives 2 and rewrites the field; "abc"
                        // throws, falls back to 2 and rewrites the field; "5" gives 5.
                        String space = spaceTv.getText().toString();
                        if (TextUtils.isEmpty(space)) {
                            labelSpace = 2;
                            spaceTv.setText(labelSpace + "");
                        } else {
                            try {
                                labelSpace = Integer.parseInt(space);
                            } catch (NumberFormatException e) {
                                labelSpace = 2;
                                spaceTv.setText(labelSpace + "");
                                e.printStackTrace();
                            }
                        }

                        // The spacing is saved in settings so onCreate reads it next time, and it
                        // is also copied into AppConfig.labelSpaceCount.
                        AppSettings.setLabelSpace(labelSpace);
                        AppConfig.labelSpaceCount = labelSpace;
                    }
                });
                // The spacing row adds the keyboard with its class name as tag instead of calling
                // switchFragment as the quantity row does.
                if (!keyboardFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.keyboard_fl, keyboardFragment
                                    , keyboardFragment.getClass().getName())
                            .commitAllowingStateLoss();
                } else if (keyboardFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(keyboardFragment)
                            .commitAllowingStateLoss();
                }
                break;
            }

            case R.id.template_ll: { // 打印模板
                // Builds the picker's name list in template order and sets selectedPosition to the
                // last index equal to AppConfig.template; if none matches it keeps its earlier
                // value, at first -1.
                if (templates.size() > 0) {
                    ArrayList<String> names = new ArrayList<>(templates.size());
                    for (int i = 0; i < templates.size(); i++) {
                        SdkLabelPrintingTemplate labelPrintingTemplate = templates.get(i);
                        names.add(labelPrintingTemplate.getTitle());
                        if (AppConfig.useNewLabelTemplate) {
                            if (labelPrintingTemplate.equals(AppConfig.template)) {
                                selectedPosition = i;
                            }
                        } else {
                            if (labelPrintingTemplate.equals(AppConfig.template)) {
                                selectedPosition = i;
                            }
                        }
                    }

                    ActivityNavigator.pickTemplate(this, names, selectedPosition);
                } else {
                    // No templates for this label type: only a warning is shown and the picker is
                    // not opened.
                    showToastById(R.string.set_template_warn);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_template_select);
        ButterKnife.bind(this);

        titleTv.setText(R.string.label_template);
        // Spacing restored from settings before any input, shown as plain text.
        labelSpace = AppSettings.getLabelSpace();
        spaceTv.setText("" + labelSpace);

        loadTemplates();
        showSelectedTemplateName();

        showQty = getIntent().getBooleanExtra("args_show_qty", false);
        if (showQty) {
            qtyLl.setVisibility(View.VISIBLE);
            qtyDv.setVisibility(View.VISIBLE);

            // Reads the first selected product, so the caller must fill selectedProducts before
            // asking for the quantity row.
            Product product = UserSession.AppConfigHolder.selectedProducts.get(0);
            BigDecimal stock = product.getSdkProduct().getStock();
            // Stock above one becomes the starting quantity: stock 5 gives qty 5, while stock 1 or
            // 0.5 leaves the existing qty.
            if (stock.compareTo(BigDecimal.ONE) > 0) {
                product.setQty(stock);
            }
            qtyTv.setText(NumberUtil2.format(product.getQty()));
        }

        // Built last in onCreate, after the views are bound, and only used when a row is tapped.
        keyboardFragment = GenNumberKeyboardFragment.Companion.create();
        keyboardFragment.setInputType(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the product selection before the normal handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserSession.AppConfigHolder.selectedProducts.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View v) {
        // The title bar's back button clears the selection the same way as the back key.
        UserSession.AppConfigHolder.selectedProducts.clear();
        super.onTitleLeftClick(v);
    }
}
