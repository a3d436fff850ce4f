package com.galrito.maxplayer2019;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public long id;
    public String CCConst_Fname;
    public String CCConst_Fpath;
    public String CCConst_Ftype;
    public int CCConst_FvideoDuration;
    public long CCConst_FimageSize;
    public boolean CCConst_FisSelected;

    public MediaItem(long id, String CCConst_Fname, String CCConst_Fpath, boolean CCConst_FisSelected, String CCConst_Ftype, long CCConst_FimageSize) {
        this.id = id;
        this.CCConst_Fname = CCConst_Fname;
        this.CCConst_Fpath = CCConst_Fpath;
        this.CCConst_FisSelected = CCConst_FisSelected;
        this.CCConst_Ftype = CCConst_Ftype;
        this.CCConst_FimageSize = CCConst_FimageSize;
    }


    public MediaItem(long id, String CCConst_Fname, String CCConst_Fpath, boolean CCConst_FisSelected, String CCConst_Ftype, int CCConst_FvideoDuration, long CCConst_FimageSize) {
        this.id = id;
        this.CCConst_Fname = CCConst_Fname;
        this.CCConst_Fpath = CCConst_Fpath;
        this.CCConst_FisSelected = CCConst_FisSelected;
        this.CCConst_Ftype = CCConst_Ftype;
        this.CCConst_FvideoDuration = CCConst_FvideoDuration;
        this.CCConst_FimageSize = CCConst_FimageSize;
    }

    public MediaItem(long id, String CCConst_Fname, String CCConst_Fpath, String CCConst_Ftype, int CCConst_FvideoDuration, long CCConst_FimageSize) {
        this.id = id;
        this.CCConst_Fname = CCConst_Fname;
        this.CCConst_Fpath = CCConst_Fpath;
        this.CCConst_Ftype = CCConst_Ftype;
        this.CCConst_FvideoDuration = CCConst_FvideoDuration;
        this.CCConst_FimageSize = CCConst_FimageSize;

    }

    protected MediaItem(Parcel in) {

        id = in.readLong();
        CCConst_Fname = in.readString();
        CCConst_Fpath = in.readString();
        CCConst_Ftype = in.readString();
        CCConst_FvideoDuration = in.readInt();
        CCConst_FimageSize = in.readLong();
        CCConst_FisSelected = in.readByte() != 0;
    }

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id);
        dest.writeString(CCConst_Fname);
        dest.writeString(CCConst_Fpath);
        dest.writeString(CCConst_Ftype);
        dest.writeInt(CCConst_FvideoDuration);
        dest.writeLong(CCConst_FimageSize);
        dest.writeByte((byte) (CCConst_FisSelected ? 1 : 0));

    }
}
