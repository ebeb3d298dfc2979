package cn.valririo.www.util;

/** Told how many scanners are attached when that changes (ClickUtil.setScanCountListener). */
public interface ScanCountListener {
    void onCountChanged(int scanCount);
}
