/*
 * Abstracts a codec behind index-based input and output buffer access, plain or secure input
 * queuing, output rendering and release, and surface and parameter changes. It also covers format
 * and buffer-count queries, callback checks, and the start, stop and release lifecycle.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface MediaCodecWrapper {

  ByteBuffer getInputBuffer(int index);

  ByteBuffer getOutputBuffer(int index);

  void queueSecureInputBuffer(int index, int offset, CryptoInfo info, long presentationTimeUs, int flags);

  void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

  void setOutputSurface(Surface surface);

  void renderOutputBuffer(int index, long renderTimestampNs);

  void releaseOutputBuffer(int index);

  void setBufferRenderFlag(int index, boolean render);

  int dequeueOutputBuffer(MediaCodec.BufferInfo info);

  void setParameters(Bundle params);

  int getBufferCount();

  MediaFormat getOutputFormat();

  void start();

  void stop();

  void release();

  boolean hasCallback(MediaBufferCallback callback);
}
