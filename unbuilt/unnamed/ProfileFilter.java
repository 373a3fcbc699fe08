/*
 * Shared filter that accepts only the values 0, 1, 2 and 3.
 */
package unnamed;

public final class ProfileFilter implements IntFilter {
    public static final IntFilter INSTANCE = new ProfileFilter();

    @Override // unnamed.IntFilter
    public final boolean accepts(int i) {
        return i == 0 || i == 1 || i == 2 || i == 3;
    }
}
