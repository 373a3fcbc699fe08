/*
 * Adapts a SuspendBlock into a source: collecting runs the block with the emitter and
 * continuation, then either passes on suspension or reports completion with NoResult.
 */
package unnamed;

/**
 * Source that runs a {@link SuspendBlock} for each collector.
 **/
public final class SuspendWrapper extends AbstractSource {
    public final SuspendBlock delegate;

    public SuspendWrapper(SuspendBlock delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object collectInto(ValueEmitter value, ResumeCallback continuation) {
        Object result = delegate.invoke(value, continuation);
        // The suspended marker must be returned unchanged so the caller suspends. Any other
        // result, whatever its value, is replaced by NoResult.INSTANCE.
        if (result == SuspendMarkers.suspended()) return result;
        return NoResult.INSTANCE;
    }
}
