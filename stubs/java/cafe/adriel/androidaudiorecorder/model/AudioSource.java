// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder.model.AudioSource).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSource {
    MIC
}
