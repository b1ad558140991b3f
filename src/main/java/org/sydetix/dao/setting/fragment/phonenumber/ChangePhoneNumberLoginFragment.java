/*
 * Password step of the phone-number change flow. The input cell is set to a masked password type,
 * and the next button is enabled only while the input is non-empty. The keyboard is shown on
 * resume and hidden on destroy. On next, the text is checked for a length of 6 to 15, then sent
 * through AccountService.updatePassword with the same text as both arguments. A success code
 * pushes ChangePhoneNumberNewPhoneFragment, while a timeout or password-mismatch code shows an
 * inline error.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberLoginFragment extends BaseFragment {

    @BindView(R.id.btn_changephonenumber_loginpwd_next)
    Button btnNext;

    @BindView(R.id.ic_changephonenumber_loginpwd_input)
    InputCell icInput;

    @BindView(R.id.tv_changephonenumber_info_error)
    TextView tvError;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View contentView = inflater.inflate(R.layout.fragment_changephonenumber_loginpwd, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("EnterLoginPwd", R.string.EnterLoginPwd));
        icInput.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        icInput.setHint(LocaleController.getString("PleaseInputLoginPwd", R.string.PleaseInputLoginPwd));
        icInput.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state follows only whether the input is empty. The 6 to 15 length
                // rule is enforced when the button is clicked.
                if(TextUtils.isEmpty(icInput.getText().toString())){
                    btnNext.setEnabled(false);
                }else {
                    btnNext.setEnabled(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            ((BaseActivity)getActivity()).popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void clickBtnNext(){
        submitPassword();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested before showKeyboard so the keyboard targets this field.
        icInput.getWrapEditText().requestFocus();
        ((BaseActivity)getActivity()).showKeyboard(icInput.getWrapEditText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity)getActivity()).hideKeyboard(icInput.getWrapEditText());
    }

    private void submitPassword(){
        String text = icInput.getText().toString();
        boolean isValid = isPasswordValid(text);
        if (isValid) {
            showLoadingProgressDialog("");
            // The subscription is bound to DESTROY, so a reply that arrives after the fragment is
            // destroyed is not delivered. Results are observed on the main thread because
            // handleCheckResponse touches views and fragments.
            AccountService.getInstance().updatePassword(text,text)
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RpcResponse>() {
                        @Override
                        public void accept(RpcResponse response) throws Exception {
                            handleCheckResponse(response);
                        }
                    });
        }
    }

    /**
     * Hides the progress dialog first in every case. Any error code other than the request timeout
     * or password mismatch leaves tvError unchanged.
     */
    private void handleCheckResponse(RpcResponse response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            ((BaseActivity)getActivity()).addFragment(new ChangePhoneNumberNewPhoneFragment(), ChangePhoneNumberNewPhoneFragment.class.getSimpleName());
        }else if (AppConstants.REQUEST_TIMEOUT == response.errorCode) {
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
        } else if (org.telegram.sgnet.ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("PasswordError", R.string.PasswordError));
        }
    }

    /**
     * Shows the reason for a failure in tvError as a side effect. Empty input passes empty text to
     * setTextOrHide and fails. "abc12" (5 chars) or a 16-char string fails with the length
     * message, while "abc123" (6 chars) passes.
     */
    protected boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            BubbleStyler.setTextOrHide(tvError, "");
            return false;
        }
        if (password.length() < 6 || password.length() > 15) {
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        }
        return true;
    }
}
