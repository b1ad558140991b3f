/*
 * Relays Permissions4M callbacks to AddFriendActivity, dispatching on the request code. A grant
 * for 100, 101 or 10101 calls onPermissionGranted with that code. customRationale and intent
 * forward the same three codes to showPermissionRationale and startIntentAfterPermission. denied
 * and rationale ignore every code.
 */
package org.sydetix.dao.contacts.view;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class AddFriendActivity$$PermissionsProxy
  implements AnnotationWrapper.PermissionsProxy<AddFriendActivity>
{
  public void granted(AddFriendActivity activity, int code)
  {
    switch (code)
    {
    default: 
      break;
    case 100: 
      activity.onPermissionGranted(100);
      break;
    case 101: 
      activity.onPermissionGranted(101);
      break;
    case 10101: 
      activity.onPermissionGranted(10101);
    }
  }
  
  public void denied(AddFriendActivity activity, int code) {}
  
  public void rationale(AddFriendActivity activity, int code) {}
  
  /**
   * Returns true only when the code is one of the three the activity handles, after its rationale
   * dialog has been shown. Any other code returns false without touching the activity.
   */
  public boolean customRationale(AddFriendActivity activity, int code)
  {
    boolean handled = true;
    switch (code)
    {
    default: 
      handled = false;
      break;
    case 100: 
    case 101: 
    case 10101: 
      activity.showPermissionRationale(code);
    }
    return handled;
  }
  
  public void intent(AddFriendActivity activity, int code, Intent intent)
  {
    switch (code)
    {
    default: 
      break;
    case 100: 
    case 101: 
    case 10101: 
      activity.startIntentAfterPermission(code, intent);
    }
  }
  
  public void startSyncRequestPermissionsMethod(AddFriendActivity activity)
  {
    Permissions4M.requestPermission(activity, "null", 0);
  }
}
