// Stand-in for the cloud-print client library's callback (package cloudprint, not served): the
// answer of a cloud printer service, the raw reply or why the request failed.
package cloudprint;

public interface PrinterCallback {
    void onSuccess(String response);

    void onFailure(Exception error, String message);
}
