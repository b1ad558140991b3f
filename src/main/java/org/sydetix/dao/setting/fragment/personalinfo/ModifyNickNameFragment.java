/*
 * Lets the user edit their display name. The field is prefilled from the user config, and inserted
 * text is cut back so the whole name fits in 32 bytes of GBK encoding. The toolbar's Save item
 * sends the trimmed name through AccountService. A response of 0 stores the name in UserManager
 * and DialogManager, posts the updated User on the default EventBus and closes the fragment; any
 * other response shows a failure message. Views are bound by ButterKnife in initView, which must
 * run before initData touches them.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;

public class ModifyNickNameFragment extends BaseFragment {
    @BindView(R.id.et_nick_email)
    EditText editText;
    @BindView(R.id.iv_clear)
    ImageView imgClear;
    @BindView(R.id.tv_empty_notify)
    TextView tvEmpty;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, rootView);

        // The input row and the clear button are made visible here; onTextChanged hides the clear
        // button again whenever the text is empty.
        lv_nick_email.setVisibility(View.VISIBLE);
        imgClear.setVisibility(View.VISIBLE);
        return rootView;
    }

    @BindView(R.id.lv_nick_email)
    LinearLayout lv_nick_email;

    @Override
    public void initData() {
        updateTitle(LocaleController.getString("Name", R.string.Name));
        setupToolbar();
        // setText fires onTextChanged, so the stored name gets the same 32-byte cut and
        // clear-button update as typed text.
        editText.setText(UserManager.getInstance().getUserConfig().nickName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested before the keyboard is shown so that the keyboard attaches to this
        // field; onDestroyView hides it again.
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AndroidUtilities.hideKeyboard(editText);
    }

    private void setupToolbar() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem menuItem = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        // Dropping the icon turns the menu item into a text-only Save button.
        menuItem.setIcon(null);
        menuItem.setTitle(LocaleController.getString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_right_icon:
                        saveNickName();
                        break;
                }
                return false;
            }
        });
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnTextChanged(R.id.et_nick_email)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit hides the error shown by showNameError.
        tvEmpty.setVisibility(View.GONE);
        // Only insertions (count > 0) can push the name past the limit, so deletions skip the
        // cutting loop.
        if (charSequence != null && count > 0) {
            // Shorten the inserted text until the whole name fits in 32 GBK bytes
            int len = count;
            try {
                while (true) {
                    // Keeps the first len inserted characters and drops the rest. Example: 30
                    // ASCII characters with 4 more pasted at the end (start 30, count 4) give 34
                    // bytes, then 33, then 32 at len 2. The field becomes 32 characters with the
                    // cursor at 32. A Chinese character takes two GBK bytes, so 16 of them fill
                    // the limit.
                    String str = charSequence.toString().substring(0, start + len) + charSequence.toString().substring(start + count);
                    byte[] data = str.getBytes("GBK");
                    int selectionLen = len;
                    if (data.length > 32) {
                        selectionLen = len - 1;
                        if (len > 0) {
                            len = selectionLen;
                            continue;
                        }
                    }
                    if (!str.equals(charSequence.toString())) {
                        // setText fires onTextChanged again with the shortened text. That text
                        // already fits and equals itself, so the nested call breaks out without
                        // another setText.
                        editText.setText(str);
                        editText.setSelection(start + selectionLen);
                    }
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(charSequence)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_clear)
    public void clearInput() {
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    private void saveNickName() {
        // Leading and trailing spaces are dropped, so a name made only of spaces counts as empty.
        String s = editText.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            showNameError(LocaleController.getString("UserNameEmpty", R.string.UserNameEmpty));
        } else {
            showLoadingProgressDialog(LocaleController.getString("Saving", R.string.Saving));
            requestNickNameChange();
        }
    }

    private void showNameError(String errorString) {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(errorString);
    }

    private void requestNickNameChange() {

        // The text is trimmed again and captured for the callback, so the value stored on success
        // is exactly the value sent.
        final String text = editText.getText().toString().trim();
        // bindUntilEvent(DESTROY) disposes the request when the fragment is destroyed, so the
        // callback does not run after that. observeOn delivers the result on the main thread for
        // the UI work.
        AccountService.getInstance().updateNickName(text)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer response) throws Exception {
                        onNickNameSaved(response, text);
                    }
                });
    }

    private void onNickNameSaved(Integer response, String text) {
        hideLoadingProgressDialog();
        // 0 is the success code; only then is the local copy updated.
        if (response == 0) {
            UserManager.getInstance().setNickName(text);
            DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());
            // Posting the User lets main-thread subscribers such as
            // PersonalInfoFragment.queryUserInfo refresh the nickname they show.
            EventBus.getDefault().post(UserManager.getInstance().toUser());
            onBackPressed();
        } else {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.setFail));
        }
    }
}
