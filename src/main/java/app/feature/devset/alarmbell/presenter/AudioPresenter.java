/*
 * Keeps two audio slots for a device's custom alarm sound: slot 0 is filled by text-to-speech, and
 * slot 1 by a microphone recording or a picked WAV file. Recording runs on its own thread, which
 * polls the volatile recordState. The thread ends when stopRecord, release or the ten-second limit
 * sets the state to 2, then writes a WAV into the cache directory and posts the result to the main
 * thread. upload sends the chosen slot as one SDK command whose reply arrives in OnFunSDKResult.
 * release stops recording, playback and TTS and unregisters from FunSDK.
 */
package app.feature.devset.alarmbell.presenter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.feature.devset.alarmbell.contract.AudioView;
import app.feature.speech.tts.TtsClient;

/**
 * Custom alarm bell audio: page 0 holds speech made from a text, page 1 a recording (8 kHz 16-bit
 * mono WAV) or a WAV file picked by the user. The chosen page's audio can be played and uploaded
 * to the device as its custom alarm sound number fileIndex.
 * Record states: 0 started, 1 recording, 2 stopped.
 */
public class AudioPresenter implements IFunSDKResult {
    private static final int SAMPLE_RATE = 8000;
    private static final int MAX_SECONDS = 10;
    /**
     * 512 KiB, that is 524288 bytes; a larger picked file is refused with result -2.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private static final String CMD = "CustomAlarmVoice";
    private static final int CMD_ID = 3502;

    private final String deviceId;
    private final AudioView view;
    /**
     * Index 0 holds the speech file and index 1 the recorded or picked file; each stays null until
     * filled.
     */
    private final File[] files = new File[2];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TtsClient ttsClient = new TtsClient();
    private int fileIndex;
    private int userId;
    /**
     * Written by the caller's thread and by the recording thread, hence volatile; it starts at 2,
     * meaning not recording.
     */
    private volatile int recordState = 2;
    private int recordedSeconds;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private MediaPlayer player;

