/*
 * Builds a USB printer device from platform classes through ReflectionHelpers before each test and
 * registers it with the shadow UsbManager as attached with permission. The test opens the USB
 * printer add screen and expects exactly one row. Picking that row must store one record through
 * UsbPrinterSelector, add one entry to UserSession.usbInfos and show the title bar's right button.
 * Clicking that button must remove the stored record and the session entry again.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.UsbPrinterSelector;
import cn.bingoogolapple.titlebar.BGATitlebar;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkUsbInfo;
import java.lang.reflect.Proxy;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * USB receipt printer: an attached USB printer is listed, picked (saved as the receipt
 * printer of its protocol) and disconnected again (forgotten).
 */
@RunWith(RobolectricTestRunner.class)
public class UsbPrinterTest {

    private UsbDevice printer;

    @Before
    public void attachPrinter() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A bulk OUT endpoint: address 0x01 has the direction bit clear, attributes 2 means bulk,
        // with a 64-byte maximum packet and interval 0. The constructor is called directly through
        // ReflectionHelpers.
        UsbEndpoint out = ReflectionHelpers.callConstructor(UsbEndpoint.class, ClassParameter.from(int.class, 0x01),
                ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 0));
        // Interface id 0, alternate setting 0, and class 7, which is the USB printer class, with
        // subclass 1 and protocol 2.
        UsbInterface printerInterface = ReflectionHelpers.callConstructor(UsbInterface.class, ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "printer"), ClassParameter.from(int.class, 7),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2));
        // setEndpoints takes a Parcelable array, so the endpoint goes in wrapped in one.
        ReflectionHelpers.callInstanceMethod(printerInterface, "setEndpoints", ClassParameter.from(Parcelable[].class, new Parcelable[]{out}));
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class, ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "config"), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 50));
        ReflectionHelpers.callInstanceMethod(configuration, "setInterfaces", ClassParameter.from(Parcelable[].class, new Parcelable[]{printerInterface}));
        // The serial reader interface is loaded by name and implemented with a dynamic Proxy.
        // getSerial returns "SN0001", the same serial given to the builder, and every other method
        // returns null.
        Class<?> readerType = Class.forName("android.hardware.usb.IUsbSerialReader");
        Object serialReader = Proxy.newProxyInstance(readerType.getClassLoader(), new Class<?>[]{readerType},
                (proxy, method, args) -> method.getName().equals("getSerial") ? "SN0001" : null);
        // Builder arguments in order: device path, vendor id, product id, class, subclass and
        // protocol (all 0), manufacturer, product name, version, the single configuration, serial,
        // and five boolean flags that are all false.
        Object builder = ReflectionHelpers.callConstructor(Class.forName("android.hardware.usb.UsbDevice$Builder"),
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x0416),
                ClassParameter.from(int.class, 0x5011), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "Printer maker"),
                ClassParameter.from(String.class, "POS-58"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(String.class, "SN0001"), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        // build needs the serial reader, which answers serial queries on the finished device.
        printer = ReflectionHelpers.callInstanceMethod(builder, "build", ClassParameter.from(readerType, serialReader));
        UsbManager usbManager = (UsbManager) ApplicationProvider.getApplicationContext().getSystemService(Context.USB_SERVICE);
        // The true flag registers the device with permission granted.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);
    }

    @Test
    public void anAttachedPrinterIsSavedWhenPickedAndForgottenOnDisconnect() {
        UsbPrinterAddActivity screen = Robolectric.buildActivity(UsbPrinterAddActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // One attached device gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        BGATitlebar titleBar = screen.findViewById(R.id.title_bar);
        // The right title button is hidden while no printer is saved.
        assertEquals(View.GONE, titleBar.getRightCtv().getVisibility());

        // Picks position 0, the only device. Idling then lets the save and UI update finish.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<SdkUsbInfo> saved = UsbPrinterSelector.getInstance().query(null, null);
        assertEquals(1, saved.size());
        // The stored vendor and product ids must match the ones given to the builder.
        assertEquals(0x0416, saved.get(0).getVendorId());
        assertEquals(0x5011, saved.get(0).getProductId());
        // The stored type must be 2 and the protocol type 0.
        assertEquals(2, saved.get(0).getType());
        assertEquals(0, saved.get(0).getProtocolType());
        assertEquals(1, UserSession.usbInfos.size());
        // Once a printer is saved, the right title button appears.
        assertEquals(View.VISIBLE, titleBar.getRightCtv().getVisibility());

        // The right button forgets the printer. Both the stored record and the session list must
        // then be empty.
        titleBar.getRightCtv().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UsbPrinterSelector.getInstance().query(null, null).size());
        assertEquals(0, UserSession.usbInfos.size());
    }
}
