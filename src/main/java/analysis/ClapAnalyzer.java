package analysis;

import com.musicg.api.ClapApi;

import wave.AudioConfig;

/**
 * Tells whether one recorded buffer, in the given format, holds a clap.
 */
public class ClapAnalyzer extends ClapApi {
    public ClapAnalyzer(AudioConfig audioConfig) {
        super(audioConfig);
    }
}
