/*
 * Builds and queues the network requests for product data and images on a shared Volley queue, and
 * writes product sync results into the local SQLite database. Each request method copies
 * ApiConfig.commonParams into a fresh map, adds its own fields and enqueues the request. Results
 * come back through a returned future, an ApiCallback, or the request tag the caller passes in.
 * The signed calls sign the JSON of the finished map with the session password, so the map must
 * not change once signed. persistSyncResults is the one local write: for each entity it first
 * clears local rows keyed by the incoming data, then persists the rows, all in one transaction.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.text.TextUtils
import api.ApiConfig
import api.ApiRequest
import api.ImageUploadRequest
import api.MultipartRequest
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.entity.SyncProduct
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductImage
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange
import cn.garravan.valririo.sync.query.Field
import cn.garravan.valririo.sync.query.RowResult
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductGuess
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductSpuImage
import cn.valririo.www.vo.UpdateProductSellPriceItem
import com.android.volley.toolbox.RequestFuture
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import app.config.UserSession
import app.repo.CursorUtils
import app.repo.ProductAttributeDao
import app.repo.ProductDao
import repo.ProductImageDao
import app.repo.ProductUnitDao
import callback.ApiCallback
import secure.SignedRequest

class ProductRequests {
    companion object ProductRequestBuilder {
        @JvmStatic
        fun uploadImage(savePath: String, imagePath: String): RequestFuture<ApiRespondData<EditProductImageResponse>> {
            // savePath and the account are appended to the URL without encoding, so savePath must
            // already be valid in a query string.
            val url: String = ApiConfig.buildUrl(
                ApiConfig.getImageHost(),
                "pos/v1/image/uploadimage?path="
            ) + savePath + "&account=" + UserSession.ticketStore.account
            // The common parameters are copied so that changes made for this call never reach the
            // shared ApiConfig map.
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            val params: String = "path=" + savePath + "&account=" + UserSession.ticketStore.account
            // The future acts as the request's listener, so the caller gets the parsed
            // EditProductImageResponse by waiting on get() instead of through a callback.
            val newFuture: RequestFuture<ApiRespondData<EditProductImageResponse>> =
                RequestFuture.newFuture()
            val imageUploadRequest: ImageUploadRequest<ApiRespondData<EditProductImageResponse>> =
                ImageUploadRequest(
                    url,
                    commonParams,
                    EditProductImageResponse::class.java,
                    newFuture,
                    params
                )
            // Sends the file at imagePath under the part name "uploadImages" with a fixed file
            // name and JPEG type, whatever format the file really has.
            imageUploadRequest.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(imageUploadRequest)
            return newFuture
        }

        /**
         * The answer goes to the listener; the request carries no tag and no response class.
         */
        fun updateProductImages(productImages: ArrayList<SdkProductImage>, listener: ApiCallback) {
            val url: String = ApiConfig.buildUrl(ApiConfig.getImageHost(), "pos/v1/image/UpdateProductImages")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["productImages"] = productImages
            // The signature covers the JSON of the whole map, common parameters included, so it is
            // computed only after productImages has been added.
            val sign: String = CryptoUtil.sign(
                JsonUtil2.getGson().toJson(commonParams),
                UserSession.ticketStore.password
            )
            ManagerApp.getRequestQueue()
                .add(SignedRequest(url, commonParams, null, null, sign, listener))
        }

        fun updateProductSpuImages(
            productSpuImages: ArrayList<SdkProductSpuImage>,
            listener: ApiCallback
        ) {
            val url: String = ApiConfig.buildUrl(ApiConfig.getImageHost(), "pos/v1/image/UpdateProductSpuImages")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            // Same pattern as updateProductImages, but the list goes under the key
            // "productSPUImages" to a different endpoint.
            commonParams["productSPUImages"] = productSpuImages
            val sign: String = CryptoUtil.sign(
                JsonUtil2.getGson().toJson(commonParams),
                UserSession.ticketStore.password
            )
            ManagerApp.getRequestQueue()
                .add(SignedRequest(url, commonParams, null, null, sign, listener))
        }

        /**
         * The result is parsed with no response class and reported under requestTag; nothing is
         * returned.
         */
        fun insertOrUpdateProducts(sdkProducts: ArrayList<SdkProduct>, requestTag: String) {
            val url: String = ApiConfig.buildUrl("auth/pad/products/insertorupdate/")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["sdkProducts"] = sdkProducts
            commonParams["cashierUid"] = UserSession.cashierData.loginCashier.uid
            // Any of the three tag-mapping checks sets coverProductTagMapping and also
            // coverProductAttributes, so the attribute check below can only add a flag that is
            // already there.
            if (DeviceUtil.needsTagMapping() || DeviceUtil.needsTagMappingSync() || DeviceUtil.needsTagMappingUpload()) {
                commonParams["coverProductTagMapping"] = 1
                commonParams["coverProductAttributes"] = 1
            }
            if (DeviceUtil.needsAttributes() || DeviceUtil.needsAttributeSync() || DeviceUtil.needsAttributeUpload()) {
                commonParams["coverProductAttributes"] = 1
            }
            // coverProductExtBarcode is set when alwaysCoverExtBarcode() is true, or else when at
            // least one product has a non-empty extBarcode. An empty list never sets it. In the
            // first case the loop runs over every product, while the second case stops at the
            // first match.
            val it = sdkProducts.iterator()
            while (it.hasNext()) {
                val sdkProduct = it.next()
                if (DeviceUtil.alwaysCoverExtBarcode()) {
                    commonParams["coverProductExtBarcode"] = 1
                } else if (!TextUtils.isEmpty(sdkProduct.extBarcode)) {
                    commonParams["coverProductExtBarcode"] = 1
                    break
                }
            }
            ManagerApp.getRequestQueue()
                .add(ApiRequest<Any>(url, commonParams, null as Class<Any>?, requestTag))
        }

        /**
         * Sends the name and a numeric type and parses the reply as a SyncProductColorSizeBase.
         * The request is returned as well as queued, so the caller can match or cancel it.
         */
        fun addProductColorSizeBaseByName(
            name: String,
            type: Int,
            requestTag: String
        ): ApiRequest<ApiRespondData<*>> {
            val url: String =
                ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/product/addProductColorSizeBaseByName")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["name"] = name
            // The Int is boxed explicitly so the map holds an Integer value.
            commonParams["type"] = Integer.valueOf(type)
            val apiRequest: ApiRequest<ApiRespondData<*>> = ApiRequest(
                url,
                commonParams,
                SyncProductColorSizeBase::class.java,
                requestTag
            )
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }

        /**
         * The barcode is sent three times: in the URL query, in the common parameter map and in
         * the params string handed to the multipart request.
         */
        fun sendProductImage(
            barcode: String,
            imagePath: String?,
            requestTag: String
        ): MultipartRequest<ApiRespondData<*>> {
            val url: String = ApiConfig.buildUrl(ApiConfig.getImageHost(), "pos/v1/image/sendproductimage")
            val params: String = "barcode=" + barcode + "&account=" + UserSession.ticketStore.account
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["barcode"] = barcode
            val multipartRequest: MultipartRequest<ApiRespondData<*>> =
                MultipartRequest(
                    url + "?" + params,
                    commonParams,
                    EditProductImageResponse::class.java,
                    requestTag,
                    params
                )
            // imagePath may be null here; what the multipart request then sends is up to
            // setFileInfo.
            multipartRequest.setFileInfo("uploadImage", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(multipartRequest)
            return multipartRequest
        }

        /**
         * Uses the same URL, path and account parameters as uploadImage, but reports through the
         * listener instead of a future and returns nothing.
         */
        fun uploadImages(savePath: String, imagePath: String, listener: ApiCallback) {
            val url: String = ApiConfig.buildUrl(
                ApiConfig.getImageHost(),
                "pos/v1/image/uploadimage?path="
            ) + savePath + "&account=" + UserSession.ticketStore.account
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            val account: String = UserSession.ticketStore.account
            val cls: Class<EditProductImageResponse> = EditProductImageResponse::class.java
            val params: String = "path=" + savePath + "&account=" + account
            val multipartRequest: MultipartRequest<ApiRespondData<EditProductImageResponse>> =
                MultipartRequest(
                    url,
                    commonParams,
                    cls,
                    params,
                    listener
                )
            multipartRequest.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(multipartRequest)
        }

        /**
         * Sends the list of image uids to delete, signed over the full parameter JSON the same way
         * as the image update calls.
         */
        fun deleteProductImages(imageUids: ArrayList<Long>, listener: ApiCallback) {
            val url: String = ApiConfig.buildUrl(ApiConfig.getImageHost(), "pos/v1/image/DeleteProductImages")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["uids"] = imageUids
            ManagerApp.getRequestQueue().add(
                SignedRequest(
                    url,
                    commonParams,
                    null,
                    null,
                    CryptoUtil.sign(
                        JsonUtil2.getGson().toJson(commonParams),
                        UserSession.ticketStore.password
                    ),
                    listener
                )
            )
        }

        /**
         * Everything runs in one transaction. A NumberFormatException or ClassCastException from a
         * key value escapes before setTransactionSuccessful, so endTransaction rolls back every
         * delete and insert made in this call. A constraint error during persisting is caught
         * instead and does not stop the commit.
         */
        fun persistSyncResults(syncDefinitionItemExecuteResults: List<SyncDefinitionItemExecuteResult>) {
            val database: SQLiteDatabase = CursorUtils.getDatabase()
            database.beginTransaction()
            try {
            for (syncDefinitionItemExecuteResult in syncDefinitionItemExecuteResults) {
                val entityName = syncDefinitionItemExecuteResult.entityName
                // Entity names are compared with the simple class names of the sync entities, so
                // renaming those classes would make these branches silently stop matching.
                if (entityName == SyncProduct::class.java.simpleName) {
                    val fields: MutableList<Field> =
                        syncDefinitionItemExecuteResult.result.fields
                    val it = fields.iterator()
                    // i ends as the index of the key column; index counts the fields passed over
                    // before it.
                    var i = -1
                    var index = 0
                    // position of the "uid" column, -1 when absent
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        if (it.next().name == "uid") {
                            i = index
                            break
                        } else {
                            index++
                        }
                    }
                    // For a product, each incoming row's uid drives a local delete before the
                    // fresh rows are persisted. Example: fields name, uid, price with a row
                    // holding "A", "42", "9.5" give i = 1 and deleteByUid(42).
                    if (i != -1) {
                        val rowResults: MutableList<RowResult> =
                            syncDefinitionItemExecuteResult.result.rowResults
                        val rowIterator = rowResults.iterator()
                        while (rowIterator.hasNext()) {
                            ProductDao.getInstance().deleteByUid(
                                (rowIterator.next().values[i] as String).toLong()
                            )
                        }
                    }
                } else if (entityName == SyncProductCommonAttribute::class.java.simpleName) {
                    // For attributes the key column is productUid, and all local attributes of
                    // each listed product are removed, so the incoming set replaces them instead
                    // of merging with them.
                    val fields2: MutableList<Field> = syncDefinitionItemExecuteResult.result.fields
                    val it = fields2.iterator()
                    var i = -1
                    var index = 0
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        if (it.next().name == "productUid") {
                            i = index
                            break
                        } else {
                            index++
                        }
                    }
                    // When the productUid column is missing, nothing is deleted, but the rows are
                    // still persisted below.
                    if (i != -1) {
                        val rowResults2: MutableList<RowResult> =
                            syncDefinitionItemExecuteResult.result.rowResults
                        val rowIterator = rowResults2.iterator()
                        while (rowIterator.hasNext()) {
                            ProductAttributeDao.getInstance().deleteByProductUid(
                                (rowIterator.next().values[i] as String).toLong()
                            )
                        }
                    }
                } else if (entityName == SyncProductImage::class.java.simpleName) {
                    // For images the key is the barcode, used as a string with no number parsing,
                    // so a null value reaches deleteByBarcode unchanged.
                    val fields3: MutableList<Field> = syncDefinitionItemExecuteResult.result.fields
                    val it = fields3.iterator()
                    var i = -1
                    var index = 0
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        if (it.next().name == "barcode") {
                            i = index
                            break
                        } else {
                            index++
                        }
                    }
                    if (i != -1) {
                        val rowResults3: MutableList<RowResult> =
                            syncDefinitionItemExecuteResult.result.rowResults
                        val rowIterator = rowResults3.iterator()
                        while (rowIterator.hasNext()) {
                            ProductImageDao.getInstance().deleteByBarcode(rowIterator.next().values[i] as String?)
                        }
                    }
                } else if (entityName == SyncProductUnitExchange::class.java.simpleName) {
                    // Unit exchanges are cleared per productUid just like attributes, before the
                    // new rows go in.
                    val fields4: MutableList<Field> = syncDefinitionItemExecuteResult.result.fields
                    val it = fields4.iterator()
                    var i = -1
                    var index = 0
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        if (it.next().name == "productUid") {
                            i = index
                            break
                        } else {
                            index++
                        }
                    }
                    if (i != -1) {
                        val rowResults4: MutableList<RowResult> =
                            syncDefinitionItemExecuteResult.result.rowResults
                        val rowIterator = rowResults4.iterator()
                        while (rowIterator.hasNext()) {
                            ProductUnitDao.getInstance().deleteByProductUid(
                                (rowIterator.next().values[i] as String).toLong()
                            )
                        }
                    }
                }
                // Persisting runs for every entity, including names no branch above handles; those
                // are stored without any delete first.
                try {
                    SyncService.persistSelectResult(
                        entityName,
                        syncDefinitionItemExecuteResult.result
                    )
                } catch (e: SQLiteConstraintException) {
                    // A constraint failure is only logged, so rows already written stay inside the
                    // transaction and get committed.
                    e.printStackTrace()
                }
            }
            database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

        /** Makes the uploaded image the product's cover (or not); the answer comes on the bus under the tag. */
        fun updateCover(productImageUid: Long, isCover: Boolean, requestTag: String) {
            val url: String = ApiConfig.buildUrl(ApiConfig.getImageHost(), "pos/v1/image/updateCover")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["uid"] = productImageUid
            // This endpoint takes the flag as 1 or 0, while updateProductImage sends the same
            // meaning as a Boolean.
            commonParams["isCover"] = if (isCover) 1 else 0
            ManagerApp.getRequestQueue().add(ApiRequest<Any>(url, commonParams, null as Class<Any>?, requestTag))
        }

        /**
         * Looks up a suggested product for a barcode. Unlike the other queries it sets
         * ApiRequest.defaultRetryPolicy(), so failed attempts are retried under that policy.
         */
        fun queryProductGuess(barcode: String, requestTag: String) {
            val url: String = ApiConfig.buildUrl("auth/pad/productguess/get/")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["barcode"] = barcode
            val apiRequest: ApiRequest<SdkProductGuess?> =
                ApiRequest(url, commonParams, SdkProductGuess::class.java, requestTag)
            apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(apiRequest)
        }

        /**
         * Asks the server for sync data for the given products, limited to the listed tables. The
         * request has no tag, so the caller must use the returned object to follow the SyncData
         * reply.
         */
        fun querySyncByProductUids(productUids: List<Long>): ApiRequest<SyncData> {
            val url: String = ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/productSync/queryByProductUids")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["productUids"] = productUids
            // Four tables are asked for: product, common attributes, images and unit exchanges,
            // the same four kinds of data that persistSyncResults clears before it persists.
            val arrayList: ArrayList<String> = ArrayList()
            arrayList.add("product")
            arrayList.add("productcommonattribute")
            arrayList.add("productimage")
            arrayList.add("productUnitExchange")
            commonParams["tables"] = arrayList
            val apiRequest: ApiRequest<SyncData> =
                ApiRequest(url, commonParams, SyncData::class.java, null as String?)
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }

        /**
         * Same name and type parameters as addProductColorSizeBaseByName, posted to the query
         * endpoint, with the reply parsed the same way.
         */
        fun queryProductColorSizeBaseByName(
            name: String,
            type: Int,
            requestTag: String
        ): ApiRequest<ApiRespondData<*>> {
            val url: String =
                ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/product/queryProductColorSizeBaseByName")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["name"] = name
            commonParams["type"] = Integer.valueOf(type)
            val apiRequest: ApiRequest<ApiRespondData<*>> = ApiRequest(
                url,
                commonParams,
                SyncProductColorSizeBase::class.java,
                requestTag
            )
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }

        fun updateProductImage(productImageUid: Long, isCover: Boolean, requestTag: String) {
            // The URL is built by joining the image host and the path directly, without
            // ApiConfig.buildUrl, so it relies on how getImageHost() is formatted.
            val url: String = ApiConfig.getImageHost() + "pos/v1/image/updateProductImage"
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(ApiConfig.commonParams)
            commonParams["productImageUid"] = productImageUid
            // isCover goes in as a Boolean, unlike the 1 or 0 that updateCover sends.
            commonParams["isCover"] = isCover
            ManagerApp.getRequestQueue().add(ApiRequest<Any>(url, commonParams, null as Class<Any>?, requestTag))
        }

        /**
         * Only uid and sellPrice are read from the product; the other fields of sdkProduct are
         * never sent.
         */
        fun updateProductSellPrice(sdkProduct: SdkProduct): ApiRequest<Any> {
            val url: String =
                ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/product/updateProductSellPrice")
            val commonParams: MutableMap<String, Any> = HashMap<String, Any>(
                ApiConfig.commonParams
            )
            commonParams["cashierUid"] = UserSession.cashierData.loginCashier.uid
            // The items list holds just this one product, sent in the list form that the items
            // parameter takes.
            val arrayList: ArrayList<UpdateProductSellPriceItem?> = ArrayList(1)
            arrayList.add(
                UpdateProductSellPriceItem(
                    sdkProduct.uid,
                    sdkProduct.sellPrice
                )
            )
            commonParams["items"] = arrayList
            val apiRequest: ApiRequest<Any> = ApiRequest<Any>(
                url,
                commonParams,
                null as Class<Any>?,
                "pos/v1/product/updateProductSellPrice"
            )
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }
    }
}
