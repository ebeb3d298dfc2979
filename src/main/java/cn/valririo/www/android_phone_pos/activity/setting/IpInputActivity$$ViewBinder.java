package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

// ======================= 整个文件是 ButterKnife 自动生成的绑定代码 =======================
// ViewBinder 在 Activity 调用 ButterKnife.bind(this) 时执行
// 作用：
// 1. 把所有 @Bind(...) 的 View 找出来；
// 2. 赋值给对应成员变量；
// 3. 把 @OnClick(...) 标记的方法注册为点击事件（DebouncingOnClickListener 防抖版）。

// 泛型约束：只能用于继承自 IpInputActivity 的类
public class IpInputActivity$$ViewBinder<T extends IpInputActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup here is required, so the layout must contain all nine ids or binding throws
     * before onCreate continues.
     */
    @Override
    // finder: ButterKnife 提供的查找器（可查 Activity / View）
    // target: 要注入的目标 Activity 实例
    // source: 源（这里是 Activity 本身）
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        // ---------------------- @Bind(R.id.left_iv) -> leftIv ----------------------
        // 1. finder.findRequiredView(source, ID, DebugName) 按 id 找到 View
        //    （找不到会抛异常）
        // 2. castView(..., ID, DebugName) 强转为字段类型
        // 3. 赋值给 target.leftIv
        target.leftIv = finder.castView(
                finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"),
                R.id.left_iv, "field 'leftIv'");

        // ---------------------- @Bind(R.id.title_tv) -> titleTv ----------------------
        target.titleTv = finder.castView(
                finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"),
                R.id.title_tv, "field 'titleTv'");

        // ---------------------- @Bind(R.id.right_iv) -> rightIv ----------------------
        target.rightIv = finder.castView(
                finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"),
                R.id.right_iv, "field 'rightIv'");

        // ---------------------- @Bind(R.id.ip_et) -> ipEt ----------------------
        target.ipEt = finder.castView(
                finder.findRequiredView(source, R.id.ip_et, "field 'ipEt'"),
                R.id.ip_et, "field 'ipEt'");

        // ---------------------- @Bind(R.id.test_btn) -> testBtn ----------------------
        // 先拿到需要注入的 View，并保存到局部变量
        // 注意：这里同一个 View 既绑定字段又绑定点击事件，所以先取出对象 view
        View test_btn;
        // One lookup serves both the field and the listener. The description names both so a
        // failure message points at each use.
        test_btn = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        // 注入到字段 testBtn
        target.testBtn = finder.castView(test_btn, R.id.test_btn, "field 'testBtn'");
        // 注册点击监听（DebouncingOnClickListener：短时间连点只响应第一次）
        ((View) test_btn).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // 执行 Activity 中 @OnClick 标记的方法
                target.onClick(p0);
            }
        });

        // ---------------------- @Bind(R.id.radar_iv) -> radarIv ----------------------
        View radar_iv;
        radar_iv = finder.findRequiredView(source, R.id.radar_iv, "field 'radarIv' and method 'onClick'");
        target.radarIv = finder.castView(radar_iv, R.id.radar_iv, "field 'radarIv'");
        // All three clickable views call the same target.onClick, which tells them apart by view
        // id. A new clickable id needs a case there as well as a listener here.
        radar_iv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // ---------------------- @Bind(R.id.ip_ll) -> ipLl ----------------------
        target.ipLl = finder.castView(
                finder.findRequiredView(source, R.id.ip_ll, "field 'ipLl'"),
                R.id.ip_ll, "field 'ipLl'");

        // ---------------------- @Bind(R.id.print_device_tv) -> print_device_tv ----------------------
        target.print_device_tv = finder.castView(
                finder.findRequiredView(source, R.id.print_device_tv, "field 'print_device_tv'"),
                R.id.print_device_tv, "field 'print_device_tv'");

        // ---------------------- @Bind(R.id.device_type_ll) + @OnClick ----------------------
        View device_type_ll;
        // The device-type row is both a bound field and a click target, like test_btn and
        // radar_iv.
        device_type_ll = finder.findRequiredView(source, R.id.device_type_ll, "field 'device_type_ll' and method 'onClick'");
        target.device_type_ll = finder.castView(device_type_ll, R.id.device_type_ll, "field 'device_type_ll'");
        device_type_ll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // 注：left_iv / title_tv / right_iv 只绑定变量，没有注册点击
    }

    @Override
    // unbind：调用 ButterKnife.unbind() 时执行
    // 目的：把所有绑定的 View 成员变量置空，避免内存泄漏
    public void unbind(T target) {
        // Only the field references are cleared. The click listeners set in bind stay on the views
        // and still hold target.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.ipEt = null;
        target.testBtn = null;
        target.radarIv = null;
        target.ipLl = null;
        target.print_device_tv = null;
        target.device_type_ll = null;
    }
}
// 【总结】
// - bind 时把布局中的 View 找出来赋值；
// - 把点击方法接给控件（防抖：短时间内连点只响应一次）；
// - unbind 时清空引用。
