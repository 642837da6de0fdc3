package com.sedmelluq.discord.lavaplayer.container;

import com.sedmelluq.discord.lavaplayer.tools.io.SeekableInputStream;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import java.io.IOException;

/**
 * A probe interface for detecting the media container format in a stream.
 */
public interface MediaContainerProbe {
  /**
   * @return Name of the probe.
   */
  String getName();

  /**
   * Check if the detection result matches the media container hints for this track.
   *
   * @param hints Hints of the media container. Such as the MIME type from an Icecast stream.
   * @return True if this probe is a likely one for this track.
   */
  boolean matchesHints(MediaContainerHints hints);

  /**
   * Attempt to detect the format in the given stream.
   *
   * @param reference Reference for which the format is being detected. Contains the identifier which can be used as a
   *                  hint.
   * @param inputStream An opened persistent stream, the reference points to. If it is not a stream but another kind of
   *                    source, null gets passed to inputStream.
   * @return Result of the detection, null if it is not the correct format.
   */
  MediaContainerDetectionResult probe(AudioReference reference, SeekableInputStream inputStream) throws IOException;

  /**
   * Create a track instance based on the input stream and the detection result.
   *
   * @param parameters Parameters that the detection result gave for this probe.
   * @param trackInfo Info of the track to create.
   * @param inputStream Persistent input stream that can be used to read data. This stream is retained upon call and
   * must be released when the track has stopped or if it was rejected.
   * @return A track instance if created successfully, null if the creation failed for media-specific reasons. It is also
   *         allowed to return null if the returned detection result shows that the required probe was not this one,
   *         but some other.
   */
  AudioTrack createTrack(String parameters, AudioTrackInfo trackInfo, SeekableInputStream inputStream);
}
