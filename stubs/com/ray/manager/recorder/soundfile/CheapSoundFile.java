/*
 * Stand-in for CheapSoundFile of the "Ringdroid" soundfile package (outside code, not served).
 * Only the members the recorder calls. It reads the recording (MP4/AAC family, as written by
 * SoltaLinRecorder) with the platform's MediaExtractor and MediaCodec, gives one gain per encoded
 * frame (square root of the loudest 16-bit sample, as the original's scale), and writes a range of
 * frames back out with MediaMuxer. A recording with no readable audio track (for example an empty
 * file) has no frames; writing it copies the file as it is.
 */
package com.ray.manager.recorder.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class CheapSoundFile {

    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    private static final String[] EXTENSIONS = {"aac", "m4a", "mp4", "3gp", "3gpp"};

    private File mInputFile;
    private int mTrack = -1;
    private int mSampleRate = 44100;
    private int mSamplesPerFrame = 1024;
    private int[] mFrameGains = new int[0];

    /** Returns null when the extension is not a supported type. */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        String[] components = f.getName().toLowerCase().split("\\.");
        if (components.length < 2 || !Arrays.asList(EXTENSIONS).contains(components[components.length - 1])) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(f, progressListener);
        return soundFile;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getNumFrames() {
        return mFrameGains.length;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    private void readFile(File inputFile, ProgressListener progressListener) throws IOException {
        mInputFile = inputFile;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(inputFile.getAbsolutePath());
            mTrack = findAudioTrack(extractor);
        } catch (Exception e) {
            mTrack = -1;
        }
        if (mTrack < 0) {
            extractor.release();
            return;
        }
        try {
            MediaFormat format = extractor.getTrackFormat(mTrack);
            String mime = format.getString(MediaFormat.KEY_MIME);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                    ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
            long duration = format.containsKey(MediaFormat.KEY_DURATION)
                    ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            extractor.selectTrack(mTrack);
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(format, null, null, 0);
            decoder.start();

            ArrayList<Integer> gains = new ArrayList<Integer>();
            int window = mSamplesPerFrame * channels;
            int inWindow = 0;
            int maxGain = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            decoder.queueInputBuffer(inIndex, 0, size, time, 0);
                            extractor.advance();
                            if (progressListener != null && duration > 0
                                    && !progressListener.reportProgress((double) time / duration)) {
                                break;
                            }
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer out = decoder.getOutputBuffer(outIndex);
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    ShortBuffer samples = out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    while (samples.hasRemaining()) {
                        maxGain = Math.max(maxGain, Math.abs((int) samples.get()));
                        if (++inWindow == window) {
                            gains.add((int) Math.sqrt(maxGain));
                            inWindow = 0;
                            maxGain = 0;
                        }
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            if (inWindow > 0) {
                gains.add((int) Math.sqrt(maxGain));
            }
            mFrameGains = new int[gains.size()];
            for (int i = 0; i < mFrameGains.length; i++) {
                mFrameGains[i] = gains.get(i);
            }
        } catch (IllegalStateException e) {
            throw new IOException(e);
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
    }

    private static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /** Writes numFrames encoded frames, starting at startFrame, into outputFile. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        if (mTrack < 0) {
            InputStream in = new FileInputStream(mInputFile);
            OutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(mInputFile.getAbsolutePath());
            extractor.selectTrack(mTrack);
            MediaFormat format = extractor.getTrackFormat(mTrack);
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 64 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstTime = -1;
            int frame = 0;
            int size;
            while (frame < startFrame + numFrames && (size = extractor.readSampleData(buffer, 0)) >= 0) {
                if (frame >= startFrame) {
                    long time = extractor.getSampleTime();
                    if (firstTime < 0) {
                        firstTime = time;
                    }
                    info.set(0, size, time - firstTime, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    muxer.writeSampleData(outTrack, buffer, info);
                }
                frame++;
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException e) {
            throw new IOException(e);
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
