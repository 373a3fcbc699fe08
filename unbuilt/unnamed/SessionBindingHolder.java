/*
 * Managed object whose body is bound at construction and launched when it detaches.
 */
package unnamed;

public final class SessionBindingHolder extends ManagedBase {
    public final n00 sessionBinding;

    public SessionBindingHolder(RunContext context, nw0 block) {
        super(context, false);
        // The binding receives this instance in two argument positions.
        this.sessionBinding = BodyBinder.bind(block, this, this);
    }

    @Override
    public void onDetach() {
        BodyLauncher.launch(this.sessionBinding, this);
    }
}
