// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder.AndroidAudioRecorder), not
// served here. A plain stand-in: the microphone is a device and cannot run here. The real library
// opens a recording screen and the activity gets the recording back through onActivityResult
// (requestCode, RESULT_OK, the file at filePath). record() starts no screen and writes no file; a
// run or test delivers that activity result itself, as the host would.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {
    private AndroidAudioRecorder() {}

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder();
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        return this;
    }

    public void record() {
    }
}
