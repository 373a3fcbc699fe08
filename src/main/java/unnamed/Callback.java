/*
 * A task with no arguments and no result, run through run().
 */
package unnamed;

public interface Callback {
    void run();
}
