/*
 * Drives chat-history search for one dialog. The activity reads dialogId from its Intent, shows a
 * search fragment in R.id.content and feeds every debounced edit of the input through that
 * fragment's ChatRecordSearchCallback. Each keyword is set on the main thread and searched on the
 * io scheduler. The returned list goes back to the main thread, where the activity toggles its
 * shortcut panel and empty view and hands the list to the fragment. Shortcut taps either swap the
 * fragment (red packet, link) or launch another screen. currentSearchFragment and searchCallback
 * are assigned together in showFragment, which is why onCreate calls showFragment before
 * initSearchInput.
 */
package org.sydetix.business.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;

public class ChatRecordSearchActivity extends BaseActivity {

    @BindView(R.id.search_bar)
    View mSearchBar;

    @BindView(R.id.et_search_input)
    EditText mEtInput;

    @BindView(R.id.img_search_del)
    ImageView mDelIcon;

    @BindView(R.id.tv_search_cancel)
    TextView mCancel;

    @BindView(R.id.empty)
    ViewGroup empty;

    @BindView(R.id.search_key)
    TextView searchKeyView;

    @BindView(R.id.search_nav)
    View navView;

    @BindView(R.id.tv_title_key)
    TextView titleKeyText;

    @BindView(R.id.search_group_member)
    TextView groupMemberText;

    @BindView(R.id.search_file1)
    TextView fileText1;
    @BindView(R.id.search_file2)
    TextView fileText2;
    @BindView(R.id.placeholder_view)
    TextView placeholderView;

    /**
     * Last input text, written on the main thread before each search. The result handler reads it
     * to choose between the not-found message and the shortcut panel; an empty input stores ""
     * rather than null.
     */
    private String keyword;
    /**
     * Taken from the "dialogId" extra, where 0 means absent and makes onCreate finish. It is
     * passed on to every fragment and every screen launched from here.
     */
    private long dialogId;

    /**
     * The fragment now in front; its class decides what cancel does and which no-result layout is
     * shown.
     */
    private BaseFragment currentSearchFragment;
    /**
     * The same object as currentSearchFragment, cast once in showFragment so the search pipeline
     * can call it from the io thread.
     */
    private ChatRecordSearchCallback searchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // getLongExtra returns 0 when the extra is absent, so 0 is treated as no dialog and the
        // screen closes before any fragment or subscription is set up.
        dialogId = getIntent().getLongExtra("dialogId",0);
        if (dialogId == 0) {
            finish();
            return;
        }

        // Group dialogs keep the group-member shortcut and fileText2; other dialogs keep fileText1
        // and the placeholder, so exactly one file shortcut is visible either way.
        if (AvatarLoader.isGroupDialog(dialogId)) {
            fileText1.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
        } else {
            groupMemberText.setVisibility(View.GONE);
            fileText2.setVisibility(View.GONE);
        }

