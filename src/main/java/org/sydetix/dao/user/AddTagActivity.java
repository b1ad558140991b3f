/*
 * Lets the user view, add and delete text tags on one group member, starting from a tag list
 * passed in through the launching Intent. Adding and deleting each go through a UserContactActions
 * call, whose response arrives on the main thread, is dropped once the activity is destroyed, and
 * is handled by one response method per action. On success the shared tagList changes, the
 * RecyclerView and the empty-state label are refreshed, and the whole list is set as the activity
 * result under the same extra key it was read from. The adapter shows tagList in reverse, so the
 * newest tag appears at the top.
 */
package org.sydetix.dao.user;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.user.contact.UserContactActions;
import org.telegram.messenger.AppConstants;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLGroupChatRpc;

public class AddTagActivity extends BaseActivity {

    /**
     * Tags in insertion order, oldest first; the adapter reverses this for display. It is also the
     * payload returned by setResultTags, so every change to the tags must be made here.
     */
    List<XLGroupChatRpc.MemberTagInfo> tagList = new ArrayList<>();
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.edit_input)
    EditText editText;
    @BindView(R.id.iv_clear)
    ImageView imgClear;
    @BindView(R.id.tv_not_label)
    TextView tvNotLabel;

    /**
     * Read from the "dialogId" and "userId" extras; both stay 0 when the Intent carries no extras.
     */
    private long dialogId;
    private long userId;
    TagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        ButterKnife.bind(this);
        initHeader(getString(R.string.set_label), true);
        // Extras are read before the adapter is created, so the first layout and the empty label
        // already reflect the passed tags.
        readIntentExtras();
        initRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        // The toolbar's right item becomes a help icon; tapping it shows the admin-permission
        // message in onOptionsItemSelected.
        menu.findItem(R.id.toolbar_right_icon).setIcon(R.drawable.ic_card_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            // After its message is shown, the help item still falls through to the superclass,
            // whose return value decides whether the event counts as handled.
            if (item.getItemId() == R.id.toolbar_right_icon) {
                showMessage(getString(R.string.lable_permission_admin));
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist, the list under "key_label_list" must be present and hold
            // MemberTagInfo items, because addAll takes its contents through an unchecked cast.
            tagList.addAll((List<XLGroupChatRpc.MemberTagInfo>) bundle.getSerializable("key_label_list"));
            dialogId = bundle.getLong("dialogId", 0);
            userId = bundle.getLong("userId", 0);
        }
    }

    private void initRecyclerView() {
        // Runs before the adapter is set, so the empty-state text matches the tags read from the
        // Intent.
        updateEmptyView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tagAdapter = new TagAdapter();
        recyclerView.setAdapter(tagAdapter);
    }

    @OnTextChanged(R.id.edit_input)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The clear icon is visible only while the field holds text.
        if (TextUtils.isEmpty(text)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_clear)
    public void clickClear() {
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_add)
    public void clickAddTag() {
        // Surrounding whitespace is trimmed, so input of only spaces counts as empty and sends no
        // request.
        String tag = editText.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            Toast.makeText(this, R.string.please_input_label, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading indicator stays up until handleAddTagResponse hides it; if the activity is
        // destroyed first, that callback never runs.
        showLoading();
        // The current user's uin is sent as the operator, together with the group and member ids.
        UserContactActions.addGroupMemberTag(dialogId, UserManager.getInstance().getCurrentUin(), userId, tag)
                .compose(this.<RpcResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse result) throws Exception {
                        handleAddTagResponse(result, tag);
                    }
                });
    }

    /**
     * On success the tag is appended locally rather than fetched again. Each known error code gets
     * its own message; other codes fall back to the server's text, then to a generic busy notice.
     */
    private void handleAddTagResponse(RpcResponse result, String tag) {
        hideLoading();
        // A null response is treated like a network failure.
        if (result == null) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            return;
        }
        XLGroupChatRpc.AddTagToGroupMemberResp response = (XLGroupChatRpc.AddTagToGroupMemberResp) result.response;
        if (result.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            editText.setText("");
            // The new entry is built on the client, with the current user as operator and the
            // local clock as time, so it renders with the current user's tag background.
            XLGroupChatRpc.MemberTagInfo.Builder builder = XLGroupChatRpc.MemberTagInfo.newBuilder();
            builder.setTag(tag);
            builder.setOperateId(UserManager.getInstance().getCurrentUin());
            builder.setOperateTime(System.currentTimeMillis());
            // Appended at the end of tagList, which the adapter shows at position 0.
            tagList.add(builder.build());
            tagAdapter.notifyDataSetChanged();
            updateEmptyView();
            // The result is refreshed after every change, so finishing at any time returns the
            // current list.
            setResultTags();
        } else if (result.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
            showMessage(getString(R.string.GroupNotAlive));
        } else if (result.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()) {
            showMessage(getString(R.string.group_been_frozen));
        } else if (result.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST.getErrorCode()) {
            showMessage(getString(R.string.member_leave_group));
        } else if (result.errorCode == ErrorCode.ERR_GROUP_OPERATOR_IS_NOT_ADMIN.getErrorCode()) {
            showMessage(getString(R.string.not_admin_cannot_add_label));
        } else if (result.errorCode == ErrorCode.ERR_GROUP_MEMBER_HAS_BEEN_TAGGED.getErrorCode()) {
            Toast.makeText(this, R.string.member_have_label, Toast.LENGTH_SHORT).show();
        } else if (result.errorCode == ErrorCode.ERR_GROUP_MEMBER_TAGS_MORE_THAN_TEN.getErrorCode()) {
            Toast.makeText(this, R.string.member_label_num_limit, Toast.LENGTH_SHORT).show();
        } else if (result.errorCode == AppConstants.REQUEST_TIMEOUT) {
            showMessage(getString(R.string.RequestTimeout));
        } else if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            Toast.makeText(AddTagActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateEmptyView() {
        if ((tagList != null) && (tagList.size() > 0)) {
            tvNotLabel.setVisibility(View.GONE);
        } else {
            tvNotLabel.setVisibility(View.VISIBLE);
        }
    }

    private void setResultTags() {
        Intent intent = new Intent();
        // tagList is put in directly; it is an ArrayList, so the Serializable cast holds.
        intent.putExtra("key_label_list", (Serializable) tagList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Reads tagList directly, so every change to it must be followed by notifyDataSetChanged.
     */
    private class TagAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AddTagActivity.this).inflate(R.layout.item_set_label, parent, false);
            return new TagViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder myHolder = (TagViewHolder) holder;
            // Tags are listed newest first, so the list index runs backwards
            final int showPosition = tagList.size() - 1 - position;
            // For example, with three tags, position 0 shows index 2 and position 2 shows index 0.
            final XLGroupChatRpc.MemberTagInfo memberTagInfo = tagList.get(showPosition);
            ((TagViewHolder) holder).label.setText(memberTagInfo.getTag());
            // Tags added by the current user get a different background from tags added by others.
            if (memberTagInfo.getOperateId() == UserManager.getInstance().getCurrentUin()) {
                myHolder.label.setBackground(ContextCompat.getDrawable(AddTagActivity.this, R.drawable.bg_label_rect_my));
            } else {
                myHolder.label.setBackground(ContextCompat.getDrawable(AddTagActivity.this, R.drawable.bg_label_other));
            }

            // The last row on screen, which holds the oldest tag, hides its divider.
            if (position == (tagList.size() - 1)) {
                myHolder.divider.setVisibility(View.GONE);
            } else {
                myHolder.divider.setVisibility(View.VISIBLE);
            }

            // The delete icon sends the tag text, not its index, to the server; the captured index
            // is used only to remove the local entry.
            myHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("");
                    UserContactActions.deleteGroupMemberTag(dialogId, userId, memberTagInfo.getTag())
                            .compose(AddTagActivity.this.<RpcResponse>bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RpcResponse>() {
                                @Override
                                public void accept(RpcResponse result) throws Exception {
                                    handleDeleteTagResponse(result, showPosition);
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return tagList == null ? 0 : tagList.size();
        }

        class TagViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView label;
            private View divider;

            public TagViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv);
                label = itemView.findViewById(R.id.tv);
                divider = itemView.findViewById(R.id.divider_line);
            }
        }
    }

    /**
     * Mirrors handleAddTagResponse for deletion, removing the entry at the tagList index captured
     * when the row was bound.
     */
    private void handleDeleteTagResponse(RpcResponse result, int showPosition) {
        hideLoading();
        if (result == null) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            return;
        }
        XLGroupChatRpc.DeleteGroupMemberTagResp response = (XLGroupChatRpc.DeleteGroupMemberTagResp) result.response;
        if (result.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            tagList.remove(showPosition);
            tagAdapter.notifyDataSetChanged();
            updateEmptyView();
            setResultTags();
        } else if (result.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
            showMessage(getString(R.string.GroupNotAlive));
        } else if (result.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()) {
            showMessage(getString(R.string.group_been_frozen));
        } else if (result.errorCode == ErrorCode.ERR_GROUP_MEMBER_TAG_NOT_EXIST.getErrorCode()) {
            tagList.remove(showPosition);
            tagAdapter.notifyDataSetChanged();
            updateEmptyView();
            setResultTags();
            Toast.makeText(this, "该标签不存在或已被删除", Toast.LENGTH_SHORT).show();
        } else if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            Toast.makeText(AddTagActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }
}
