/*
 * Robolectric shadow for TextToSpeech. Construction reports SUCCESS to the init listener,
 * setSpeechRate keeps the rate, and synthesizeToFile runs the espeak-ng command to write the file.
 * That command runs on its own thread and ends with the utterance listener's onDone or onError,
 * called from that thread. A test therefore has to wait for the callback, not just for the return
 * value.
 */
package com.welvobex.selsadex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;

/** Host part: text-to-speech that really speaks, through Debian's espeak-ng, into a WAV file. */
@Implements(TextToSpeech.class)
public class EspeakTextToSpeech extends ShadowTextToSpeech {
    private float rate = 1f;

    /** The engine is ready at once, as a device's would report shortly after binding. */
    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                                   String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        // onInit is posted rather than called, so it runs after the constructor has returned and
        // only when the main looper is run.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
    }

    @Implementation
    protected int setSpeechRate(float speechRate) {
        rate = speechRate;
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    @Override
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) throws IOException {
        String s = text.toString();
        // Any Han character selects the Mandarin voice; otherwise English is used. The speed
        // scales espeak-ng's 175 words per minute, so a rate of 1.5 gives -s 262.
        String voice = s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "cmn" : "en";
        ProcessBuilder pb = new ProcessBuilder("espeak-ng", "-m", "-v", voice, "-s", String.valueOf((int) (175 * rate)),
                "-w", file.getAbsolutePath(), s).redirectErrorStream(true);
        // The listener is read now, so one set after this call is not told about this utterance.
        UtteranceProgressListener listener = getUtteranceProgressListener();
        new Thread(() -> {
            try {
                pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
                int rc = pb.start().waitFor();
                if (listener == null) return;
                // A non-zero exit code, like any exception while starting or waiting, reports
                // ERROR_SYNTHESIS.
                if (rc == 0) listener.onDone(utteranceId); else listener.onError(utteranceId, TextToSpeech.ERROR_SYNTHESIS);
            } catch (Exception e) {
                if (listener != null) listener.onError(utteranceId, TextToSpeech.ERROR_SYNTHESIS);
            }
        }).start();
        // SUCCESS here only means the command was started; the result arrives through the
        // listener.
        return TextToSpeech.SUCCESS;
    }
}
