package wave;

import com.musicg.wave.WaveHeader;

/**
 * The format of the recorded buffers: channels, bits per sample and sample rate.
 */
public class AudioConfig extends WaveHeader {
}
