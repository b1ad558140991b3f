/*
 * Edits the remark data one user keeps about another: an alias, up to two phone numbers and a
 * free-text description. onCreate binds views and fills them from the "userId" and "result" intent
 * extras. It attaches the text watchers only afterwards, so prefilled text does not count as an
 * edit. Watchers set contentChanged and enable the Finish menu item; leaving with changes goes
 * through confirmExit, which either discards the edits or calls saveRemark. saveRemark sends an
 * UpdateContactAliasReq over the socket on an io thread, and handleUpdateResponse, back on the
 * main thread, writes the values into the ContactManager cache, posts events and returns the User
 * as the activity result.
 */
package org.sydetix.dao.user;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.event.UserActionEvent;
import org.sydetix.dao.calc.AllowedCharsFilter;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog.LegacyCancelListener;
import org.sydetix.foundation.ui.widget.ConfirmDialog.LegacyConfirmListener;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLContactRpc;

public class UserRemarkActivity extends BaseActivity {
    /**
     * Target user id from the "userId" extra; stays 0 when the intent carries none.
     */
    private long userId;

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.ic_user_remark_alias)
    InputCell mICAlias;
    @BindView(R.id.ic_user_remark_phone1)
    InputCell mICPhone1;
    @BindView(R.id.line_user_remark_phone2_seperator)
    View mPhone2Seperator;
    @BindView(R.id.ic_user_remark_phone2)
    InputCell mICPhone2;
    @BindView(R.id.ic_user_remark_desc)
    InputCell mICDesc;
    @BindView(R.id.tv_user_remark_error)
    TextView mTvError;

    private MenuItem saveMenuItem;

    /**
     * Alias as loaded, sent when saving if the alias field was never edited; becomes null if the
     * passed User has no alias.
     */
    private String originalAlias = "";
    /**
     * Set by any edit of the alias field; decides whether the typed alias or originalAlias is
     * sent.
     */
    private boolean aliasChanged = false;
    /**
     * Set by edits to any field; back and the home button ask for confirmation only while it is
     * true.
     */
    private boolean contentChanged = false;
    /**
     * Guard for the phone swap: true while phoneWatch rewrites the two phone fields, so the nested
     * afterTextChanged calls skip the swap logic.
     */
    private boolean updatingPhones = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_remark);
        // The init steps must keep this order: initViews fills the fields before initWatchers
        // attaches listeners, otherwise the prefilled text would mark the form changed and call
        // setSaveEnabled before the options menu has been created.
        ButterKnife.bind(this);

        initToolbar();
        initViews();
        initWatchers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mICAlias != null) {
            // Observable.timer emits on RxJava's computation scheduler, so observeOn moves the
            // focus and keyboard calls to the main thread; they run 500 ms after every resume.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mICAlias.requestFocus();
                            showKeyboard(mICAlias.getWrapEditText());
                        }
                    });
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        // getSupportActionBar is used after setSupportActionBar so it refers to this toolbar; its
        // built-in title is hidden because the layout's tv_header_title shows the text instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setText(R.string.Remark);
    }

    private void initViews() {
        // The alias limit of 32 goes through InputCell's byte-based setter; the description below
        // gets a plain 400-character LengthFilter.
        mICAlias.setMaxLengthBytes(32);
        mICAlias.setHint(LocaleController.getString("SetRemark", R.string.SetRemark));
        mICPhone1.setHint(LocaleController.getString(R.string.add_telephone_num));
        mICPhone2.setHint(LocaleController.getString(R.string.add_telephone_num));
        mICDesc.setHint(LocaleController.getString(R.string.add_more_description));
        mICDesc.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        // One filter array shared by both phone fields: at most 20 characters, and
        // AllowedCharsFilter restricts input to the characters in "0123456789+-".
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20), new AllowedCharsFilter("0123456789+-")};
        mICPhone1.getWrapEditText().setFilters(filters);
        mICPhone2.getWrapEditText().setFilters(filters);
        mICPhone1.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        mICPhone2.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        mICDesc.getWrapEditText().setSingleLine(false);
        mICDesc.getWrapEditText().setMaxLines(5);
        // The description is multi-line with up to 5 visible lines. While a finger is down it asks
        // the parent not to intercept touches, so the text can scroll inside a scrolling parent,
        // and it hands control back on ACTION_UP. Returning false leaves normal EditText handling
        // in place.
        mICDesc.getWrapEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);//让父控件不拦截子控件的触摸事件
                // ACTION_MASK strips the pointer-index bits from the action before the comparison.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Without an intent or a "result" User the fields stay empty.
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        userId = data.getLongExtra("userId", 0);
        User user = data.getParcelableExtra("result");
        if (user == null) {
            return;
        }

        originalAlias = user.alias;
        // The alias field shows the nickname when no alias is set. For example, with alias "" and
        // nickName "Ann" it shows "Ann"; because aliasChanged stays false, an unedited save sends
        // originalAlias "" rather than "Ann".
        String displayName = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
        mICAlias.setText(displayName);
        // Cursor goes to the end of the prefilled text.
        mICAlias.getWrapEditText().setSelection(mICAlias.getText().length());

        if (!TextUtils.isEmpty(user.aliasMobile)) {
            ArrayList<String> phoneList = user.getAliasMobileList();
            // Any stored phone also makes the second row visible, so with one number the user gets
            // an empty slot for another; entries beyond the second are not shown.
            if (phoneList != null && !phoneList.isEmpty()) {
                mICPhone1.setText(phoneList.get(0));
                mICPhone2.setVisibility(View.VISIBLE);
                mPhone2Seperator.setVisibility(View.VISIBLE);
                if (phoneList.size() > 1) {
                    mICPhone2.setText(phoneList.get(1));
                }
            }
        }

        if (!TextUtils.isEmpty(user.aliasDesp)) {
            mICDesc.setText(user.aliasDesp);
        }
    }

    private void initWatchers() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shared by alias and description: any edit marks the form changed, hides the
                // error line and enables Finish.
                contentChanged = true;
                showError("");
                setSaveEnabled(true);
            }
        };
        TextWatcher singleChangeWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Registered only on the alias field, separately from textWatcher, so aliasChanged
                // tracks that field alone.
                aliasChanged = true;
            }
        };

        TextWatcher phoneWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits do the same bookkeeping as textWatcher, then keep the two rows
                // consistent.
                contentChanged = true;
                showError("");
                setSaveEnabled(true);

                if (!updatingPhones) {
                    String phone1 = mICPhone1.getText();
                    String phone2 = mICPhone2.getText();
                    boolean isPhone1Empty = TextUtils.isEmpty(phone1);
                    boolean isPhone2Empty = TextUtils.isEmpty(phone2);
                    // The second row is hidden only when both numbers are empty.
                    updatePhoneVisibility(phone1, phone2);
                    //如果第一个手机号删除了，就把第二个手机号设置到第一个手机号位置上
                    if (isPhone1Empty && !isPhone2Empty) {
                        // Example: clearing phone1 while phone2 is "555" gives phone1 "555" and
                        // phone2 "", so a lone number always sits in the first row. The flag stops
                        // the two setText calls from re-entering this branch.
                        updatingPhones = true;
                        mICPhone1.setText(phone2);
                        mICPhone2.setText(phone1);
                        updatingPhones = false;
                    }
                }
            }
        };

        // The alias field gets two watchers. phoneWatch serves both phone fields because it reads
        // both fields itself rather than the Editable it is passed.
        mICAlias.getWrapEditText().addTextChangedListener(textWatcher);
        mICAlias.getWrapEditText().addTextChangedListener(singleChangeWatch);
        mICDesc.getWrapEditText().addTextChangedListener(textWatcher);
        mICPhone1.getWrapEditText().addTextChangedListener(phoneWatch);
        mICPhone2.getWrapEditText().addTextChangedListener(phoneWatch);
    }

    private void updatePhoneVisibility(String phone1, String phone2) {
        if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
            mICPhone2.setVisibility(View.GONE);
            mPhone2Seperator.setVisibility(View.GONE);
        } else {
            mICPhone2.setVisibility(View.VISIBLE);
            mPhone2Seperator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the alias, collects all fields and sends them in one request; the reply goes to
     * handleUpdateResponse.
     */
    private void saveRemark() {
        String aliasTxt = mICAlias.getText();

        // An alias made only of whitespace, such as "   ", is rejected with an error; an empty
        // alias passes this check.
        if (!TextUtils.isEmpty(aliasTxt)) {
            if (TextUtils.isEmpty(aliasTxt.trim())) {
                showError(LocaleController.getString("UserAliasEmpty", R.string.UserAliasEmpty));
                return;
            }
        }

        String remark = aliasChanged ? aliasTxt : originalAlias;

        final String aliasDesp = mICDesc.getText().trim();
        // Phones are trimmed and blanks skipped, so the list holds zero to two numbers, in field
        // order.
        final ArrayList<String> aliasMobile = new ArrayList<>();
        if (!TextUtils.isEmpty(mICPhone1.getText().trim())) {
            aliasMobile.add(mICPhone1.getText().trim());
        }
        if (!TextUtils.isEmpty(mICPhone2.getText().trim())) {
            aliasMobile.add(mICPhone2.getText().trim());
        }

        showLoading(LocaleController.getString("Saving", R.string.Saving));
        // Observable.create wraps the socket callback, emitting one onNext per response.
        // subscribeOn(io) runs the send off the main thread. bindUntilEvent(DESTROY) drops a reply
        // arriving after the activity is destroyed, and observeOn brings the handler back to the
        // main thread.
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLContactRpc.UpdateContactAliasResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLContactRpc.UpdateContactAliasResp>> emitter) throws Exception {
                XLContactRpc.UpdateContactAliasReq.Builder req = XLContactRpc.UpdateContactAliasReq.newBuilder();
                req.setDestId(userId);
                // A null alias is replaced with "" because protobuf builder setters reject null.
                req.setDestAlias(remark == null ? "" : remark);
                req.setAliasDesp(aliasDesp);
                req.addAllAliasMobile(aliasMobile);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLContactRpc.UpdateContactAliasResp>>() {
                    @Override
                    public void accept(final RpcResponse<XLContactRpc.UpdateContactAliasResp> response) throws Exception {
                        // The phone list is stored on the User as a JSON array string, for example
                        // ["555","123"].
                        handleUpdateResponse(response, remark, aliasDesp, JSON.toJSONString(aliasMobile));
                    }
                });
    }

    /**
     * Runs on the main thread, so it can update views and finish. errorCode 0 counts as success.
     * For a friend, the cached User comes from the blocked list or from getStrangerByUin,
     * depending on isBlocked. It is updated with the sent values and written back through the
     * matching ContactManager call and DialogManager, and two EventBus events announce the change.
     * The activity then finishes with RESULT_OK and cacheUser under "result".
     */
    private void handleUpdateResponse(final RpcResponse<XLContactRpc.UpdateContactAliasResp> response, String remark, String aliasDesp, String aliasMobile) {
        hideLoading();
        if (response != null && response.errorCode == 0) {
            User cacheUser = null;

            if (ContactManager.getInstance().isFriend(userId)) {
                if (ContactManager.getInstance().isBlocked(userId)) {
                    cacheUser = ContactManager.getInstance().getBlockedByUin(userId);
                    cacheUser.alias = remark;
                    cacheUser.aliasDesp = aliasDesp;
                    cacheUser.aliasMobile = aliasMobile;

                    ContactManager.getInstance().addBlocked(cacheUser);
                } else {
                    cacheUser = ContactManager.getInstance().getStrangerByUin(userId);
                    cacheUser.alias = remark;
                    cacheUser.aliasDesp = aliasDesp;
                    cacheUser.aliasMobile = aliasMobile;

                    ContactManager.getInstance().updateContact(cacheUser);
                }

                DialogManager.getInstance().updateUser(cacheUser);

                EventBus.getDefault().post(new DialogActionSignal(userId, 7));

                EventBus.getDefault().post(new UserActionEvent(userId, 1));
            }

            DialogManager.getInstance().updateUser(cacheUser);
            Intent intent = new Intent();
            intent.putExtra("result", cacheUser);
            setResult(RESULT_OK, intent);
            finish();
        } else if (response != null && !AvatarLoader.handleErrorCode(this, response.errorCode)) {
            showError(LocaleController.getString("UpdateFail", R.string.UpdateFail));
        }
    }

    /**
     * Empty text hides the error line; any other text is shown in it.
     */
    protected void showError(String text) {
        if (mTvError != null) {
            if (TextUtils.isEmpty(text)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(text);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only ever enables the item; nothing in this class disables it again after the first edit.
     */
    private void setSaveEnabled(boolean isContactChanged) {
        if (isContactChanged) {
            saveMenuItem.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        // Finish starts disabled and is enabled by the first edit through setSaveEnabled.
        saveMenuItem = menu.findItem(R.id.toolbar_right_icon);
        saveMenuItem.setIcon(null);
        saveMenuItem.setTitle(R.string.Finish);
        saveMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean called = true;
        switch (item.getItemId()) {
            // The toolbar's back arrow follows the same rule as onBackPressed.
            case android.R.id.home:
                if (!contentChanged) {
                    finish();
                } else {
                    confirmExit();
                }
                break;
            case R.id.toolbar_right_icon:
                saveRemark();
                break;
            default:
                called = super.onOptionsItemSelected(item);
                break;
        }
        return called;
    }

    @Override
    public void onBackPressed() {
        if (contentChanged) {
            confirmExit();
        } else {
            finish();
        }
    }

    /**
     * Cancel discards the edits and finishes. OK saves, and the activity then closes only if the
     * save succeeds, since a failed save leaves it open with an error.
     */
    private void confirmExit() {
        showConfirmDialog("", LocaleController.getString(R.string.confirm_save_edit),
                LocaleController.getString(R.string.OK),
                LocaleController.getString(R.string.Cancel),
                new LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissConfirmDialog();
                        finish();
                    }
                },
                new LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        saveRemark();
                    }
                });
    }
}
