/*
 * Rates whether a codec's reported performance points cover a video size and frame rate: 0 when
 * none are reported or they are ignored, 1 when none covers it, 2 when one does. A result of 1 can
 * start a one-time device check, cached in PerformancePointWorkaround, that probes the AVC decoder
 * at 1280×720 and 60 fps to decide whether performance points are ignored.
 */
package unnamed;

import android.media.MediaCodecInfo;

import java.util.List;

public abstract class VideoPerformanceUtil {
    /**
     * Returns 2 when any point covers the requested one, else 1, including for an empty list.
     */
    public static int findCoveringLevel(List<MediaCodecInfo.VideoCapabilities.PerformancePoint> list, MediaCodecInfo.VideoCapabilities.PerformancePoint point) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).covers(point)) {
                return 2;
            }
        }
        return 1;
    }

    public static int getPerformancePointLevel(MediaCodecInfo.VideoCapabilities videoCapabilities, int width, int height, double frameRate) {
        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
        if (supportedPerformancePoints == null || supportedPerformancePoints.isEmpty()) {
            return 0;
        }
        // frameRate is truncated, so 29.97 becomes 29.
        int level = findCoveringLevel(supportedPerformancePoints, PerformancePointFactory.create(width, height, (int) frameRate));
        // The check runs only while the cached flag is unset. On SDK 35 and above points are kept;
        // below it they are kept only when the default probe gives 2 and the alternate gives 0 or
        // 2, so 2 and 1, or a default of 0, means ignore.
        if (level == 1 && PerformancePointWorkaround.get() == null) {
            // 为 true 时忽略性能点
            boolean ignorePerformancePoints = true;
            if (DeviceInfo.SDK_INT < 35) {
                int defaultLevel = findDecoderPerformanceLevel(false);
                int alternateLevel = findDecoderPerformanceLevel(true);
                if (defaultLevel != 0 && (alternateLevel == 0 ? defaultLevel == 2 : defaultLevel == 2 && alternateLevel == 2)) {
                    ignorePerformancePoints = false;
                }
            } else {
                ignorePerformancePoints = false;
            }
            PerformancePointWorkaround.set(ignorePerformancePoints);
            if (PerformancePointWorkaround.get()) {
                return 0;
            }
        }
        return level;
    }

    /**
     * Returns the covering level of the first AVC decoder that reports performance points, or 0
     * when the format has no MIME type, no decoder reports points, or the lookup throws
     * CodecQueryException.
     */
    public static int findDecoderPerformanceLevel(boolean alternate) {
        try {
            TrackFormatBuilder builder = new TrackFormatBuilder();
            builder.setMimeType("video/avc");
            TrackFormat format = builder.build();
            if (format.mimeType == null) {
                return 0;
            }
            List<CodecEntry> codecs = CodecLookup.getDecoderInfos(CodecSelector.DEFAULT, format, alternate, false);
            for (int i = 0; i < codecs.size(); i++) {
                if (!(codecs.get(i).capabilities == null || codecs.get(i).capabilities.getVideoCapabilities() == null)) {
                    List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = codecs.get(i).capabilities.getVideoCapabilities().getSupportedPerformancePoints();
                    if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                        PerformancePointTrace.mark();
                        return findCoveringLevel(supportedPerformancePoints, PerformancePointFactory.create(1280, 720, 60));
                    }
                }
            }
            return 0;
        } catch (CodecQueryException unused) {
            return 0;
        }
    }
}
