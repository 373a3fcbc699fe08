package unnamed;

import com.google.android.gms.ads.internal.zzv;

/**
 * A callback that reports failures together with the source name; successes are ignored.
 */
public final class ErrorLoggingCallback implements CompletionCallback {
  public final String sourceName;

  public ErrorLoggingCallback(String sourceName) {
    this.sourceName = sourceName;
  }

  @Override
  public final void onSuccess(Object result) {
    // Do nothing.
  }

  @Override
  public final void onFailure(Throwable throwable) {
    zzv.zzp().x(throwable, sourceName);
  }
}
