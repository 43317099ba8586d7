// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder.model.AudioChannel).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioChannel {
    STEREO
}
