/*
 * Receives the outcome of a Luban image compression and always continues with uploadProductImage
 * on the fragment. On success with a file, upload.path is first replaced by the compressed file's
 * path. With a null file or an error, the upload goes ahead with its existing path.
 */
package cn.valririo.www.android_phone_pos.activity.product

import cn.valririo.www.vo.SdkProductImageUpload
import java.io.File
import log.Logger
import top.zibin.luban.OnCompressListener

class ImageCompressCallback(private val upload: SdkProductImageUpload, private val fragment: MultiProductAddFragment) : OnCompressListener {

    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        if (file != null) {
            Logger.log("dev", "setCompressListener ==" + file.absolutePath)
            upload.path = file.absolutePath
            fragment.uploadProductImage(upload)
        } else {
            fragment.uploadProductImage(upload)
        }
    }

    override fun onError(e: Throwable?) {
        Logger.log("dev", "setCompressListener onError ==" + e?.message)
        fragment.uploadProductImage(upload)
    }
}
