/*
 * Binds GameStartPartyActivity's views: the constructor looks up each required view in source by
 * id, stores it in the matching activity field, and wires the start button to clickConfirmBtn.
 * unbind clears those fields and the button's listener, and a second call to unbind throws.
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

public class GameStartPartyActivity_ViewBinding implements Unbinder {
    private GameStartPartyActivity target;

    /**
     * Kept so that unbind can detach the click listener after the activity's own field has been
     * nulled.
     */
    private View viewGameStartText;

    public GameStartPartyActivity_ViewBinding(final GameStartPartyActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mToolbar'", Toolbar.class);
        target.mIvGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon_image, "field 'mIvGameIcon'", ImageView.class);
        target.mTvGameName = Utils.findRequiredViewAsType(source, R.id.game_name_text, "field 'mTvGameName'", TextView.class);
        target.mGameDescText = Utils.findRequiredViewAsType(source, R.id.game_desc_text, "field 'mGameDescText'", TextView.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is a TextView.
        view = Utils.findRequiredView(source, R.id.game_start_text, "field 'mGameStartText' and method 'clickConfirmBtn'");
        target.mGameStartText = Utils.castView(view, R.id.game_start_text, "field 'mGameStartText'",
                TextView.class);
        viewGameStartText = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap does not start
        // the download or launch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickConfirmBtn();
            }
        });
        target.mGameDownHintText = Utils.findRequiredViewAsType(source, R.id.down_hit, "field 'mGameDownHintText'",
                TextView.class);
        target.mRightsDescText = Utils.findRequiredView(source, R.id.rights_desc, "field 'mRightsDescText'");
        target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        GameStartPartyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so that any later unbind call hits the IllegalStateException.
        this.target = null;

        target.mToolbar = null;
        target.mIvGameIcon = null;
        target.mTvGameName = null;
        target.mGameDescText = null;
        target.mGameStartText = null;
        target.mGameDownHintText = null;
        target.mRightsDescText = null;
        target.tvDisclaimer = null;

        viewGameStartText.setOnClickListener(null);
        viewGameStartText = null;
    }
}
