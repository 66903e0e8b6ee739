/*
 * Creates a TextToSpeech engine for each request. Once the engine reports ready, it sets the pitch
 * for the voice, writes the spoken text to the given file and reports through Callback whether a
 * non-empty file resulted.
 */
package app.feature.speech.tts;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;

/**
 * Turns a text into a speech file with the system text-to-speech engine, in a male (lower) or
 * female (higher) voice.
 */
public class TtsClient {

    public enum TtsVoice {
        Male, Female
    }

    public interface Callback {
        void onDone(boolean success, File file);
    }

    private TextToSpeech tts;

    public void synthesize(Context context, String text, TtsVoice voice, File out, Callback callback) {
        // Shuts down any engine left from an earlier call, so only the latest request is served.
        release();
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            // tts is null here when release ran before the engine finished starting.
            if (status != TextToSpeech.SUCCESS || tts == null) {
                callback.onDone(false, out);
                return;
            }
            // 1.0 is normal pitch; 0.7 lowers it for Male and 1.3 raises it for Female.
            tts.setPitch(voice == TtsVoice.Male ? 0.7f : 1.3f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    callback.onDone(out.exists() && out.length() > 0, out);
                }

                @Override
                public void onError(String utteranceId) {
                    callback.onDone(false, out);
                }
            });
            // SUCCESS only means the request was queued; the outcome arrives in onDone or onError.
            if (tts.synthesizeToFile(text, new Bundle(), out, "bell") != TextToSpeech.SUCCESS) {
                callback.onDone(false, out);
            }
        });
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