    public AudioPresenter(String deviceId, AudioView view) {
        this.deviceId = deviceId;
        this.view = view;
        // Registers this presenter with FunSDK; upload uses the returned id and release frees it.
        userId = FunSDK.GetId(userId, this);
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public int getRecordState() {
        return recordState;
    }

    public int getRecordedSeconds() {
        return recordedSeconds;
    }

    private File fileFor(int index) {
        // One file per device and slot in the cache directory, so a new recording or new speech
        // overwrites the previous one for that slot.
        return new File(view.getContext().getCacheDir(), "bell_" + deviceId + "_" + index + ".wav");
    }

    public boolean hasAudio(int index) {
        return index >= 0 && index < files.length && files[index] != null && files[index].exists();
    }

    public boolean isUploadEnabled(int index) {
        return hasAudio(index) && recordState != 1;
    }

    public boolean isPlaying() {
        return recordState == 1 || (player != null && player.isPlaying());
    }

    public void sendTextToVoice(String text, TtsClient.TtsVoice voice) {
        File out = fileFor(0);
        // The TTS callback is moved onto the main thread before it touches files or the view.
        ttsClient.synthesize(view.getContext(), text, voice, out, (success, file) -> handler.post(() -> {
            if (success) {
                files[0] = file;
                view.onFileChecked(true, 0);
                view.onAudioReady();
            } else {
                view.onFileChecked(false, -1);
            }
        }));
    }

    public void setSelectedFile(String path) {
        if (path == null) {
            view.onFileChecked(false, -1);
            return;
        }
        File file = new File(path);
        // The extension check ignores case: "BELL.WAV" passes, while "bell.mp3" gives -1.
        if (!file.exists() || !path.toLowerCase().endsWith(".wav")) {
            view.onFileChecked(false, -1);
            return;
        }
        if (file.length() > MAX_FILE_SIZE) {
            view.onFileChecked(false, -2);
            return;
        }
        // The slot points at the picked path itself.
        files[1] = file;
        view.onFileChecked(true, 0);
    }

    public void startRecord() {
        if (recordState == 1) {
            return;
        }
        // Any playback is stopped so the player is not running while recording.
        stopPlay();
        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2048));
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            // If the microphone cannot be opened or started, the view is told recording stopped
            // and no thread starts.
            view.onRecordStateChange(2);
            return;
        }
        recordedSeconds = 0;
        recordState = 0;
        view.onRecordStateChange(0);
        view.onRecordStart(0);
        // The state becomes 1 only after the view is told recording started; the thread below
        // loops while it stays 1.
        recordState = 1;
        final File out = fileFor(1);
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            long begin = System.currentTimeMillis();
            while (recordState == 1) {
                int n = record.read(buf, 0, buf.length);
                if (n > 0) {
                    pcm.write(buf, 0, n);
                }
                // Counts whole seconds since the start; progress is posted only when this changes,
                // for example from 0 to 1 at 1000 ms.
                int secs = (int) ((System.currentTimeMillis() - begin) / 1000);
                if (secs != recordedSeconds) {
                    recordedSeconds = secs;
                    handler.post(() -> view.onRecordProgress(secs));
                }
                if (secs >= MAX_SECONDS) {
                    // At 10 seconds the loop ends by itself; 10 s of 8 kHz 16-bit mono audio is
                    // 160000 PCM bytes.
                    recordState = 2;
                }
            }
            try {
                record.stop();
            } catch (Exception ignored) {
            }
            record.release();
            boolean ok = writeWav(out, pcm.toByteArray());
            handler.post(() -> {
                if (ok) {
                    // The slot is replaced only when the WAV was written; either way, the view
                    // gets state 2.
                    files[1] = out;
                }
                view.onRecordStateChange(2);
            });
        });
        recordThread.start();
    }

    public void stopRecord() {
        if (recordState == 1) {
            // Only flips the state; the recording thread sees it on its next loop and finishes the
            // file.
            recordState = 2;
        }
        stopPlay();
    }

    private static boolean writeWav(File out, byte[] pcm) {
        // Writes a 44-byte PCM WAV header, then the samples. reverseBytes is needed because WAV
        // fields are little-endian, while RandomAccessFile writes integers big-endian.
        try (RandomAccessFile f = new RandomAccessFile(out, "rw")) {
            f.setLength(0);
            int byteRate = SAMPLE_RATE * 2;
            f.writeBytes("RIFF");
            // The RIFF size is 36 plus the data: 4 for "WAVE", 24 for the fmt chunk and 8 for the
            // data header, so 160000 bytes of data gives 160036.
            f.writeInt(Integer.reverseBytes(36 + pcm.length));
            f.writeBytes("WAVEfmt ");
            f.writeInt(Integer.reverseBytes(16));
            // Format 1 (PCM), then 1 channel.
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            // Byte rate 8000 × 2 = 16000 per second; a block align of 2 bytes and 16 bits per
            // sample follow.
            f.writeInt(Integer.reverseBytes(byteRate));
            f.writeShort(Short.reverseBytes((short) 2));
            f.writeShort(Short.reverseBytes((short) 16));
            f.writeBytes("data");
            f.writeInt(Integer.reverseBytes(pcm.length));
            f.write(pcm);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void auditionAudio(int index) {
        playAudio(index);
    }

    public void playAudio(int index) {
        if (!hasAudio(index)) {
            return;
        }
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(files[index].getAbsolutePath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            try {
                // stop can throw if the player never started; release still runs.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void upload(int index) {
        if (!hasAudio(index)) {
            view.onUploadResult(false);
            return;
        }
        try (FileInputStream in = new FileInputStream(files[index]);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] audio = new byte[(int) files[index].length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until the array is full or
            // the stream ends.
            while (read < audio.length) {
                int n = in.read(audio, read, audio.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject body = new JSONObject();
            body.put("FileIndex", fileIndex);
            // The count actually read, which is also the number of audio bytes sent.
            body.put("FileLength", read);
            JSONObject json = new JSONObject();
            json.put("Name", CMD);
            json.put("SessionID", "0x08");
            json.put(CMD, body);
            out.write(json.toJSONString().getBytes());
            // A zero byte separates the JSON text from the raw audio bytes that follow it.
            out.write(0);
            out.write(audio, 0, read);
            byte[] data = out.toByteArray();
            // The result is not reported here; it comes back later through OnFunSDKResult.
            FunSDK.DevCmdGeneral(userId, deviceId, CMD_ID, CMD, -1, 20000, data, data.length, fileIndex);
        } catch (IOException e) {
            e.printStackTrace();
            view.onUploadResult(false);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && ex != null && CMD.equals(ex.str)) {
            // Only replies for this command are handled; a non-negative arg1 counts as success.
            view.onUploadResult(msg.arg1 >= 0);
        }
        return 0;
    }

    public void release() {
        recordState = 2;
        stopPlay();
        ttsClient.release();
        // Drops posted progress and result callbacks so the view is not called after release.
        handler.removeCallbacksAndMessages(null);
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            // Reset so a second release does not unregister again.
            userId = 0;
        }
    }
}
