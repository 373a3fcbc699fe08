package unnamed;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A simple wrapper around {@linkplain LogEventProto logging protos} that builds events and
 * hands them to the logging client, or does nothing when disabled.
 */
public final class EventLogger {
  public static volatile int logSource = 1;
  public final boolean enabled;
  public final Context context;
  public final AsyncResult client;
  public final Executor executor;

  public EventLogger(Context context, Executor executor, AsyncResult client, boolean enabled) {
    this.context = context;
    this.executor = executor;
    this.client = client;
    this.enabled = enabled;
  }

  public static EventLogger create(Context context, Executor executor, boolean enabled) {
    final AsyncResultSource l = new AsyncResultSource();
    if (enabled) {
      executor.execute(new LoggerInitTask(context, l));
    } else {
      executor.execute(new LoggerDisabledTask(l));
    }

    return new EventLogger(context, executor, l.getAsyncResult(), enabled);
  }

  public static void setLogSource(int source) {
    logSource = source;
  }

  /** Logs an event code with a detail string. */
  public final AsyncResult logCode(int code, String packageName) {
    return logFull(code, 0L, null, null, null, packageName);
  }

  /** Logs an event code with a time value and an exception. */
  public final AsyncResult logException(int code, long timeout, Exception ex) {
    return logFull(code, timeout, ex, null, null, null);
  }

  /** Logs an event code with a time value. */
  public final AsyncResult logTiming(int code, long timeMillis) {
    return logFull(code, timeMillis, null, null, null, null);
  }

  /** Logs an event code with a time value and a detail string. */
  public final AsyncResult logDetail(int code, long timeout, String detail) {
    return logFull(code, timeout, null, null, null, detail);
  }

  /** Logs an event code with a time value and a name; the map is not recorded. */
  public final AsyncResult logWithMap(
      int code, long start, String tag, Map dataMap) {
    return logFull(code, start, null, tag, null, null);
  }

  /** Logs an event with all the available fields, or acts as a no-op when disabled. */
  public final AsyncResult logFull(
      int code,
      long timeMillis,
      Exception exception,
      String name,
      Map dataMap,
      String detail) {

    if (!enabled) {
      return client.then(executor, AsyncResult::extractResult);
    }

    final LogEventBuilder builder = LogEventProto.newBuilder();

    builder.setPackageName(context.getPackageName());
    builder.setTimeMillis(timeMillis);
    builder.setLogSource(logSource);

    if (exception != null) {
      Object unused = StackTraceSupport.LOCK;
      StringWriter w = new StringWriter();
      PrintWriter pr = new PrintWriter(w);
      exception.printStackTrace(pr);
      builder.setStackTrace(w.toString());
      builder.setExceptionClass(exception.getClass().getName());
    }

    if (detail != null) {
      builder.setDetail(detail);
    }

    if ( name != null) {
      builder.setName(name);
    }

    return client.then(executor, new LogEventContinuation(builder, code));
  }

}
