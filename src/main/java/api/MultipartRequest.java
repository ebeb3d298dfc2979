/*
 * Builds a multipart/form-data upload body: each name=value pair of formParams becomes a form
 * field, then one file part taken from a Bitmap compressed to JPEG or from the bytes at filePath,
 * then the closing boundary. setFileInfo must be called before the queue asks for the body, or no
 * file part is written, even when a bitmap is set. The answer is parsed like any ApiRequest's,
 * then stamped with filePath before delivery.
 */
package api;

import com.android.volley.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import callback.ApiCallback;

/**
 * A request whose body is multipart form data: the query-string params as form fields and one
 * file (setFileInfo). The answer is read as any ApiRequest's.
 */
public class MultipartRequest<T> extends ApiRequest<T> {
    /**
     * The same string goes into the Content-Type header and between the parts, so the two must
     * stay equal.
     */
    private static final String BOUNDARY = "----posFormBoundary";
    private final String formParams;
    private String fileField;
    private String fileName;
    private String filePath;
    private String mimeType;
    private android.graphics.Bitmap bitmap;

    public MultipartRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag, String formParams) {
        super(url, params, resultClass, tag);
        this.formParams = formParams;
    }

    public MultipartRequest(String url, Map<String, ?> params, Class<?> resultClass, String formParams, ApiCallback callback) {
        super(url, params, resultClass, null, callback);
        this.formParams = formParams;
    }

    public void setFileInfo(String field, String fileName, String filePath, String mimeType) {
        this.fileField = field;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    /** A picture sent as the file, as JPEG, where there is no file to read. */
    public void setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (formParams != null) {
                // Each pair splits at its first '=', and values are written as they stand, with no
                // URL decoding; "a=1&b" gives field a with value "1" and field b with an empty
                // value.
                for (String pair : formParams.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"\r\n\r\n" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            // A file part needs a field name plus either a bitmap or a path to an existing file;
            // when both are set, the bitmap is the one sent.
            if (fileField != null && (bitmap != null || filePath != null && new File(filePath).isFile())) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                        + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                if (bitmap != null) {
                    // The bitmap is written at JPEG quality 90, while the part's Content-Type
                    // still comes from the mimeType given to setFileInfo.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    out.write(Files.readAllBytes(new File(filePath).toPath()));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failed file read is rethrown as one
            // and the request fails rather than sending a partial body.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    /** The answer carries the uploaded file's path, so the screen can tell which file it answers. */
    @Override
    protected void deliverResponse(cn.valririo.www.http.vo.ApiRespondData<T> response) {
        // This is null when the picture came only from a bitmap.
        response.setRequestJsonStr(filePath);
        super.deliverResponse(response);
    }
}
