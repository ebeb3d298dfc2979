/*
 * Walks the OCR stock-in screens one at a time, building each activity alone and checking the
 * intent it starts. The consent test needs the box ticked before confirm works, and expects one
 * entry in the server's ocrAgreements table. The camera test hands one preview frame to
 * CameraHolder's camera and follows the saved photo to the crop. The crop test draws a note of QR
 * codes, crops it, and follows the lines read from it into FlowInTableActivity and on to the order
 * intent. Sign-in adds an access token on UserSession.ticketStore, and waitFor mixes looper turns
 * with real sleeps.
 */
package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cameralib.CameraHolder;
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity;
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCropActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOcrAgreementActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.ProgressUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;
import data.PendingRecordStore;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The OCR stock-in. The consent, once agreed, opens the camera; a photo goes to the crop; the
 * cropped note is read by the service (the stand-in reads its printed codes) and its lines shown in the flow-in
 * table, kept as pending records; the table's lines go to the stock-in order.
 */
@RunWith(RobolectricTestRunner.class)
// Real pictures: the crop decodes, crops and writes the photo.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrStockInTest {
    @Before
    public void signedIn() throws Exception {
        // Sale-screen sign-in first, then an account holding access token token-1 is set as
        // UserSession.ticketStore.
        new sale.SaleScreenTest().signedIn();
        ValririoAccount account = new ValririoAccount();
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("token-1");
        account.setValririoTocken(token);
        UserSession.ticketStore = account;
    }

    /**
     * Polls for up to 20 seconds, advancing the main looper by 50 ms and sleeping 20 ms of real
     * time each round; past the limit it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void agreeingOpensTheCamera() throws Exception {
        FlowInOcrAgreementActivity consent = Robolectric.buildActivity(FlowInOcrAgreementActivity.class).setup().get();
        consent.findViewById(R.id.confirm_btn).performClick();
        // With the box not yet ticked, confirming only shows the warning toast and starts no
        // screen.
        assertEquals(consent.getString(R.string.ocr_allow_agreement_warn), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(consent).getNextStartedActivity());

        // Clicking the row ticks the box, so the second confirm goes through.
        consent.findViewById(R.id.check_ll).performClick();
        consent.findViewById(R.id.confirm_btn).performClick();
        waitFor(consent::isFinishing);
        assertEquals(OcrCameraActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        // The agreement is recorded once on the server.
        assertEquals(1, StandIns.server().store().table("ocrAgreements").size());
    }

    @Test
    public void aPhotoGoesToTheCrop() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Camera, storage and phone-state permissions are granted before the camera screen is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        OcrCameraActivity camera = Robolectric.buildActivity(OcrCameraActivity.class).setup().get();
        camera.findViewById(R.id.take_pictures).performClick();
        // The frame is sized as width × height × 3 / 2 bytes, 12 bits per pixel; a 640 × 480
        // preview gives 460 800 bytes.
        Camera.Size size = CameraHolder.getCamera().getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The frame goes to the preview callback as the camera's next preview after the shutter
        // click.
        shadowOf(CameraHolder.getCamera()).invokePreviewCallback(frame);
        waitFor(camera::isFinishing);

        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(OcrCropActivity.class.getName(), crop.getComponent().getClassName());
        File photo = new File(crop.getStringExtra("INPUT_PATH"));
        // The photo written to INPUT_PATH keeps the preview's width.
        assertEquals(size.width, ImageIO.read(photo).getWidth());
    }

    @Test
    public void theNoteIsReadIntoTheTable() throws Exception {
        // A delivery note with two lines: 12 mineral water, 5 green tea.
        BufferedImage note = new BufferedImage(240, 440, BufferedImage.TYPE_INT_RGB);
        Graphics2D paper = note.createGraphics();
        paper.setColor(Color.WHITE);
        // Paints the page white so the margins around the codes read as blank paper.
        paper.fillRect(0, 0, 240, 440);
        // Each code holds one line as barcode*quantity; the second starts 20 px below the end of
        // the first (40 + 170 = 210).
        draw(note, "6900000000011*12", 40);
        draw(note, "6900000000028*5", 230);
        // The note is written under ProgressUtil's file directory and handed to the crop by its
        // absolute path.
        File file = new File(ProgressUtil.getFileDir(), "note.png");
        ImageIO.write(note, "png", file);

        OcrCropActivity crop = Robolectric.buildActivity(OcrCropActivity.class,
                new Intent().putExtra("INPUT_PATH", file.getAbsolutePath())).setup().visible().get();
        // Waits until the crop view has faded in, with its alpha above 0, before touching the
        // image.
        waitFor(() -> crop.findViewById(R.id.ucrop).getAlpha() > 0);
        // The user pinches the photo a little larger, inside the crop frame.
        GestureCropImageView image = ((UCropView) crop.findViewById(R.id.ucrop)).getCropImageView();
        // Zooms to 5% over the current scale, so a scale of 1.0 becomes 1.05.
        image.zoomInImage(image.getCurrentScale() * 1.05f);
        crop.findViewById(R.id.confirm_tv).performClick();
        waitFor(crop::isFinishing);

        Intent opened = shadowOf(crop).getNextStartedActivity();
        assertEquals(FlowInTableActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly one pending record, and its time is the timeMills extra passed on to the table.
        assertEquals(1, PendingRecordStore.instance().pendingTimes().size());
        assertEquals(opened.getLongExtra("timeMills", 0), (long) PendingRecordStore.instance().pendingTimes().get(0));

        FlowInTableActivity table = Robolectric.buildActivity(FlowInTableActivity.class, opened).setup().get();
        ViewGroup rows = table.findViewById(R.id.table_ll);
        // A header row plus the two lines of the note.
        assertEquals(3, rows.getChildCount());
        // Row 1, column 1 holds the product name the service returns for the first barcode.
        assertEquals("Mineral water 550ml", cell(rows, 1, 1));
        // Row 2, column 2 is the second line's quantity.
        assertEquals("5", cell(rows, 2, 2));

        // The barcode and quantity columns are named; the lines go to the stock-in order.
        name(table, rows, 0, "BARCODE");
        name(table, rows, 2, "NUM");
        table.findViewById(R.id.confirm_tv).performClick();
        Intent order = shadowOf(table).getNextStartedActivity();
        assertTrue(order.getComponent().getClassName().endsWith("activity.product.FlowInOrderActivity"));
        String products = order.getStringExtra("PRODUCTS");
        // The first line's barcode and its quantity of 12 appear as adjacent JSON fields; no
        // product in the payload is marked isNew.
        assertTrue(products, products.contains("\"barcode\":\"6900000000011\",\"stock\":\"12\""));
        assertFalse(products, products.contains("\"isNew\":true"));
    }

    private static void draw(BufferedImage image, String text, int top) throws Exception {
        // Encodes at 170 × 170 and copies module by module, black for set bits and white for
        // clear. The 35 px offset centres the code on the 240 px page (35 + 170 + 35).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 170, 170);
        for (int y = 0; y < 170; y++) {
            for (int x = 0; x < 170; x++) {
                image.setRGB(35 + x, top + y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
    }

    private static String cell(ViewGroup rows, int row, int column) {
        // Row 0 is the header row; both indexes count from 0.
        return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static void name(FlowInTableActivity table, ViewGroup rows, int column, String tag) {
        ((ViewGroup) rows.getChildAt(0)).getChildAt(column).performClick();
        Intent pick = shadowOf(table).getNextStartedActivityForResult().intent;
        shadowOf(table).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_ITEM", tag));
    }
}
