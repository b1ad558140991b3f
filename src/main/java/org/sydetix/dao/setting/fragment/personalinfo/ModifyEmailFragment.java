/*
 * Edits the user's email in a layout shared by nick, gender and email, and shows only the email
 * section. While the fragment is resumed, the field keeps focus and the keyboard. As the user
 * types, the text is held to 64 UTF-8 bytes and a clear icon is shown or hidden. Save in the
 * header rejects empty input, then sends the email through AccountService. On a zero result the
 * local user, the dialog cache and EventBus subscribers are updated and the screen goes back;
 * otherwise a failure message is shown.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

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

import java.io.UnsupportedEncodingException;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;

public class ModifyEmailFragment extends BaseFragment {
    @BindView(R.id.lv_nick_email)
    LinearLayout lv_nick_email;
    @BindView(R.id.et_nick_email)
    EditText editText;
    @BindView(R.id.iv_clear)
    ImageView imgClear;
    @BindView(R.id.tv_empty_notify)
    TextView tvEmpty;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        final View v = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, v);
        // The layout is shared, so only the email section is made visible here.
        lv_nick_email.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void initData() {
        updateTitle(LocaleController.getString("Email", R.string.Email));
        initHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested on every resume, not only the first time the screen is
        // shown.
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the view is torn down, so it does not stay open on the previous
        // screen.
        AndroidUtilities.hideKeyboard(editText);
    }

    private void initHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem rightIcon = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        rightIcon.setIcon(null);
        rightIcon.setTitle(LocaleController.getString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_right_icon:
                        validateAndSave();
                        break;
                }
                // Returning false leaves the menu event unconsumed.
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

    /**
     * The view binding calls this from the field's TextWatcher.onTextChanged: s already holds the
     * new text, with count characters inserted at start.
     */
    @OnTextChanged
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 邮箱最长为64个字节
        if (s != null && count > 0) {
            // i is the number of inserted characters to keep; it drops by one until the text fits
            // in 64 UTF-8 bytes.
            int i = count;
            try {
                while (true) {
                    // Builds the text with only the first i inserted characters: everything up to
                    // start+i, then everything after the inserted run. Example: 62 bytes present
                    // and "abc" typed at the end gives 65 bytes for i=3 and 64 for i=2, so "ab" is
                    // kept and the cursor goes to 64.
                    String textInput = s.toString().substring(0, start + i) + s.toString().substring(start + count);
                    int kept;
                    if (textInput.getBytes("UTF-8").length <= 64) {
                        kept = i;
                    } else {
                        kept = i - 1;
                        if (i > 0) {
                            i = kept;
                            continue;
                        }
                    }
                    // The text is rewritten only when it was cut. setText calls this method again
                    // with the whole text counted as inserted; that text already fits, so no
                    // second rewrite happens.
                    if (!textInput.equals(s.toString())) {
                        editText.setText(textInput);
                        editText.setSelection(start + kept);
                    }
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the platform; the catch is there only for the
                // checked exception.
                e.printStackTrace();
            }
        }
        // The clear icon is shown whenever the field has text, including after a cut.
        if (TextUtils.isEmpty(s)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void clearInput() {
        // setText also triggers onTextChanged, which hides the icon for empty text as well.
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    private void validateAndSave() {
        // Input made only of whitespace counts as empty and shows the notice instead of saving.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            tvEmpty.setVisibility(View.VISIBLE);
            String notify = LocaleController.getString("EmailEmpty", R.string.EmailEmpty);
            tvEmpty.setText(notify);
        } else {
            // The dialog is closed in handleSaveResult.
            showLoadingProgressDialog(LocaleController.getString("Saving", R.string.Saving));
            submitEmail();
        }
    }

    private void submitEmail() {
        // The untrimmed text is sent and, on success, stored.
        final String text = editText.getText().toString();
        AccountService.getInstance().updateEmail(text).compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer response) throws Exception {
                        handleSaveResult(response, text);
                    }
                });
    }

    private void handleSaveResult(Integer response, String text) {
        hideLoadingProgressDialog();
        if (response == 0) {
            // The email is set in UserManager first, so toUser() carries it to both the dialog
            // cache and the EventBus post.
            UserManager.getInstance().setEmail(text);
            DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());
            org.greenrobot.eventbus.EventBus.getDefault().post(UserManager.getInstance().toUser());
            onBackPressed();
        } else {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.setFail));
        }
    }
}
