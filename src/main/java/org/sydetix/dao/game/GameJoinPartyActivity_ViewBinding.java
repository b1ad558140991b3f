/*
 * Connects GameJoinPartyActivity's bound fields to its layout views and wires two debounced
 * clicks: game_start_text calls clickConfirmBtn and game_wechat_layout calls clickWechatBtn. Every
 * lookup is required, so a layout missing any of these ids fails while binding. The two clickable
 * views are kept so unbind can remove their listeners; unbind clears every field and may be called
 * only once.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GameJoinPartyActivity_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind; the null check in unbind depends on it to reject a second call.
     */
    private GameJoinPartyActivity target;

    private View startTextView;

    private View wechatLayoutView;

    public GameJoinPartyActivity_ViewBinding(final GameJoinPartyActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mToolbar'", Toolbar.class);
        target.mIvGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon_image, "field 'mIvGameIcon'", ImageView.class);
        target.mTvGameName = Utils.findRequiredViewAsType(source, R.id.game_name_text, "field 'mTvGameName'", TextView.class);
        target.mGameDescText = Utils.findRequiredViewAsType(source, R.id.game_desc_text, "field 'mGameDescText'", TextView.class);
        // The start text is both a field and a click target, so it is looked up once, then cast to
        // TextView for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.game_start_text, "field 'mGameStartText' and method 'clickConfirmBtn'");
        target.mGameStartText = Utils.castView(view, R.id.game_start_text, "field 'mGameStartText'", TextView.class);
        startTextView = view;
        // The debouncing listener ignores taps made before it resets, so a fast double tap cannot
        // start two open id requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickConfirmBtn();
            }
        });
        target.mGameDownHintText = Utils.findRequiredViewAsType(source, R.id.down_hit, "field 'mGameDownHintText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.game_wechat_layout, "field 'mWechatLayout' and method 'clickWechatBtn'");
        // mWechatLayout is declared as a plain View, so it is assigned without a cast.
        target.mWechatLayout = view;
        wechatLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickWechatBtn();
            }
        });
        target.mTvGameTimeout = Utils.findRequiredViewAsType(source, R.id.tv_game_timeout, "field 'mTvGameTimeout'", TextView.class);
        target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read and nulled before the fields are cleared, so a repeat call throws
        // IllegalStateException.
        GameJoinPartyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mIvGameIcon = null;
        target.mTvGameName = null;
        target.mGameDescText = null;
        target.mGameStartText = null;
        target.mGameDownHintText = null;
        target.mWechatLayout = null;
        target.mTvGameTimeout = null;
        target.tvDisclaimer = null;

        // Removing the listeners breaks the link from the views back to the activity through the
        // anonymous listeners.
        startTextView.setOnClickListener(null);
        startTextView = null;
        wechatLayoutView.setOnClickListener(null);
        wechatLayoutView = null;
    }
}
