// Stand-in for Boxing's BoxingConfig, not the real library.
package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the picker offers: single or multiple images, a camera tile, the most that may be picked,
 * and an optional crop.
 */
public class BoxingConfig implements Parcelable {
    public static final int DEFAULT_MAX_COUNT = 9;

    /**
     * This stub's Mode has only the two image modes, while Boxing's own BoxingConfig also offers a
     * VIDEO mode.
     */
    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    private Mode mode;
    private int cameraRes;
    private boolean needCamera;
    private boolean needGif;
    private int maxCount = DEFAULT_MAX_COUNT;
    private BoxingCropOption cropOption;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig needCamera(int cameraIconRes) {
        this.cameraRes = cameraIconRes;
        this.needCamera = true;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        if (count > 0) {
            this.maxCount = count;
        }
        return this;
    }

    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        this.cropOption = cropOption;
        return this;
    }

    /**
     * This stub has no needGif() setter, so needGif stays false unless a parcel carries it,
     * whereas Boxing's BoxingConfig lets a caller turn GIFs on with needGif().
     */
    public boolean isNeedGif() {
        return needGif;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isNeedCamera() {
        return needCamera;
    }

    public int getCameraRes() {
        return cameraRes;
    }

    public int getMaxCount() {
        return mode == Mode.SINGLE_IMG ? 1 : maxCount;
    }

    public BoxingCropOption getCropOption() {
        return cropOption;
    }

    public boolean isSingleImageMode() {
        return mode == Mode.SINGLE_IMG;
    }

    protected BoxingConfig(Parcel in) {
        int m = in.readInt();
        mode = m < 0 ? null : Mode.values()[m];
        cameraRes = in.readInt();
        needCamera = in.readByte() != 0;
        needGif = in.readByte() != 0;
        maxCount = in.readInt();
        cropOption = in.readParcelable(BoxingCropOption.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeInt(cameraRes);
        dest.writeByte((byte) (needCamera ? 1 : 0));
        dest.writeByte((byte) (needGif ? 1 : 0));
        dest.writeInt(maxCount);
        dest.writeParcelable(cropOption, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
        @Override
        public BoxingConfig createFromParcel(Parcel in) {
            return new BoxingConfig(in);
        }

        @Override
        public BoxingConfig[] newArray(int size) {
            return new BoxingConfig[size];
        }
    };
}
