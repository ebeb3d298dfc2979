// Stand-in for JumpingBeans (net.frakbot.jumpingbeans), which no registry serves: only the members
// the app calls. appendJumpingDots adds "..." to the text; stopJumping takes it off again.
package net.frakbot.jumpingbeans;

import android.widget.TextView;

public final class JumpingBeans {
    private static final String DOTS = "...";
    private final TextView textView;

    private JumpingBeans(TextView textView) {
        this.textView = textView;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        CharSequence text = textView.getText();
        if (text != null && text.toString().endsWith(DOTS)) {
            textView.setText(text.subSequence(0, text.length() - DOTS.length()));
        }
    }

    public static final class Builder {
        private final TextView textView;
        private boolean dots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = true;
            return this;
        }

        public JumpingBeans build() {
            if (dots) {
                textView.setText(textView.getText() + DOTS);
            }
            return new JumpingBeans(textView);
        }
    }
}
