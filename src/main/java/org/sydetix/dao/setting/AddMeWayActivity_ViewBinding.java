/*
 * Connects AddMeWayActivity to its layout. The constructor looks up the five switches into the
 * activity's fields, then gives each of the five rows a click listener that calls clickEvent. The
 * row views are kept in fields so that unbind can remove those listeners later. unbind clears the
 * activity's switch fields and the listeners, and a second call throws.
 */
package org.sydetix.dao.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.Switch;

public class AddMeWayActivity_ViewBinding implements Unbinder {
	private AddMeWayActivity target;

	private View xianliaoIdView;
	private View phoneView;
	private View groupChatView;
	private View qrcodeView;
	private View contactCardView;

	/**
	 * Each lookup throws at once if source has no view with that id, or one of the wrong type; the
	 * quoted text names the field or method in that error.
	 */
	public AddMeWayActivity_ViewBinding(final AddMeWayActivity target, View source) {
		this.target = target;

		target.mSwitchPhone = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_phone, "field 'mSwitchPhone'", Switch.class);
		target.mSwitchXianLiaoId = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_xianliaoid, "field 'mSwitchXianLiaoId'", Switch.class);
		target.mSwitchGroupChat = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_groupchat, "field 'mSwitchGroupChat'", Switch.class);
		target.mSwitchQrcode = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_qrcode, "field 'mSwitchQrcode'", Switch.class);
		target.mSwitchContactCard = Utils.findRequiredViewAsType(source, R.id.switch_addmeway_contactcard, "field 'mSwitchContactCard'", Switch.class);
		View view;
		view = Utils.findRequiredView(source, R.id.lv_addmeway_xianliaoid, "method 'clickEvent'");
		xianliaoIdView = view;
		// All five rows call the same clickEvent and pass the tapped view, so clickEvent can tell
		// the rows apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickEvent(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lv_addmeway_phone, "method 'clickEvent'");
		phoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickEvent(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lv_addmeway_groupchat, "method 'clickEvent'");
		groupChatView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickEvent(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lv_addmeway_qrcode, "method 'clickEvent'");
		qrcodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickEvent(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lv_addmeway_contactcard, "method 'clickEvent'");
		contactCardView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickEvent(p0);
			}
		});
	}

	@Override
	public void unbind() {
		AddMeWayActivity target = this.target;
		// Clearing target first makes a second unbind throw here, before it reaches the row fields
		// that were already set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSwitchPhone = null;
		target.mSwitchXianLiaoId = null;
		target.mSwitchGroupChat = null;
		target.mSwitchQrcode = null;
		target.mSwitchContactCard = null;

		// Removing the listeners drops their captured reference to the activity, so the views stop
		// holding it.
		xianliaoIdView.setOnClickListener(null);
		xianliaoIdView = null;
		phoneView.setOnClickListener(null);
		phoneView = null;
		groupChatView.setOnClickListener(null);
		groupChatView = null;
		qrcodeView.setOnClickListener(null);
		qrcodeView = null;
		contactCardView.setOnClickListener(null);
		contactCardView = null;
	}
}
