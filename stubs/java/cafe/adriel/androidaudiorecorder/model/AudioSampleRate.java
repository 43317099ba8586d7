// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder.model.AudioSampleRate).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000
}
