/*
 * Routes Permissions4M callbacks for RegisterInfoFragment by request code. Code 100 is the camera
 * request and 103 the storage-read request made from the avatar dialog. Grants, custom rationales
 * and settings intents for those two codes go to the fragment's public handlers. Other codes,
 * denials and plain rationales do nothing here.
 */
package org.sydetix.dao.login.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class RegisterInfoFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<RegisterInfoFragment> {
	@Override
	public void granted(RegisterInfoFragment object, int requestCode) {
		switch (requestCode) {
		case 100:
			object.handlePermissionGranted(100);
			break;
		case 103:
			object.handlePermissionGranted(103);
			break;
		default:
			break;
		}
	}

	@Override
	public void denied(RegisterInfoFragment object, int requestCode) {
	}

	@Override
	public void rationale(RegisterInfoFragment object, int requestCode) {
	}

	@Override
	public boolean customRationale(RegisterInfoFragment object, int requestCode) {
		// Returns true only for the codes it passed on to showPermissionRationale, and false for
		// any other code.
		boolean state = false;
		switch (requestCode) {
		case 100:
			state = true;
			object.showPermissionRationale(100);
			break;
		case 103:
			state = true;
			object.showPermissionRationale(103);
			break;
		default:
			break;
		}
		return state;
	}

	@Override
	public void intent(RegisterInfoFragment object, int requestCode, Intent intent) {
		switch (requestCode) {
		case 100:
			object.handlePermissionIntent(100, intent);
			break;
		case 103:
			object.handlePermissionIntent(103, intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void startSyncRequestPermissionsMethod(RegisterInfoFragment object) {
		Permissions4M.requestPermission(object, "null", 0);
	}
}
