/*
 * Shows a calendar for one dialog in which only the dates that have messages can be tapped, and
 * opens the chat at that date's message. initData loads a map from date string to message id,
 * marks its keys as clickable and installs the tap handler. If the map is empty, it shows the
 * empty text and leaves the calendar without a handler. The search hooks keep the query text, but
 * search returns an empty list, so showResults only clears the message list.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.liteCalendar.CalendarDate;
import org.sydetix.foundation.ui.widget.liteCalendar.CalendarView;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;

public class ChatDateRecordSearchFragment extends BaseSearchFragment {
    /**
     * Used by the hosting activity as the fragment tag.
     */
    static final String TAG = ChatDateRecordSearchFragment.class.getSimpleName();

    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.empty)
    TextView emptyText;

    private long dialogId;
    private List<LMessage> messages;

    private String searchText;

    public static ChatDateRecordSearchFragment newInstance(long chatId) {
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", chatId);
        ChatDateRecordSearchFragment fragment = new ChatDateRecordSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideHeaderView(true);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_date_record_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Installs mHeaderView as the activity's action bar, hides the default title and sends the
     * back arrow to onBackPressed.
     */
    private void setupHeader() {
        TextView mTitle = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        mTitle.setText(LocaleController.getString("ChatSearchSelectDate", R.string.ChatSearchSelectDate));
        setHasOptionsMenu(false);
        ((BaseActivity) getActivity()).setSupportActionBar(mHeaderView);

        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        setupHeader();
        // Set by newInstance; the hosting activity has already closed itself if the id was 0.
        dialogId = getArguments().getLong("dialogId");
        // The map's keys must use the same format as CalendarDate.toString(), because the tap
        // handler looks dates up by that string.
        final Map<String, Long> msgDateIdMap = DbOperationCenter.getInstance().getMessageIdMap(dialogId);
        if (msgDateIdMap == null || msgDateIdMap.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        mCalendarView.setClickableDate(msgDateIdMap.keySet());
        mCalendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarDate calendar, boolean isClick) {
                // Only user taps open the chat; other selection changes are ignored.
                if (isClick) {
                    String date = calendar.toString();
                    // Tapping a date with no entry in the map does nothing.
                    if (msgDateIdMap.containsKey(date)) {
                        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");

                        intent.putExtra("dialogId", dialogId);
                        // The message id goes in as a boxed Long, stored as a Serializable extra.
                        intent.putExtra(SGChatActivity.MESSAGE_ID, (Serializable) msgDateIdMap.get(date));
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public List<?> search(CharSequence searchText, long dialogId) {
        // Stores the trimmed query and always returns an empty list, which makes showResults clear
        // any kept messages.
        this.searchText = String.valueOf(searchText).trim();
        LogUtils.log(" onSearch: " + searchText);
        return new ArrayList<>();
    }

    @Override
    public void showResults(List<?> response) {
        // An empty query, a null response or an empty response clears the list; otherwise the
        // response replaces it through an unchecked cast.
        if (TextUtils.isEmpty(searchText) || response == null || response.size() <= 0) {
            if (messages != null) {
                messages.clear();
            }
        } else {
            messages = (List<LMessage>) response;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hands the back press to the activity and returns true to mark it handled.
        getActivity().onBackPressed();
        return true;
    }

}
