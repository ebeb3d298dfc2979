package cn.valririo.www.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's main-thread helper for messages to the user: it runs delayed tasks on the main
 * thread, speaks a text aloud and plays short sounds.
 */
public class MessageHelper extends Handler {

    private static MessageHelper instance;

    private TextToSpeech textToSpeech;
    private boolean speechReady;

    private MessageHelper() {
        super(Looper.getMainLooper());
    }

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /** Speaks the text; the speech engine is started on first use and the first text waits for it. */
    public void speak(Context context, final String content) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
                speechReady = status == TextToSpeech.SUCCESS;
                if (speechReady) {
                    textToSpeech.setLanguage(Locale.getDefault());
                    textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null, "message");
                }
            });
        } else if (speechReady) {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null, "message");
        }
    }

    /** Plays a sound from res/raw once. */
    public void playRawSound(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    private Callback callback;

    /** Where the messages sent to this helper go; null: nowhere. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    /** Tells the user the message: shown briefly and spoken aloud. */
    public void show(Context context, String content) {
        if (content == null) {
            return;
        }
        android.widget.Toast.makeText(context, content, android.widget.Toast.LENGTH_SHORT).show();
        speak(context, content);
    }
}
