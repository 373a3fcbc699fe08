/*
 * Declares what a player component offers its host: loading and cancelling, activity pause, resume
 * and result events, frame data processing, size and orientation queries, and release.
 */
package unnamed;

public interface MediaPlayerHost {
  void cancelLoading();

  void configurationChanged(boolean landscape);

  Object getDesiredSize(int width, int height);

  boolean isFullscreen();

  void load();

  void onActivityPause();

  void onActivityResult(int requestCode, int resultCode, Object data);

  void onActivityResume();

  void onClick();

  void onCreateContextMenu(Object menu);

  void processFrame(boolean isFft, byte[] data);

  void release();

  void releaseView();

  int requiredDataType();

  int requiredOrientation();

  boolean requiresHiddenControls();
}
