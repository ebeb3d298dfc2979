/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the result as Base64 text.
 * The key arrives as a hex string, which hexToBytes turns into raw key bytes before the cipher is
 * set up, and every call to encrypt uses the same IV.
 */
package cn.valririo.www.hardware.printer.oject

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    /**
     * Decoded once, when the object is first used; CBC mode needs an IV of exactly 16 bytes, or
     * cipher.init throws InvalidAlgorithmParameterException.
     */
    private val iv: ByteArray = Base64.decode("Dt8lyToo17X/XkXaQvihuA==", Base64.DEFAULT)

    /**
     * Turns each pair of hex digits into one byte, so "0aff" becomes [10, -1] because "ff" parses
     * to 255 and toByte wraps it to -1; a character that is not a hex digit makes toInt throw
     * NumberFormatException.
     */
    private fun hexToBytes(hexString: String): ByteArray {
        if (hexString.length % 2 != 0) {
            throw IllegalArgumentException("Hex string must have an even length")
        }

        val bytes = ByteArray(hexString.length / 2)
        var i = 0
        var index = 0

        while (index < hexString.length) {
            val hex = hexString.substring(index, index + 2)
            bytes[i] = hex.toInt(16).toByte()
            i++
            index += 2
        }

        return bytes
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(plainText: String, aesKey: String): String {
        val keyBytes = hexToBytes(aesKey)
        val ivSpec = IvParameterSpec(iv)
        // AES accepts only 16, 24 or 32 byte keys, so aesKey must be 32, 48 or 64 hex characters,
        // or cipher.init throws InvalidKeyException.
        val skeySpec = SecretKeySpec(keyBytes, "AES")

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)

        // Kotlin's toByteArray encodes as UTF-8, and Base64.DEFAULT wraps the output at 76
        // characters and ends it with a newline.
        val plainBytes = plainText.toByteArray()
        val encryptedBytes = cipher.doFinal(plainBytes)
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }
}
