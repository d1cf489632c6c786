/*
 * An immutable media record passed between components as a Parcelable. Duration and size stay raw,
 * in milliseconds and bytes, and become text only in getDuration and getSize. writeToParcel and
 * the Parcel constructor must keep the same order (path, name, duration, size, mimeType, flag), or
 * values land in the wrong fields.
 */
package com.xiao.film.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiao.film.player.util.MediaUtils;

import java.util.Locale;

/**
 * A picture (flag 0) or video (flag 2) from the media library.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final String name;
    private final long duration;//毫秒
    private final long size;//字节
    private final String mimeType;
    private final int flag;

    public MediaModel(String path, String name, long duration, long size, String mimeType, int flag) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.size = size;
        this.mimeType = mimeType;
        this.flag = flag;
    }

    protected MediaModel(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        this(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(), in.readInt());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    // e.g. "01:05"
    public String getDuration() {
        // Pictures are built with duration 0 and show "00:00".
        return MediaUtils.updateTime2((int) duration);
    }

    // e.g. "3.2MB"
    public String getSize() {
        String[] units = {"B", "KB", "MB", "GB"};
        double s = size;
        int i = 0;
        // Divides by 1024 until below 1024 or at GB: 3355443 bytes → 3276.8 → 3.2, giving "3.2MB";
        // larger values stay in GB, such as "5120.0GB".
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        // Locale.US keeps '.' as the decimal point on every device.
        return String.format(Locale.US, "%.1f%s", s, units[i]);
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
