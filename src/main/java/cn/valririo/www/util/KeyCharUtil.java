/*
 * Maps an Android key code and the shift state to one character with a single stateless method: it
 * checks the top-row digit, numpad digit and letter ranges first, then a switch over the symbol
 * keys.
 */
package cn.valririo.www.util;

import android.view.KeyEvent;

/**
 * The character a scanner's key press stands for.
 */
public class KeyCharUtil {

    /**
     * Digits, letters (upper case with shift) and the usual barcode symbols; '\0' for any other
     * key.
     */
    public static char toChar(int keyCode, boolean shift) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (shift) {
                // The string is indexed by the digit, so KEYCODE_1 with shift gives '!' and
                // KEYCODE_0 gives ')', as on a US keyboard.
                return ")!@#$%^&*(".charAt(keyCode - KeyEvent.KEYCODE_0);
            }
            // The digit key codes are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7, which gives
            // '7'.
            return (char) ('0' + (keyCode - KeyEvent.KEYCODE_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            // Numpad digits ignore shift.
            return (char) ('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // KEYCODE_C gives 'c', or 'C' with shift.
            char c = (char) ('a' + (keyCode - KeyEvent.KEYCODE_A));
            return shift ? Character.toUpperCase(c) : c;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                return shift ? '_' : '-';
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                return shift ? '>' : '.';
            case KeyEvent.KEYCODE_SLASH:
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                return shift ? '?' : '/';
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                // Plus, star, pound and at ignore shift, as does space.
                return '+';
            case KeyEvent.KEYCODE_EQUALS:
                return shift ? '+' : '=';
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            case KeyEvent.KEYCODE_AT:
                return '@';
            case KeyEvent.KEYCODE_SPACE:
                return ' ';
            case KeyEvent.KEYCODE_COMMA:
                return shift ? '<' : ',';
            case KeyEvent.KEYCODE_SEMICOLON:
                return shift ? ':' : ';';
            // '\0' marks a key with no character here, so callers can tell it apart from a real
            // one.
            default:
                return '\0';
        }
    }
}
