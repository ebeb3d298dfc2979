/*
 * Wraps the upload details in a nested Result, read and written through plain getters and setters;
 * the outer object only holds it, so result stays null until setResult or deserialization fills
 * it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The server's answer to a file upload request: where and with which signature to upload.
 */
public class FileAuthSuccessResponse implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Result implements Serializable too, because Java serialization of the outer object writes
     * its result field and would fail with NotSerializableException if the nested object were not
     * serializable.
     */
    public static class Result implements Serializable {
        private String uploadUrl;
        private String gmtDate;
        private String authorization;
        private String publicUrl;
        private String fileFullPath;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        /**
         * The date is kept as the text the server sent and is never parsed here.
         */
        public String getGmtDate() {
            return gmtDate;
        }

        public void setGmtDate(String gmtDate) {
            this.gmtDate = gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getPublicUrl() {
            return publicUrl;
        }

        public void setPublicUrl(String publicUrl) {
            this.publicUrl = publicUrl;
        }

        public String getFileFullPath() {
            return fileFullPath;
        }

        public void setFileFullPath(String fileFullPath) {
            this.fileFullPath = fileFullPath;
        }
    }
}
