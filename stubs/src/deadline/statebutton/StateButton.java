// Stand-in for StateButton (deadline.statebutton), which no registry serves: only the members the
// app calls. A Button whose background colour can be set for the normal state.
package deadline.statebutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
