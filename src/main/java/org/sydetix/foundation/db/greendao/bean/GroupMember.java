/*
 * Holds one group member's profile as public mutable fields and lets Android pass instances
 * between components inside a Parcel. writeToParcel and the Parcel constructor form a pair that
 * must handle the same values in the same order, and CREATOR is how Android rebuilds objects from
 * a Parcel.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {

	public long memberUid;
	public String memberAlias;
	public String memberName;
	public String memberSmallAvatarUrl;
	public long referenceUid;
	public String referenceNickName;
	public long joinTime;
	public long ownerId;
	public boolean admin;
	public int joinChannel;
	public String mobile;
	public String wxUsername;
	public String aliUsername;
	public String other1;
	public String other2;
	public long lastOnlineTime;

	/**
	 * All fields keep their defaults: 0, false or null.
	 */
	public GroupMember(){}

	/**
	 * The read order follows writeToParcel, not the field declaration order. For example,
	 * memberName comes before memberAlias, and referenceNickName comes after admin. Reordering
	 * either side shifts every later value.
	 */
	protected GroupMember(Parcel in) {
		memberUid = in.readLong();
		memberName = in.readString();
		memberAlias = in.readString();
		memberSmallAvatarUrl = in.readString();
		referenceUid = in.readLong();
		joinTime = in.readLong();
		// admin travels as a single byte, 1 or 0, and any nonzero byte reads as true.
		admin = in.readByte() != 0;
		referenceNickName = in.readString();
		joinChannel = in.readInt();
		ownerId = in.readLong();
		mobile = in.readString();
		wxUsername = in.readString();
		aliUsername = in.readString();
		other1 = in.readString();
		other2 = in.readString();
		lastOnlineTime = in.readLong();
	}

	@Override
	public int describeContents() {
		// Returning 0 signals that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(memberUid);
		dest.writeString(memberName);
		dest.writeString(memberAlias);
		dest.writeString(memberSmallAvatarUrl);
		dest.writeLong(referenceUid);
		dest.writeLong(joinTime);
		dest.writeByte((byte) (admin ? 1 : 0));
		dest.writeString(referenceNickName);
		dest.writeInt(joinChannel);
		dest.writeLong(ownerId);
		dest.writeString(mobile);
		dest.writeString(wxUsername);
		dest.writeString(aliUsername);
		dest.writeString(other1);
		dest.writeString(other2);
		dest.writeLong(lastOnlineTime);
	}

	/**
	 * Parcel finds this object through the public static field name CREATOR, so the name must stay
	 * as it is.
	 */
	public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
		@Override
		public GroupMember createFromParcel(Parcel in) {
			return new GroupMember(in);
		}

		@Override
		public GroupMember[] newArray(int size) {
			return new GroupMember[size];
		}
	};
}
