/*
 * Fetches the friend list from GetLostPasswordFriendListReq and lets the user pick one friend; the
 * pick opens FriendConfirmSendCodeFragment with that friend's id. The data loads once, on the
 * first onResume. The request is sent from an io thread and the reply is handled on the main
 * thread. The ids are then sorted by pinyin on an io thread using a copy, and only after that
 * written back into friendIds and shown. friendIds backs the adapter's count, rows and clicks and
 * is written only on the main thread. Names, avatars and sort keys come from
 * ContactManager.findContact, so every id in the reply must be a known contact.
 */
package org.sydetix.dao.setting.fragment.privacy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.PinyinUtils;
import org.telegram.net.SocketManager;
import org.telegram.net.RpcResponse;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.adapter.LetterHeaderAdapter;
import org.telegram.xlnet.XLUserRpc;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendConfirmChooseFragment extends BaseFragment {

    @BindView(R.id.layout_choose_friendconfirm_empty)
    RelativeLayout rvEmptyView;
    @BindView(R.id.layout_choose_friendconfirm_content)
    LinearLayout lvFriendConfirm;
    @BindView(R.id.lv_choose_friendconfirm_stickyList)
    StickyListHeadersListView mList;

    private FriendConfirmChooseFragment.FriendChooseAdapter adapter;
    /**
     * Backing list for the adapter. The io-thread sort works on a copy, so this list is never
     * reordered off the main thread.
     */
    private List<Long> friendIds = new ArrayList<>();

    /**
     * Set before the request goes out, so later resumes, such as coming back from the send-code
     * screen, don't reload. It isn't saved, so a recreated fragment loads again.
     */
    private boolean dataLoaded = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_friendconfirm_choose, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("ChooseFriendConfirmFriend",R.string.ChooseFriendConfirmFriend));

        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!dataLoaded) {
            dataLoaded = true;
            loadFriendIds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupList() {
        adapter = new FriendConfirmChooseFragment.FriendChooseAdapter();
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes friendIds directly.
                long item = adapter.getFriendId(position);

                Bundle data = new Bundle();
                data.putLong("userId", item);

                FriendConfirmSendCodeFragment fragment = new FriendConfirmSendCodeFragment();
                fragment.setArguments(data);
                ((BaseActivity) getActivity()).addFragment(fragment, FriendConfirmSendCodeFragment.class.getSimpleName());

            }
        });
    }

    /**
     * Reads friendIds from the enclosing fragment instead of keeping a copy, so the fragment must
     * call notifyDataSetChanged after changing that list.
     */
    private class FriendChooseAdapter extends LetterHeaderAdapter {

        @Override
        public Object getItem(int i) {
            return getFriendId(i);
        }

        @Override
        protected String getSortName(int position) {
            // getItemId gives the friend id, which is looked up again here. Choosing alias over
            // nickname matches the comparator in sortFriendsAndShow, so header letters follow the
            // sort.
            User user = ContactManager.getInstance().findContact(getItemId(position));
            return TextUtils.isEmpty(user.alias) ? toSortLetter(user.nickName) : toSortLetter(user.alias);
        }

        @Override
        public int getCount() {
            return friendIds.size();
        }

        public Long getFriendId(int position) {
            return friendIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The Long id is unboxed and used as the row id.
            return friendIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendConfirmChooseFragment.FriendChooseAdapter.ViewHolder holder;
            if (convertView == null){
                // The four child views are found once, kept in a ViewHolder and stored with
                // setTag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_friendconfirm, null);
                holder = new FriendConfirmChooseFragment.FriendChooseAdapter.ViewHolder();

                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_choose_friendconfirm_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_choose_friendconfirm_name);
                holder.tipsText = (TextView) convertView.findViewById(R.id.tv_item_choose_friendconfirm_tips);
                holder.separator = convertView.findViewById(R.id.line_item_choose_friendconfirm_seperator);
                convertView.setTag(holder);
            }else {
                holder = (FriendConfirmChooseFragment.FriendChooseAdapter.ViewHolder) convertView.getTag();
            }

            long item = getFriendId(position);
            User user = ContactManager.getInstance().findContact(item);

            AvatarLoader.loadAvatar(holder.avatar, user.smallAvatarUrl, R.drawable.default_user_icon);
            holder.nameText.setText(TextUtils.isEmpty(user.alias) ? user.nickName : user.alias);
            // tipsText is always hidden on this screen.
            holder.tipsText.setVisibility(View.GONE);

            // No separator below the last row
            if (position + 1 != getCount()) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView avatar;
            TextView nameText;
            TextView tipsText;
            View separator;
        }
    }

    /**
     * Wraps the callback-based socket request in an Observable. subscribeOn(io) sends the request
     * from an io thread, and the callback pushes the response with onNext. observeOn(main) then
     * delivers it to onFriendListLoaded on the main thread. The emitter never completes, so the
     * stream ends only when bindUntilEvent(DESTROY) fires.
     */
    private void loadFriendIds() {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.GetLostPasswordFriendListResp>>() {
            @Override
            public void subscribe(ObservableEmitter<RpcResponse<XLUserRpc.GetLostPasswordFriendListResp>> emitter) throws Exception {
                XLUserRpc.GetLostPasswordFriendListReq.Builder req = XLUserRpc.GetLostPasswordFriendListReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.GetLostPasswordFriendListResp>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.GetLostPasswordFriendListResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.GetLostPasswordFriendListResp> response) throws Exception {
                onFriendListLoaded(response);
            }
        });
    }

    private void onFriendListLoaded(RpcResponse<XLUserRpc.GetLostPasswordFriendListResp> response) {
        // A null response or any nonzero errorCode leads to the empty layout rather than to an
        // error message.
        if (response == null || response.errorCode != 0) {
            hideLoadingProgressDialog();
            updateViewState(true);
            return;
        }

        XLUserRpc.GetLostPasswordFriendListResp resp = response.response;
        // Only a non-empty list replaces friendIds. On the first load friendIds starts empty, so
        // an empty list falls through to the empty layout below.
        if (resp.getApplicableFriendList() != null && !resp.getApplicableFriendList().isEmpty()) {
            friendIds.clear();
            for (XLUserRpc.GetLostPasswordFriendListResp.LostPasswordFriend friend : resp.getApplicableFriendList()) {
                friendIds.add(friend.getUserId());
            }
        }

        if (friendIds.isEmpty()) {
            hideLoadingProgressDialog();
            updateViewState(true);
        } else {
            // The loading dialog stays up until the sort finishes and its result reaches the main
            // thread.
            sortFriendsAndShow();
        }
    }

    /**
     * Switches between the empty layout and the list container. Only the non-empty case notifies
     * the adapter, because that is the case in which friendIds has just been replaced.
     */
    private void updateViewState(boolean isEmpty) {
        if (isEmpty) {
            rvEmptyView.setVisibility(View.VISIBLE);
            lvFriendConfirm.setVisibility(View.GONE);
        } else {
            rvEmptyView.setVisibility(View.GONE);
            lvFriendConfirm.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void sortFriendsAndShow() {
        // The sort runs on this copy while the list keeps reading friendIds on the main thread;
        // the sorted copy replaces friendIds later, on the main thread.
        final List<Long> sortedIds = new ArrayList<>(friendIds);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Orders friends by the pinyin of their alias, or of their nickname when no alias is set
                Collections.sort(sortedIds, new Comparator<Long>() {
                    @Override
                    public int compare(Long left, Long right) {
                        User lUser = ContactManager.getInstance().findContact(left);
                        User rUser = ContactManager.getInstance().findContact(right);

                        String lName = TextUtils.isEmpty(lUser.alias) ? lUser.nickName : lUser.alias;
                        String rName = TextUtils.isEmpty(rUser.alias) ? rUser.nickName : rUser.alias;

                        // toPinyin is skipped for an empty name, which then goes to
                        // prefixNonLetter as it stands.
                        if (!TextUtils.isEmpty(lName)) {
                            lName = PinyinUtils.toPinyin(lName);
                        }
                        String lUserName = SortHeaderUtils.prefixNonLetter(lName);

                        if (!TextUtils.isEmpty(rName)) {
                            rName = PinyinUtils.toPinyin(rName);
                        }
                        String rUserName = SortHeaderUtils.prefixNonLetter(rName);

                        // String.compareTo is case-sensitive and orders by char codes of the
                        // converted names.
                        return lUserName.compareTo(rUserName);
                    }
                });
                // Emits once the sort is done; the Boolean carries no meaning beyond that.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The sort can finish after the activity has started finishing. In that case the
                // result is dropped, and friendIds and the views are left as they are.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoadingProgressDialog();
                friendIds.clear();
                friendIds.addAll(sortedIds);
                updateViewState(false);
            }
        });
    }
}
