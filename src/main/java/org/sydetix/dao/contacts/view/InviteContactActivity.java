/*
 * Lists the phone's contacts alphabetically in a sticky-header list with a letter side bar and a
 * search box. In mode 1 the user ticks up to 10 contacts, and the bottom bar opens an SMS screen
 * addressed to them. In mode 2 a tap returns the contact as the result. Contacts are read and
 * sorted on an IO thread when ContactManager reports them finished or a ContactsLoaded event
 * arrives; an early empty result leads to a READ_CONTACTS request, and a grant starts an import.
 * The adapter shows either the shared contacts list or searchResults, which search fills from a
 * copy.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.SideBar;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.GroupMemberCell;
import org.telegram.ui.adapter.LetterHeaderAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContactActivity extends BaseActivity {
    @BindView(R.id.rootLayout)
    View mRootLayout;
    @BindView(R.id.invite_contact_stickyList)
    StickyListHeadersListView mListView;
    @BindView(R.id.invite_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_invite_bottom)
    RelativeLayout mLayoutBottom;
    @BindView(R.id.tv_invite_nums)
    TextView mInviteNums;
    @BindView(R.id.layout_permission_contacts)
    View mSetPermissionLayout;

    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.side_dialog)
    TextView mSideText;
    @BindView(R.id.tv_invite_contact_noresult)
    TextView mTvNoResult;

    private SearchView searchView;
    private ContactsAdapter adapter;
    /**
     * True while the search action view is expanded; a selection made then also clears the search.
     */
    private boolean searching = false;
    /**
     * Owned by the activity and handed to the adapter by reference, so loadContacts refreshes the
     * screen by clearing and refilling this same instance.
     */
    private ArrayList<PhoneContact> contacts = new ArrayList<>();
    /**
     * Reused for every search result, so the adapter can point at it while contacts stays intact.
     */
    private ArrayList<PhoneContact> searchResults = new ArrayList<>();
    /**
     * Holds the latest search's subscription only; disposing it stops an older query from
     * overwriting the list.
     */
    private Disposable searchDisposable;

    /**
     * Kept across searches, capped at 10 by the item click handler, and matched with
     * PhoneContact.equals.
     */
    private ArrayList<PhoneContact> selectedContacts = new ArrayList<>();

    private byte mode = 1; // 1: 多选联系人发送邀请 2: 选择单个联系人并返回
    /**
     * Held in a field so onDestroy removes the same instance that initListView added.
     */
    SideBarVisibilityListener globalLayoutListener = new SideBarVisibilityListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invitecontacts);
        ButterKnife.bind(this);
        // Mode must be read before initToolbar, which picks the title from it, and before any cell
        // is built.
        readIntentMode();
        initToolbar();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These need the views bound above; initAdapter may start loading at once.
        initListView();
        initAdapter();
    }

    private void readIntentMode() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps mode 1; the same "result" key carries the picked contact back
            // in mode 2.
            mode = intent.getByteExtra("result", (byte) 1);
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.layout_invite_header);
        TextView mTitle = findViewById(R.id.tv_header_title);
        if (mode == 1) {
            mTitle.setText(LocaleController.getString("MobileContacts", R.string.MobileContacts));
        } else {
            mTitle.setText(LocaleController.getString("SelectContacts", R.string.SelectContacts));
        }
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        setSupportActionBar(mToolbar);
        // The toolbar's own TextView shows the title, so the action bar title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_search_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        AppCompatAutoCompleteTextView edittext = searchView.findViewById(R.id.search_src_text);
        edittext.setTextColor(getResources().getColor(R.color.action_bar_search_text_color));
        edittext.setHintTextColor(getResources().getColor(R.color.action_bar_search_text_hintcolor));
        ImageView searchButton = searchView.findViewById(R.id.search_mag_icon);
        searchButton.setImageResource(R.drawable.icon_find_white);
        ImageView submitButton = searchView.findViewById(R.id.search_go_btn);
        submitButton.setImageResource(R.drawable.bt_search_confirm);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_search_delete);
        searchView.setQueryHint(LocaleController.getString("input_name_or_phone", R.string.input_name_or_phone));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting is consumed, because filtering already runs on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke starts a new background search and cancels the previous one.
                searchContacts(newText);
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searching = true;
                // While searching, an empty filtered list shows the no-result text instead of a
                // blank list.
                mListView.setEmptyView(mTvNoResult);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searching = false;
                // Collapsing restores the full list and drops any pending search.
                clearSearchView();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void clearSearchView() {

        try {
            // 通过反射调用 onCloseClicked 清空搜索框
            Method m = searchView.getClass().getDeclaredMethod("onCloseClicked");
            m.setAccessible(true);
            m.invoke(searchView);
        } catch (Exception e) {
            // If the method cannot be found or called, the error is printed and the rest of the
            // reset still runs.
            e.printStackTrace();
        }

        // Disposing here keeps a still-running search from replacing the restored full list when
        // it finishes.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        // Outside search, an empty list shows nothing rather than the no-result text.
        mListView.setEmptyView(null);
        mTvNoResult.setVisibility(View.GONE);
        if (contacts != null) {
            // Points the adapter back at the shared contacts list.
            adapter.setContacts(contacts);
        }
    }

    private void initListView() {
        mSideBar.setTextView(mSideText);
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setDividerHeight(1);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.list_divider);
        mListView.setDivider(divider);
        mListView.setFastScrollEnabled(true);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no contact starts with that letter, so the list stays
                // where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        // Runs after every layout pass to decide whether the side bar fits; see
        // SideBarVisibilityListener.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /*
        加载手机联系人列表
     */

    private void loadContacts() {
        mProgressBar.setVisibility(View.VISIBLE);

        Observable.create(new ObservableOnSubscribe<ArrayList<PhoneContact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PhoneContact>> emitter) throws Exception {
                // Runs on an IO thread because of subscribeOn below; a null set yields an empty
                // list rather than an error.
                Set<PhoneContact> set = ContactManager.getInstance().getPhoneContacts();

                ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
                if (set != null) {
                    contacts.addAll(set);
                    // Sorts by display name: non-empty names pass through
                    // SortHeaderUtils.prefixNonLetter and are compared with String.compareTo,
                    // which is case-sensitive and orders by character code.
                    Collections.sort(contacts, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareContacts((PhoneContact) lhs, (PhoneContact) rhs);
                        }

                        public int compareContacts(PhoneContact lhs, PhoneContact rhs) {
                            String lPinyinName = lhs.getDisplayName();
                            String rPinyinName = rhs.getDisplayName();
                            int result;
                            // Empty names go last: "" versus "Bob" gives 1, "Bob" versus "" gives
                            // -1, and two empty names compare equal.
                            if (TextUtils.isEmpty(lPinyinName)) {
                                result = TextUtils.isEmpty(rPinyinName) ? 0 : 1;
                            } else {
                                lPinyinName = SortHeaderUtils.prefixNonLetter(lPinyinName);
                                if (TextUtils.isEmpty(rPinyinName)) {
                                    result = -1;
                                } else {
                                    rPinyinName = SortHeaderUtils.prefixNonLetter(rPinyinName);
                                    result = lPinyinName.compareTo(rPinyinName);
                                }
                            }
                            return result;
                        }
                    });
                }

                // One sorted list is emitted per call.
                emitter.onNext(contacts);
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<ArrayList<PhoneContact>>() {
              // The chain is disposed at DESTROY, reads on IO and delivers here on the main
              // thread, where views may be touched.
              @Override
              public void accept(ArrayList<PhoneContact> contacts) throws Exception {
                  // Ignores a result that arrives while the activity is closing.
                  if (!isFinishing()) {
                      if (mProgressBar != null) {
                          mProgressBar.setVisibility(View.GONE);
                      }
                      // A non-empty list replaces the shown contacts. So does an empty one once
                      // ContactManager says it has finished. An empty list before that leads to a
                      // permission request instead.
                      if ((contacts != null && !contacts.isEmpty()) || ContactManager.getInstance().isContactsFinished()) {
                          // Clearing and refilling the same instance keeps the adapter's reference
                          // valid, so notifyDataSetChanged is enough.
                          InviteContactActivity.this.contacts.clear();
                          InviteContactActivity.this.contacts.addAll(contacts);
                          if (adapter != null) {
                              adapter.notifyDataSetChanged();
                          }
                      } else {
                          requestContactsPermission();
                      }
                  }
              }
          });
    }

    /*
        联系人列表Adapter
     */
    private void initAdapter() {
        adapter = new ContactsAdapter(this);
        // The adapter starts on the shared, still-empty contacts list.
        adapter.setContacts(contacts);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes whatever list the adapter shows, so during a search it
                // picks from the search results.
                PhoneContact contact = (PhoneContact) adapter.getItem(position);
                if (mode == 1) {
                    boolean select = true;
                    // Tapping a selected contact always deselects it. A new selection is refused
                    // with a toast once 10 are selected: an eleventh tap leaves the 10 unchanged
                    // and returns before the cell is ticked.
                    if (selectedContacts.contains(contact)) {
                        select = false;
                        selectedContacts.remove(contact);
                    } else {
                        if (selectedContacts.size() >= 10) {
                            Toast.makeText(InviteContactActivity.this, LocaleController.getString("InviteOutOfLimit", R.string.InviteOutOfLimit), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        select = true;
                        selectedContacts.add(contact);
                    }
                    ((GroupMemberCell) view).setChecked(select);
                    // The bottom bar's count follows every change.
                    updateBottomBar();
                    if (searching) {
                        // After a pick during search, the box is cleared and the full list comes
                        // back.
                        clearSearchView();
                    }
                } else if (mode == 2) {
                    Intent intent = new Intent();
                    // Mode 2 returns the contact under the same "result" key the mode was read
                    // from.
                    intent.putExtra("result", contact);
                    setResult(Activity.RESULT_OK, intent);
                    InviteContactActivity.this.finish();
                }
            }
        });

        // Finished contacts load now, and pending ones first need permission. In any other state
        // nothing loads until a ContactsLoaded event arrives.
        if (ContactManager.getInstance().isContactsFinished()) {
            loadContacts();
        } else if (ContactManager.getInstance().isContactsPending()) {
            requestContactsPermission();
        }
    }

    private void requestContactsPermission() {
        // Request code 101 must match the cases in the permissions proxy, which routes grant,
        // denial, rationale and intent outcomes to this activity's handlers.
        Permissions4M.get(this).requestUnderM(true)
                     .requestPermissions(Manifest.permission.READ_CONTACTS)
                     .requestCodes(101)
                     .requestPageType(0)
                     .request();
    }

    /**
     * 搜索本地联系人
     *
     * @param text 搜索关键词
     */
    private void searchContacts(final String text) {
        // Only the newest query's result may reach the adapter.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // Copied on the main thread, so the background filter works on a fixed list even if
        // loadContacts refills contacts meanwhile.
        final ArrayList<PhoneContact> snapshot = new ArrayList<>(contacts);
        searchDisposable = Observable.create(new ObservableOnSubscribe<ArrayList<PhoneContact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PhoneContact>> emitter) throws Exception {
                ArrayList<PhoneContact> searchResult = new ArrayList<>();
                // An empty query yields every contact.
                if (TextUtils.isEmpty(text)) {
                    searchResult.addAll(snapshot);
                    emitter.onNext(searchResult);
                } else {
                    String search = text.toLowerCase();
                    int size = snapshot.size();
                    for (int i = 0; i < size; i++) {
                        PhoneContact contact = snapshot.get(i);
                        // Case-insensitive substring test on the name, then on the primary phone.
                        // The else-if adds a contact at most once; for example, "an" matches a
                        // contact named "Dana", and "138" matches one whose phone contains 138.
                        if (contact.name.toLowerCase().contains(search)) {
                            searchResult.add(contact);
                        } else if (contact.primaryPhone.toLowerCase().contains(search)) {
                            searchResult.add(contact);
                        }
                    }
                    emitter.onNext(searchResult);
                }
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<ArrayList<PhoneContact>>() {
              @Override
              public void accept(ArrayList<PhoneContact> contacts) throws Exception {
                  // The result is copied into the reused searchResults list, and the adapter is
                  // then pointed at it.
                  if (searchResults != null) {
                      searchResults.clear();
                      searchResults.addAll(contacts);
                      adapter.setContacts(searchResults);
                  }
              }
          });
    }

    @OnClick(R.id.go_setting)
    void goSettting() {
        // openAppSettings comes from BaseActivity; this screen finishes right after, so the user
        // does not come back to it from settings.
        openAppSettings();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home and acts as Back.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows whichever list setContacts last received; header letters come from LetterHeaderAdapter
     * through getSortName.
     */
    private class ContactsAdapter extends LetterHeaderAdapter {
        private Context context;
        private ArrayList<PhoneContact> contacts;

        public ContactsAdapter(Context context) {
            this.context = context;
        }

        public void setContacts(ArrayList<PhoneContact> contacts) {
            // Keeps the reference without copying, so later changes to that list show after
            // notifyDataSetChanged.
            this.contacts = contacts;
            notifyDataSetChanged();
        }

        @Override
        protected String getSortName(int position) {
            PhoneContact contact = (PhoneContact) getItem(position);
            String displayName = contact.getDisplayName();
            // toSortLetter, from LetterHeaderAdapter, reduces the display name to its header
            // letter.
            return toSortLetter(displayName);
        }

        @Override
        public int getCount() {
            // Zero until the first setContacts call.
            return contacts != null ? contacts.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The contact's own id serves as the row id.
            return contacts.get(i).contactId;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupMemberCell cell = null;
            // A new cell is built only when none can be reused; mode 2 passes false as the last
            // flag, and every other mode passes true.
            if (view == null) {
                if (mode == 1) {
                    cell = new GroupMemberCell(context, false, true, true);
                } else if (mode == 2) {
                    cell = new GroupMemberCell(context, false, true, false);
                } else {
                    cell = new GroupMemberCell(context, false, true, true);
                }
                view = cell;
            } else {
                cell = (GroupMemberCell) view;
            }
            PhoneContact contact = (PhoneContact) getItem(i);
            cell.setData(contact);
            // Reused cells keep their last check state, so in mode 1 it is reset from
            // selectedContacts on every bind.
            if (mode == 1) {
                if (selectedContacts != null) {
                    if (selectedContacts.contains(contact)) {
                        cell.setChecked(true);
                    } else {
                        cell.setChecked(false);
                    }
                }
            }
            return view;
        }
    }

    private void updateBottomBar() {
        // Zero hides the bar; otherwise it shows the count, so 3 selected shows "3".
        int size = selectedContacts.size();
        if (size == 0) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
            mInviteNums.setText(String.valueOf(size));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initListView and the EventBus registration made in
        // onCreate.
        mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void didReceivedNotification(ContactEvent event) {
        // Only ContactsLoaded triggers a reload; other contact events are ignored.
        if (event.type == ContactEvent.EventType.ContactsLoaded) {
            loadContacts();
        }
    }

    /*
        点击跳转到发送短信页面，接收号码为所有已经选择的联系人手机号，用逗号分隔
     */

    @OnClick(R.id.layout_invite_bottom)
    public void clickBottom() {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (PhoneContact contact : selectedContacts) {
                // Each number gets a comma after it, so 111 and 222 give "111,222,".
                sb.append(contact.primaryPhone + ",");
            }
            try {
                // Uri.fromParts builds an sms: URI addressed to those numbers, and the invite text
                // goes in the sms_body extra.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", sb.toString(), null));
                intent.putExtra("sms_body", LocaleController.getString("InviteText", R.string.InviteText));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called through the permissions proxy for code 101; the list fills later, when a
     * ContactsLoaded event leads to loadContacts.
     */
    public void onContactsPermissionGranted() {
        mProgressBar.setVisibility(View.VISIBLE);
        ContactManager.getInstance().importContacts();
    }

    /**
     * Shows the permission layout in place of the progress bar.
     */
    public void onContactsPermissionDenied() {
        mProgressBar.setVisibility(View.GONE);
        mSetPermissionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the proxy for code 101; confirming asks again with requestOnRationale and the same
     * code.
     */
    public void showPermissionRationale() {
        showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                Permissions4M.get(InviteContactActivity.this).requestUnderM(true)
                             .requestOnRationale()
                             .requestPermissions(Manifest.permission.READ_CONTACTS)
                             .requestCodes(101)
                             .request();
            }
        });
    }

    /**
     * The intent comes from the permissions proxy and starts only if the user confirms.
     */
    public void retryWithIntent(final Intent intent) {
        showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to Permissions4M, which leads to the proxy's handlers for code
        // 101, before the default handling runs.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class SideBarVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {

            int lcdHeight = getResources().getDisplayMetrics().heightPixels;
            // Hides the side bar when the root layout's bottom edge is more than 300 pixels above
            // the display height. On a 1920-pixel display, a bottom at 1200 is below 1620 and
            // hides it, while 1800 shows it.
            if (mRootLayout.getBottom() < lcdHeight - 300) {
                mSideBar.setVisibility(View.GONE);
            } else {
                mSideBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
