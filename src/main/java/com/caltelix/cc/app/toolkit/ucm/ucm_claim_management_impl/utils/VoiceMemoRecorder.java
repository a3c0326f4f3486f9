/*
 * Records one voice memo from the microphone into the claim's memos folder as 3GP audio with the
 * AMR-NB encoder. The recorder, output path, memo name and start time are static fields that
 * startRecording sets and stopRecording reads, so only one recording can be in progress.
 * stopRecording returns a VoiceMemoVO only when a recording has reached a usable file, and
 * readDurationSeconds fills in its length from the file's metadata.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class VoiceMemoRecorder {
    private static MediaRecorder recorder = null;
    private static String outputPath;
    private static String memoName;
    private static Date startTime;

    public static void startRecording(final Context appContext,
                                      final String claimTitle) {
        // Calling start again drops the running recorder without stopping it, and that earlier
        // recording never becomes a memo.
        if (recorder != null) {
            recorder.release();
        }

        ClaimFiles.createMemosDir(appContext, claimTitle);

        final String claimDirName = ClaimFiles.sanitizeFileName(claimTitle);
        final String exportDir = ClaimFiles.getExportRootPath(appContext);

        startTime = Calendar.getInstance().getTime();
        memoName = ClaimFiles.buildMemoName();

        // The path matches the folder just created: root/claim/memos/memo_<timestamp>.3gp.
        outputPath = exportDir + File.separator + claimDirName + File.separator
                + ClaimFiles.memosDirName + memoName + ".3gp";

        recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, output file and encoder set in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            // Clearing outputPath makes a later stopRecording return null for this failed attempt.
            recorder.release();
            recorder = null;
            outputPath = null;
            return;
        }
        recorder.start();
    }

    public static VoiceMemoVO stopRecording() {
        VoiceMemoVO voiceMemo = null;

        if (recorder != null) {
            try {
                // Android's stop throws when no valid audio was captured, for example when it is
                // called right after start.
                recorder.stop();
            } catch (RuntimeException e) {
                // Recording failed; discard the incomplete file
                ClaimFiles.deleteRecursively(new File(outputPath));
                outputPath = null;
            } finally {
                recorder.release();
                recorder = null;
            }
        }

        // The result is null when prepare or stop failed, or when no recording has been started.
        if (outputPath != null) {
            voiceMemo = new VoiceMemoVO();
            // The file path field gets only the memo name, without folder or extension; the full
            // path is stored as the description.
            voiceMemo.setFilePath(memoName);

            voiceMemo.setRecordedDate(startTime);

            int duration = readDurationSeconds(outputPath);

            voiceMemo.setDurationSeconds(duration);
            voiceMemo.setDescription(outputPath);
        }

        return voiceMemo;
    }

    public static int readDurationSeconds(final String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long durationMs = 0;

        try {
            retriever.setDataSource(file);
            // The duration metadata is in milliseconds and is cast to int without conversion. A
            // missing value makes parseInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so the method returns 0, as it also does for an unreadable
            // file.
            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException e) {
        }

        return (int) durationMs;
    }
}
