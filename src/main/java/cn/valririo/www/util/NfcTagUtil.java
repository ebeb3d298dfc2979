package cn.valririo.www.util;

import android.nfc.Tag;

/** Reads a member card held to the NFC reader. */
public class NfcTagUtil {

    /** The card number of the tag: its chip id in hex; null without a tag. */
    public static String readCardNo(Tag tag) {
        if (tag == null) {
            return null;
        }
        return HexUtil.bytesToHex(tag.getId());
    }
}
