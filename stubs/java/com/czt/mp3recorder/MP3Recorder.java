/*
 * Stand-in for MP3Recorder's com.czt.mp3recorder.MP3Recorder. Recording needs a microphone, so this stand-in records
 * no sound: start() creates (empties) the target file and keeps it open, stop() closes it.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;
    private FileOutputStream output;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /** 开始录音：建立目标文件 */
    public void start() throws IOException {
        if (output != null) {
            return;
        }
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        output = new FileOutputStream(recordFile);
    }

    /** 停止录音：关闭目标文件 */
    public void stop() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException ignored) {
            // 文件已写完，关闭失败无可补救
        }
        output = null;
    }
}
