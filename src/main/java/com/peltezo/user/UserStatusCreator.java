/*
 * Rebuilds UserStatus objects from a Parcel for Android's Parcelable mechanism. createFromParcel
 * reads userId and then seven ints in a fixed order, and that order must match the order they were
 * written in, or every later field is misread.
 */
package com.peltezo.user;

import android.os.Parcel;
import android.os.Parcelable;

final class UserStatusCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createUserStatus(parcel);
  }

  public UserStatus[] newUserStatusArray(int size)
  {
    return new UserStatus[size];
  }

  public UserStatus createUserStatus(Parcel parcel)
  {
    UserStatus status = new UserStatus();
    status.userId = parcel.readString();
    status.state = parcel.readInt();
    status.type = parcel.readInt();
    status.level = parcel.readInt();
    status.progress = parcel.readInt();
    status.count = parcel.readInt();
    status.total = parcel.readInt();
    status.flags = parcel.readInt();
    return status;
  }

  @Override
  public Object[] newArray(int size)
  {
    return newUserStatusArray(size);
  }
}
