/*
 * Describes one media file (id, display name, path, type, duration, size and a selection flag) and
 * can pass between Android components as a Parcelable. The three constructors differ only in which
 * fields they set; fields left out keep Java defaults, so videoDuration is 0 and isSelected is
 * false. writeToParcel and the Parcel constructor must handle fields in the same order, because
 * Parcel data carries no field names.
 */
package com.galrito.maxplayer2019;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public long id;
    public String name;
    public String path;
    public String type;
    public int videoDuration;
    public long fileSize;
    public boolean isSelected;

    public MediaItem(long id, String name, String path, boolean isSelected, String type, long fileSize) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
        this.type = type;
        this.fileSize = fileSize;
    }


    public MediaItem(long id, String name, String path, boolean isSelected, String type, int videoDuration, long fileSize) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
        this.type = type;
        this.videoDuration = videoDuration;
        this.fileSize = fileSize;
    }

    public MediaItem(long id, String name, String path, String type, int videoDuration, long fileSize) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.videoDuration = videoDuration;
        this.fileSize = fileSize;

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; adding a field means
     * changing both methods at the same position.
     */
    protected MediaItem(Parcel in) {

        id = in.readLong();
        name = in.readString();
        path = in.readString();
        type = in.readString();
        videoDuration = in.readInt();
        fileSize = in.readLong();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isSelected = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild MediaItem objects and arrays from a Parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(videoDuration);
        dest.writeLong(fileSize);
        dest.writeByte((byte) (isSelected ? 1 : 0));

    }
}
