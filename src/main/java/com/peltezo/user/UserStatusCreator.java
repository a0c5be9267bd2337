package com.peltezo.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds UserStatus objects from parcels and makes typed arrays for them.
 */
final class UserStatusCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createUserStatus(paramParcel);
  }

  public UserStatus[] newUserStatusArray(int paramInt)
  {
    return new UserStatus[paramInt];
  }

  /**
   * Reads one string then seven ints in this fixed order. Reordering these reads scrambles every
   * field of a parcel written in that order.
   */
  public UserStatus createUserStatus(Parcel paramParcel)
  {
    UserStatus localUserStatus = new UserStatus();
    localUserStatus.userId = paramParcel.readString();
    localUserStatus.state = paramParcel.readInt();
    localUserStatus.type = paramParcel.readInt();
    localUserStatus.level = paramParcel.readInt();
    localUserStatus.progress = paramParcel.readInt();
    localUserStatus.count = paramParcel.readInt();
    localUserStatus.total = paramParcel.readInt();
    localUserStatus.flags = paramParcel.readInt();
    return localUserStatus;
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return newUserStatusArray(paramInt);
  }
}
