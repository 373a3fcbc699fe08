package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Invokes the reflected static method and records 2 for true, 1 for false and 3 when the call
 * throws.
 */
public final class ReflectiveInvokeAction extends ReflectiveSignalTask {

  public ReflectiveInvokeAction(InvocationEnvironment environment, String methodName, String hookInstaller, SignalBuilder originalCall,
      int enum1, int enum2) {
    super(environment, "", "", originalCall, enum1, /* enum2= */ 73);
  }

  @Override
  public final void invokeTarget() throws IllegalAccessException {
    try {
      boolean flag =
          (boolean) method.invoke(null, environment.getArgument());

      signal.setResult(flag ? 2 : 1);
    } catch (InvocationTargetException e) {
      signal.setResult(3);
    }
  }
}
