/*
 * Chooses the fragment to show from a serialized IsWxpayAuthSetResp passed in the data extra. When
 * that response is present and reports authorization as set, it shows ShowWxAuthInfoFragment with
 * the avatar URL and nickname as arguments. In every other case it shows ConfirmToWxAuthFragment.
 */
package org.sydetix.dao.money.account;

import android.content.Intent;
import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.ConfirmToWxAuthFragment;
import org.sydetix.dao.money.account.fragment.ShowWxAuthInfoFragment;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class WxAuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);

        Intent intent = getIntent();
        // If the data extra holds a different Serializable type, this cast throws a
        // ClassCastException.
        RedPacketNetworkResponse.IsWxpayAuthSetResp resp = (RedPacketNetworkResponse.IsWxpayAuthSetResp) intent.getSerializableExtra("data");
        // A missing extra and a false flag both lead to the confirmation fragment.
        if (resp != null && resp.isWxpayAuthSet) {
            ShowWxAuthInfoFragment fragment = new ShowWxAuthInfoFragment();
            Bundle bundle = new Bundle();
            // The arguments use the keys avatar and nick, the same key names WithdrawToWxActivity
            // reads from its own extras.
            bundle.putString("avatar", resp.smallAvatarUrl);
            bundle.putString("nick", resp.nickName);
            fragment.setArguments(bundle);
            showFragment(R.id.layout_fragment_container, fragment, ShowWxAuthInfoFragment.class.getSimpleName());
        } else {
            ConfirmToWxAuthFragment confirmFragment = new ConfirmToWxAuthFragment();
            showFragment(R.id.layout_fragment_container, confirmFragment, ConfirmToWxAuthFragment.class.getSimpleName());
        }
    }
}
