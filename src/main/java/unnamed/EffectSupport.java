package unnamed;

/**
 * Which equalizer engine the effects use: ten-band mode drives DynamicsProcessing (API 28 and
 * later), five-band mode the platform Equalizer.
 */
public final class EffectSupport {

    public static final Checker INSTANCE = new Checker();

    private volatile boolean tenBandMode;

    public boolean isTenBandMode() {
        return this.tenBandMode;
    }

    public void setTenBandMode(boolean tenBandMode) {
        this.tenBandMode = tenBandMode;
    }

    public static final class Checker {
        private final EffectSupport instance = new EffectSupport();

        public EffectSupport getInstance() {
            return this.instance;
        }
    }
}
