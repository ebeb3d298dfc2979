/*
 * Stand-in for the AI engine's model bridge (aidetect.ModelTransfer): loads and swaps the
 * recognition model and picks a result out of a detection. No engine or model is available here:
 * loading keeps nothing and swapping a model ends in the callback's error. Picking the middle
 * result works on any detection.
 */
package aidetect;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

import ai.AiConfig;
import aiengine.OnlineAiEngine;
import aimodel.ModelBase;
import callback.ActionCallback;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiLocation;

public class ModelTransfer {

    public static final ModelTransfer instance = new ModelTransfer();

    private String modelId;

    public void load(String modelId) {
        this.modelId = modelId;
    }

    public static void setRecognitionMode(int mode) {
        AiConfig.recognitionMode = mode;
    }

    public static void updateModel(Activity activity, ModelBase model, ActionCallback callback) {
        callback.error(OnlineAiEngine.getModelErrorMessage());
    }

    /**
     * The result whose box centre lies nearest the centre of the image, or null for no results.
     */
    public static AiDetectResult getMiddleResult(List<AiDetectResult> results, Bitmap bitmap) {
        if (results == null || results.isEmpty()) {
            return null;
        }
        float centerX = bitmap.getWidth() / 2f;
        float centerY = bitmap.getHeight() / 2f;
        AiDetectResult middle = null;
        float best = Float.MAX_VALUE;
        for (AiDetectResult result : results) {
            AiLocation location = result.getLocation();
            float dx = location.getX() + location.getWidth() / 2f - centerX;
            float dy = location.getY() + location.getHeight() / 2f - centerY;
            float distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                middle = result;
            }
        }
        return middle;
    }

    /** The box whose centre lies nearest the centre of the picture, or null for no boxes. */
    public static com.pospalai.bean.RecBox selectRecBox(List<com.pospalai.bean.RecBox> boxes, Bitmap bitmap) {
        com.pospalai.bean.RecBox middle = null;
        float best = Float.MAX_VALUE;
        for (com.pospalai.bean.RecBox box : boxes) {
            float[] b = box.getBox();
            float dx = (b[0] + b[2]) / 2f - bitmap.getWidth() / 2f;
            float dy = (b[1] + b[3]) / 2f - bitmap.getHeight() / 2f;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                middle = box;
            }
        }
        return middle;
    }

    /** Sets the recognition mode (as setRecognitionMode). */
    public static void setMode(int mode) {
        setRecognitionMode(mode);
    }

    /** Puts the fetched model in place: no engine here, so it ends in the callback's error. */
    public static void updateModel(Activity activity, ModelBase model, callback.PayCallback callback) {
        callback.error(OnlineAiEngine.getModelErrorMessage());
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap getViewBitmap(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
