/*
 * Holds one channel's id, name and selected flag and lets it pass through a Parcel. writeToParcel
 * and createFromParcel must use the same field order: id, then name, then selected.
 */
package com.bradavo.wealth.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个头条频道：id、名字，以及在频道管理里是否是当前选中的那个。
 */
public class ChannelItem implements Parcelable {
    public int id;
    public String name;
    public boolean selected;

    public ChannelItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // The boolean is written as 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt runs before readString, which
            // matches the write order.
            ChannelItem item = new ChannelItem(in.readInt(), in.readString());
            item.selected = in.readInt() == 1;
            return item;
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
