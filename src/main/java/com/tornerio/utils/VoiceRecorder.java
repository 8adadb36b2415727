/*
 * Captures microphone audio on a background thread, writes it to a raw PCM file and builds the
 * final file from it when released. start opens the AudioRecord and spawns the thread, which loops
 * while the volatile recording flag is set, appending each block and reporting its volume. stop
 * clears the flag, waits for the thread and stops the AudioRecord. release must come last: it
 * frees the AudioRecord, copies the raw file to the output path, with a header when WAV is chosen,
 * and deletes the raw file.
 */
package com.tornerio.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a chat voice message: start() writes 16-bit mono PCM to the raw file, stop() ends the
 * recording, and release() writes the output file in the format chosen with setFormat (FORMAT_WAV
 * adds a WAV header, FORMAT_RAW copies the samples) and deletes the raw file. A handler, if
 * given, receives the volume (0-100) of each block as message what=VOLUME, arg1=volume.
 */
public class VoiceRecorder {

    public static final int FORMAT_RAW = 0;
    public static final int FORMAT_WAV = 1;

    public static final int VOLUME = 0x7001;

    /**
     * This single rate is used both for recording and in the WAV header, so the header always
     * matches the samples.
     */
    private static final int SAMPLE_RATE = 8000;

    private final Handler handler;
    private final String rawPath;
    private final String outPath;

    private int format = FORMAT_WAV;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * stop writes this flag on the caller's thread while the record thread reads it in its loop;
     * volatile makes the loop see the change.
     */
    private volatile boolean recording;

    public VoiceRecorder(Handler handler, String rawPath, String outPath) {
        this.handler = handler;
        this.rawPath = rawPath;
        this.outPath = outPath;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void start() {
        // A second start while recording is ignored, so only one thread writes the raw file.
        if (recording) {
            return;
        }
        // getMinBufferSize returns a negative error code when the rate or format is not supported;
        // the floor of 2048 bytes keeps the buffer size positive either way.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            e.printStackTrace();
            audioRecord = null;
            return;
        }
        // The flag is set before the thread starts, so the loop does not exit on its first check.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRaw(bufferSize);
            }
        }, "VoiceRecorder");
        recordThread.start();
    }

    private void writeRaw(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        OutputStream out = null;
        try {
            // Each recording truncates the raw file, so a second start after stop replaces the
            // earlier samples.
            out = new FileOutputStream(rawPath);
            while (recording && audioRecord != null) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A read of 0 just loops again, while a negative error code ends the recording
                // thread.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    reportVolume(buffer, read);
                } else if (read < 0) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private void reportVolume(byte[] buffer, int length) {
        if (handler == null) {
            return;
        }
        long sum = 0;
        int samples = length / 2;
        // Samples are 16-bit little-endian. With an odd length the last lone byte is left out, and
        // samples counts only whole pairs.
        for (int i = 0; i + 1 < length; i += 2) {
            // The cast to short gives each sample its sign, so bytes 0x00 and 0x80 give -32768.
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / (double) samples);
        // The volume is 100 times RMS over full scale, times 4, capped at 100. An RMS of 2048
        // gives 25, and any RMS of 8192 or more gives 100.
        int volume = (int) Math.min(100, rms * 100 / 32768 * 4);
        // One message is sent per block read, from the record thread to the handler's thread.
        handler.obtainMessage(VOLUME, volume, 0).sendToTarget();
    }

    public void stop() {
        recording = false;
        if (recordThread != null) {
            try {
                // Waiting for the thread lets it close the raw file before release reads it. After
                // 2 seconds stop goes on without it.
                recordThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            try {
                // stop can be called more than once; a stop on an AudioRecord that is not
                // recording is caught here.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** Frees the microphone and writes the output file from the raw samples. */
    public void release() {
        // The call to stop means release alone both ends and finishes a recording.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        File raw = new File(rawPath);
        // With no raw file (never started, or start failed) no output file is written.
        if (!raw.exists()) {
            return;
        }
        try {
            writeOutput(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The raw file is deleted even when writing the output failed.
        raw.delete();
    }

    private void writeOutput(File raw) throws IOException {
        InputStream in = new FileInputStream(raw);
        OutputStream out = new FileOutputStream(outPath);
        try {
            // The length is read before copying, so the header's sizes describe exactly the bytes
            // copied below.
            long dataLength = raw.length();
            if (format == FORMAT_WAV) {
                out.write(wavHeader(dataLength));
            }
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The header is the 44-byte RIFF/WAVE header for 8000 Hz, mono, 16-bit PCM. For one second of
     * audio (16000 data bytes) it holds a RIFF size of 16036 (the data plus the 36 header bytes
     * after the size field), a byte rate of 16000, and a data size of 16000.
     */
    private static byte[] wavHeader(long dataLength) {
        long byteRate = SAMPLE_RATE * 2;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, riffLength);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        // The two-byte fields here only need their low byte (PCM format 1, 1 channel, block size
        // 2, 16 bits), and the high bytes stay 0 from the new array.
        h[20] = 1;
        h[22] = 1;
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        h[32] = 2;
        h[34] = 16;
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataLength);
        return h;
    }

    private static void writeAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * The value is written little-endian as WAV expects: 8000 (0x1F40) becomes 0x40, 0x1F, 0x00,
     * 0x00. Values at or above 2^32 keep only their low 32 bits.
     */
    private static void writeInt(byte[] target, int offset, long value) {
        target[offset] = (byte) (value & 0xff);
        target[offset + 1] = (byte) ((value >> 8) & 0xff);
        target[offset + 2] = (byte) ((value >> 16) & 0xff);
        target[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * Close errors are only printed, so in writeOutput a failing close of the input still lets the
     * output be closed.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
