package unnamed;

public interface MediaPlayerHost {
  void cancelLoading();

  void configurationChanged(boolean z);

  Object getDesiredSize(int i, int i2);

  boolean isFullscreen();

  void load();

  void onActivityPause();

  void onActivityResult(int i, int i2, Object obj);

  void onActivityResume();

  void onClick();

  void onCreateContextMenu(Object obj);

  void processFrame(boolean z, byte[] bArr);

  void release();

  void releaseView();

  int requiredDataType();

  int requiredOrientation();

  boolean requiresHiddenControls();
}
