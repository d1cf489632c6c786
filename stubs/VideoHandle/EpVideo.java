// Stand-in for the EpMedia video description: the input path plus clip, crop and rotation settings.
package VideoHandle;

public class EpVideo {
    final String path;
    int clipStart = -1, clipLength;
    float cropW, cropH, cropX, cropY;
    boolean crop, mirror;
    int angle;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps length seconds from start seconds. */
    public EpVideo clip(int start, int length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    public EpVideo crop(float w, float h, float x, float y) {
        crop = true;
        cropW = w;
        cropH = h;
        cropX = x;
        cropY = y;
        return this;
    }

    /** angle: 0/90/180/270 clockwise; mirror flips horizontally. */
    public EpVideo rotation(int angle, boolean mirror) {
        this.angle = angle;
        this.mirror = mirror;
        return this;
    }
}
