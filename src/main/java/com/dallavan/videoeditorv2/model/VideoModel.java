/*
 * Carries a video's path and duration string between screens inside a Bundle. writeToParcel and
 * CREATOR must write and read the fields in the same order, path then duration, so a new field has
 * to be added to both.
 */
package com.dallavan.videoeditorv2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoModel implements Parcelable {
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in.readString(), in.readString());
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
    private final String path;
    /** Milliseconds. */
    private final String duration;

    public VideoModel(String path, String duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(duration);
    }
}