        // Must precede initSearchInput: textChanges emits the current, empty text first, and
        // searchCallback has to be set when that emission reaches the search step.
        showFragment(ChatRecordSearchFragment.TAG);
        initSearchInput();
    }

    /**
     * Switches the current fragment by tag and makes it the search target. An unknown tag leaves
     * currentSearchFragment as whatever findFragmentByTag returned.
     */
    private void showFragment(String fragmentTag) {
        // Reuses a fragment already registered under the tag, so returning to a view keeps its
        // existing instance.
        currentSearchFragment = findFragmentByTag(fragmentTag);
        if (fragmentTag.equals(ChatRecordSearchFragment.TAG)) {
            mSearchBar.setVisibility(View.VISIBLE);
            titleKeyText.setVisibility(View.GONE);
            if (currentSearchFragment == null) {
                currentSearchFragment = ChatRecordSearchFragment.newInstance(dialogId);
                // The main record fragment is placed in R.id.content through showFragment, while
                // the red-packet and link fragments go through addFragment.
                showFragment(R.id.content, currentSearchFragment, fragmentTag);
            } else {
                showFragmentByTag(fragmentTag);
            }
        } else if (fragmentTag.equals(ChatRedPacketSearchFragment.TAG)) {
            mSearchBar.setVisibility(View.VISIBLE);
            titleKeyText.setVisibility(View.VISIBLE);
            titleKeyText.setText(getText(R.string.RedPacket));
            if (currentSearchFragment == null) {
                currentSearchFragment = ChatRedPacketSearchFragment.newInstance(dialogId);
                addFragment(currentSearchFragment, fragmentTag);
            } else {
                showFragmentByTag(fragmentTag);
            }
            // Only the red-packet and link views hide the keyboard; the main record view leaves it
            // as it is.
            hideKeyboard(mEtInput);
        } else if (fragmentTag.equals(ChatLinkSearchFragment.TAG)) {
            mSearchBar.setVisibility(View.VISIBLE);
            titleKeyText.setVisibility(View.VISIBLE);
            titleKeyText.setText(getText(R.string.Link));
            if (currentSearchFragment == null) {
                currentSearchFragment = ChatLinkSearchFragment.newInstance(dialogId);
                addFragment(currentSearchFragment, fragmentTag);
            } else {
                showFragmentByTag(fragmentTag);
            }
            hideKeyboard(mEtInput);
        }

        // Every fragment reaching this line must implement ChatRecordSearchCallback, or the cast
        // throws ClassCastException.
        searchCallback = (ChatRecordSearchCallback)currentSearchFragment;
        // Clearing the input emits a text change, so after the debounce the new fragment is
        // searched with an empty keyword and the panel and empty views are reset for it.
        mEtInput.setText("");
    }


    /**
     * Wires the search input. Each change waits for 300 ms without typing, then keyword and the
     * delete icon are updated on the main thread. The search runs on the scheduler from
     * Schedulers.io(), and the results are shown back on the main thread. The chain is disposed at
     * DESTROY.
     */
    private void initSearchInput() {
        RxTextView.textChanges(mEtInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence charSequence) throws Exception {
                        // Runs on the main thread because it touches mDelIcon, and keyword is
                        // written here before the io search starts.
                        if (charSequence.length() > 0) {
                            keyword = String.valueOf(charSequence);
                            mDelIcon.setVisibility(View.VISIBLE);
                        } else {
                            keyword = "";
                            mDelIcon.setVisibility(View.GONE);
                        }
                        return charSequence;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<CharSequence, List<?>>() {
                    @Override
                    public List<?> apply(CharSequence keyword) throws Exception {
                        // Runs on the io scheduler. The raw CharSequence is passed as it is;
                        // trimming is left to the fragment's search.
                        return searchCallback.search(keyword, dialogId);
                    }
                })
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver(new Consumer<List<?>>() {
                    @Override
                    public void accept(List<?> results) throws Exception {

                        // Branch order matters. For example, typing "abc" with no matches lands in
                        // the second branch and shows find_record_none formatted with "abc".
                        // Clearing the input on the main record view brings back the shortcut
                        // panel. Clearing it on the red-packet view falls to the last branch.
                        if (results != null && results.size() > 0) {
                            navView.setVisibility(View.GONE);
                            empty.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(keyword)) {
                            navView.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                            String emptyStr = getString(R.string.find_record_none);
                            // The keyword is formatted into the string and then passed again, so
                            // the span marks it inside the finished text.
                            emptyStr = String.format(emptyStr, keyword);
                            searchKeyView.setText(TextLinkUtils.createCallbackSpan(emptyStr, keyword, null));

                        } else if (TextUtils.isEmpty(keyword) && (currentSearchFragment instanceof ChatRecordSearchFragment)) {
                            navView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                        } else if (currentSearchFragment instanceof ChatDateRecordSearchFragment) {
                            navView.setVisibility(View.GONE);
                            empty.setVisibility(View.GONE);
                        } else {
                            searchKeyView.setText(R.string.find_record_none2);
                            empty.setVisibility(View.VISIBLE);
                        }
                        // Always forwarded, even when null or empty, so the fragment can clear its
                        // rows.
                        searchCallback.showResults(results);
                    }
                }));
    }

    @OnClick({R.id.tv_search_cancel, R.id.img_search_del})
    protected void onClickEvent(final View view) {

        switch (view.getId()) {
            // Cancel on the main record view closes the screen. On a sub-view it pops the back
            // stack and makes the main record fragment the search target again.
            case R.id.tv_search_cancel:

                if (currentSearchFragment instanceof ChatRecordSearchFragment) {
                    finish();
                } else {
                    titleKeyText.setVisibility(View.GONE);
                    popBackStack();
                    showFragment(ChatRecordSearchFragment.TAG);
                }
                break;
            case R.id.img_search_del:
                // Setting empty text triggers a new empty search through the input pipeline.
                mEtInput.setText("");
                break;

            default:
                break;
        }
    }

    @OnClick({R.id.search_date, R.id.search_image, R.id.search_red_packet, R.id.search_link,
            R.id.search_file1, R.id.search_file2, R.id.search_group_member})
    void onClick(final View view) {

        switch (view.getId()) {
            case R.id.search_date:
                // Date search is a separate activity, so it does not change currentSearchFragment.
                Intent intent = new Intent(this, ChatDateRecordSearchActivity.class);
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
                break;
            case R.id.search_image:
                // Page 1 here and 2 for the file shortcuts select which list ChatFileActivity
                // opens with.
                Intent intentImage = new AppIntent("org.sydetix.dao.dialogs.view.ChatFileActivity");
                intentImage.putExtra("dialogId", dialogId);
                intentImage.putExtra(ChatFileActivity.EXTRA_INIT_SELECTED_PAGE, 1);
                startActivity(intentImage);
                break;
            case R.id.search_file1:
            case R.id.search_file2:
                Intent intentFile = new AppIntent("org.sydetix.dao.dialogs.view.ChatFileActivity");
                intentFile.putExtra("dialogId", dialogId);
                intentFile.putExtra(ChatFileActivity.EXTRA_INIT_SELECTED_PAGE, 2);
                startActivity(intentFile);
                break;
            case R.id.search_red_packet:
                showFragment(ChatRedPacketSearchFragment.TAG);
                break;
            case R.id.search_link:
                showFragment(ChatLinkSearchFragment.TAG);
                break;
            case R.id.search_group_member:
                // The same value 24 is also used as the request code, which onActivityResult
                // checks for.
                Intent select = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
                select.putExtra("dialogId", dialogId);
                select.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 24);
                startActivityForResult(select, 24);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; then the main record fragment is shown again and becomes the search
        // target once more.
        super.onBackPressed();
        showFragment(ChatRecordSearchFragment.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 24) {
                if (data != null) {
                    // The picked member comes back in the "result" extra. Only a non-null member
                    // opens the member search screen, with dialogId and the member's memberUid as
                    // userId.
                    GroupMember groupMember = (GroupMember) data.getExtras().get("result");
                    if (groupMember != null) {
                        titleKeyText.setVisibility(View.GONE);
                        Intent intent = new Intent(this, ChatMemberRecordSearchActivity.class);
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("userId", groupMember.memberUid);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 由本页面显示的搜索 Fragment 实现，提供搜索与结果展示
     */
    interface ChatRecordSearchCallback {
        /**
         * Called off the main thread by the input pipeline, with the untrimmed input text, which
         * may be empty.
         */
        List<?> search(CharSequence relatedWord, long dialogId);

        /**
         * Called on the main thread with the search's list, which may be null or empty.
         */
        void showResults(List<?> results);
    }
}
