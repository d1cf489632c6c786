// Stand-in for the cropper's crop ratio model: a label and an optional fixed aspect ratio.
package com.edmodo.cropper.model;

public class CropModel {
    private final String name;
    private final boolean fixAspectRatio;
    private final int aspectRatioX, aspectRatioY;

    public CropModel(String name, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.name = name;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getName() {
        return name;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
