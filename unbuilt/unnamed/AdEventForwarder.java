/*
 * Routes ad lifecycle callbacks to four collaborators. Start and reset go to the state controller,
 * shown and hidden to the frame controller, and loaded and payload events to the load controller.
 * Clicks go to the click listener. Opened, failed, completed and error callbacks do nothing here.
 */
package unnamed;

/**
 * Forwards ad events to the state, click, frame and load controllers.
 */
public final class AdEventForwarder extends AdEventListenerBase {

  public final AdStateController stateController;
  public final AdClickListener adListener;
  public final AdFrameController frameController;
  public final AdLoadController loadController;

  public AdEventForwarder(
      AdEventOwner app,
      AdStateController stateController,
      AdClickListener adListener,
      AdFrameController frameController,
      AdLoadController loadController) {
    this.stateController = stateController;
    this.adListener = adListener;
    this.frameController = frameController;
    this.loadController = loadController;
  }

  @Override
  public final void onOpened(WrappedObject ctx) {
  }

  @Override
  public final void onStarted(WrappedObject ctx) {
    // A start is reported to the state controller as state 4.
    stateController.handleState(4);
  }

  @Override
  public final void onShown(WrappedObject ctx) {
    frameController.handleShown();
  }

  @Override
  public final void onFailed(WrappedObject ctx, int p) {
  }

  @Override
  public final void onLoaded(WrappedObject ctx) {
    loadController.handleLoaded();
  }

  @Override
  public final void onHidden(WrappedObject ctx) {
    frameController.handleHidden();
  }

  @Override
  public final void onPayload(WrappedObject ctx, AdPayload payload) {
    loadController.handlePayload(payload);
  }

  @Override
  public final void onCompleted(WrappedObject ctx) {
  }

  @Override
  public final void onError(WrappedObject ctx, int p) {
  }

  @Override
  public final void onClicked(WrappedObject ctx) {
    adListener.onAdClicked();
  }

  @Override
  public final void onReset(WrappedObject ctx) {
    // A reset goes to its own handler rather than through handleState.
    stateController.handleReset();
  }

  @Override
  public final void onPayloadCleared(WrappedObject ctx) {
    // Clearing reuses handlePayload with null, so the load controller has to treat null as "no
    // payload".
    loadController.handlePayload(null);
  }

}
