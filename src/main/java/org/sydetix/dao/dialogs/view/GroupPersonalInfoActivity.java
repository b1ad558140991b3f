/*
 * Shows one group member's profile: the display name, the phone number, and the wxUsername,
 * aliUsername, other1 and other2 values, all taken from a GroupMember passed in the launching
 * intent. onCreate binds the views, sets up the toolbar, and then bindMemberInfo fills every row,
 * showing empty values as unset in a muted color. Tapping the phone row offers to open the dialer
 * with that number. Tapping any of the other four rows offers to copy its text to the clipboard.
 */
package org.sydetix.dao.dialogs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

public class GroupPersonalInfoActivity extends BaseActivity {

    @BindView(R.id.nickname_text)
    TextView nickNameCell;
    @BindView(R.id.phone_text)
    TextView phoneCell;
    @BindView(R.id.wx_text)
    TextView wxCell;
    @BindView(R.id.zfb_text)
    TextView zhifubaoCell;
    @BindView(R.id.other1_text)
    TextView other1Cell;
    @BindView(R.id.other2_text)
    TextView other2Cell;
    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    private GroupMember groupMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_personal_info);
        ButterKnife.bind(this);
        initToolbar();

        bindMemberInfo();
    }

    /**
     * The toolbar's built-in title is hidden so that the custom tv_header_title view shows the
     * text; subclasses can change that text by overriding setHeaderTitle.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHeaderTitle(tvTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Going up reports RESULT_CANCELED to the caller before the screen closes.
            this.setResult(RESULT_CANCELED, null);
            this.finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    private void bindMemberInfo() {
        // If the member extra is missing, the screen closes at once, and the return keeps the code
        // below from reading a null member.
        groupMember = getIntent().getParcelableExtra("groupMember");
        if (groupMember == null) {
            this.finish();
            return;
        }

        final int negativeColor = getResources().getColor(R.color.gray_f888);
        final int positiveColor = getResources().getColor(R.color.textcolor_money_record_in);

        nickNameCell.setText(getDisplayName(groupMember));

        // Every row follows the same rule: a null or empty value shows the Unset string in
        // negativeColor, and otherwise the value shows in positiveColor.
        if (TextUtils.isEmpty(groupMember.mobile)) {
            phoneCell.setText(R.string.Unset);
            phoneCell.setTextColor(negativeColor);
        } else {
            phoneCell.setText(groupMember.mobile);
            phoneCell.setTextColor(positiveColor);
        }

        if (TextUtils.isEmpty(groupMember.wxUsername)) {
            // A disabled view does not deliver taps, so clickText never copies the Unset
            // placeholder from this row.
            wxCell.setEnabled(false);
            wxCell.setText(R.string.Unset);
            wxCell.setTextColor(negativeColor);
        } else {
            wxCell.setText(groupMember.wxUsername);
            wxCell.setTextColor(positiveColor);
        }

        if (TextUtils.isEmpty(groupMember.aliUsername)) {
            zhifubaoCell.setEnabled(false);
            zhifubaoCell.setText(R.string.Unset);
            zhifubaoCell.setTextColor(negativeColor);
        } else {
            zhifubaoCell.setText(groupMember.aliUsername);
            zhifubaoCell.setTextColor(positiveColor);
        }

        if (TextUtils.isEmpty(groupMember.other1)) {
            other1Cell.setEnabled(false);
            other1Cell.setText(R.string.Unset);
            other1Cell.setTextColor(negativeColor);
        } else {
            other1Cell.setText(groupMember.other1);
            other1Cell.setTextColor(positiveColor);
        }

        if (TextUtils.isEmpty(groupMember.other2)) {
            other2Cell.setEnabled(false);
            other2Cell.setText(R.string.Unset);
            other2Cell.setTextColor(negativeColor);
        } else {
            other2Cell.setText(groupMember.other2);
            other2Cell.setTextColor(positiveColor);
        }

        phoneCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler checks the text itself and offers the call only when the row holds
                // something other than empty text or the Unset label.
                if (!TextUtils.isEmpty(phoneCell.getText().toString()) && !getString(R.string.Unset).equals(phoneCell.getText().toString())) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(LocaleController.getString("call_up", R.string.call_up));

                    ListDialog alertDialog = new ListDialog(GroupPersonalInfoActivity.this, arrayList);
                    alertDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemSelected(int position, String item) {
                            // The chosen item is matched by its localized text, not by its
                            // position.
                            if (item.equals(LocaleController.getString("call_up", R.string.call_up))) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCell.getText().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * One handler serves four rows, and the tapped view's id decides which row's text is copied.
     */
    @OnClick({R.id.wx_text, R.id.zfb_text, R.id.other1_text, R.id.other2_text})
    public void clickText(final View view) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(LocaleController.getString("Copy", R.string.Copy));

        ListDialog alertDialog = new ListDialog(GroupPersonalInfoActivity.this, arrayList);
        alertDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                if (item.equals(LocaleController.getString("Copy", R.string.Copy))) {
                    // Stays empty if the view id matches none of the four rows, and then an empty
                    // string is copied.
                    String text = "";
                    if (view.getId() == R.id.wx_text) {
                        text = wxCell.getText().toString();
                    } else if (view.getId() == R.id.zfb_text) {
                        text = zhifubaoCell.getText().toString();
                    } else if (view.getId() == R.id.other1_text) {
                        text = other1Cell.getText().toString();
                    } else if (view.getId() == R.id.other2_text) {
                        text = other2Cell.getText().toString();
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // The plain-text clip takes the row's current text, which is the member's
                    // value, since disabled empty rows never reach here.
                    ClipData clip = ClipData.newPlainText("label", text);

                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(GroupPersonalInfoActivity.this, LocaleController.getString("AlreadyCopy", R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The alias wins over the member name. When both are empty, the current user's own nickname is
     * shown. Example: an empty alias and memberName "abc" give "abc"; an alias "x" gives "x"
     * whatever the name is.
     */
    private String getDisplayName(GroupMember groupMember) {
        String name;
        if (TextUtils.isEmpty(groupMember.memberAlias) && TextUtils.isEmpty(groupMember.memberName)) {
            name = UserManager.getInstance().getUserConfig().nickName;
        } else {
            name = groupMember.memberAlias;
            if (TextUtils.isEmpty(name)) {
                name = groupMember.memberName;
            }
        }

        return name;
    }

    /**
     * Overridable hook for the header text; the default is the localized MyProfile string.
     */
    protected void setHeaderTitle(TextView tvTitle) {
        tvTitle.setText(LocaleController.getString("MyProfile", R.string.MyProfile));
    }
}
