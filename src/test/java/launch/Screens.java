package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.robolectric.Robolectric;

/** The app's own navigation as the tests follow it: the screen a screen starts, the sale menu's entries, a screen's answer. */
public final class Screens {
    private Screens() {
    }

    /** The next screen of this type the app started (any skipped), set up and in focus, built from a copy of its intent as the system hands it on. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent[] sent = {null};
        StringBuilder others = new StringBuilder();
        Waits.waitFor(() -> {
            for (Intent i; sent[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) sent[0] = i;
                else others.append(' ').append(i.getComponent());
            }
            return sent[0] != null;
        });
        if (sent[0] == null) throw new AssertionError("not started: " + type.getSimpleName() + "; started:" + others + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Parcel parcel = Parcel.obtain();
        sent[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().windowFocusChanged(true).get();
    }

    /** The finished screen's answer handed back to the one that started it, as the system does. */
    public static void back(Activity to, Activity done) throws InterruptedException {
        Waits.waitFor(done::isFinishing);
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The sale screen's menu (its title's left_iv), the entry of this name tapped; its answer goes back to the sale screen. */
    public static void saleMenu(Activity sale, String entry) throws InterruptedException {
        sale.findViewById(R.id.left_iv).performClick();
        MenuActivity menu = next(MenuActivity.class);
        ListView entries = menu.findViewById(R.id.menu_ls);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) entries.performItemClick(null, i, i);
        }
        back(sale, menu);
    }
}
