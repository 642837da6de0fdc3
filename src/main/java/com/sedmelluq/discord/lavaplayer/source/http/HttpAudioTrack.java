/*
 * Plays an audio file fetched over HTTP by handing playback to a track built for its detected
 * container format. The track keeps the probe descriptor chosen at load time and the source
 * manager that loaded it. process opens an HTTP interface from the manager and wraps the track
 * identifier as a URI in a persistent stream. The descriptor then builds the format-specific track
 * on that stream, and the local executor runs it. Both resources close when playback returns or
 * throws.
 */
package com.sedmelluq.discord.lavaplayer.source.http;

import com.sedmelluq.discord.lavaplayer.container.MediaContainerDescriptor;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.tools.io.HttpInterface;
import com.sedmelluq.discord.lavaplayer.tools.io.PersistentHttpStream;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;
import com.sedmelluq.discord.lavaplayer.track.DelegatedAudioTrack;
import com.sedmelluq.discord.lavaplayer.track.InternalAudioTrack;
import com.sedmelluq.discord.lavaplayer.track.playback.LocalAudioTrackExecutor;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audio track that handles an external audio file over HTTP
 */
public class HttpAudioTrack extends DelegatedAudioTrack {
  private static final Logger log = LoggerFactory.getLogger(HttpAudioTrack.class);

  private final MediaContainerDescriptor probe;
  private final HttpAudioSourceManager sourceManager;

  /**
   * @param trackInfo Track info
   * @param probe Stream format probe, with its parameters
   * @param sourceManager Source manager used to load this track
   */
  public HttpAudioTrack(AudioTrackInfo trackInfo, MediaContainerDescriptor probe, HttpAudioSourceManager sourceManager) {
    super(trackInfo);

    this.probe = probe;
    this.sourceManager = sourceManager;
  }

  /**
   * @return Stream format probe of the track, with its parameters
   */
  public MediaContainerDescriptor getProbe() {
    return probe;
  }

  @Override
  public void process(LocalAudioTrackExecutor localExecutor) throws Exception {
    try (HttpInterface httpInterface = sourceManager.getHttpInterface()) {
      log.debug("Starting http track from URL: {}", trackInfo.identifier);

      try (PersistentHttpStream inputStream = new PersistentHttpStream(httpInterface, new URI(trackInfo.identifier),
          Long.MAX_VALUE)) {
        // The cast requires the descriptor's track to be an InternalAudioTrack, and that track
        // reads from the stream until it finishes.
        processDelegate((InternalAudioTrack) probe.createTrack(trackInfo, inputStream), localExecutor);
      }
    }
  }

  @Override
  public AudioTrack makeClone() {
    // A clone keeps the same info, descriptor and manager, so processing it opens the URL again.
    return new HttpAudioTrack(trackInfo, probe, sourceManager);
  }

  @Override
  public AudioSourceManager getSourceManager() {
    return sourceManager;
  }
}
