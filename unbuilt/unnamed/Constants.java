/*
 * Holds one shared ConstantsHolder, created when the class initializes.
 */
package unnamed;

public abstract class Constants {
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
