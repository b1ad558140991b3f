/*
 * Shows the chat attachment menu as pages in a ViewPager, with a row of dots marking the pages.
 * The dialog id and group flag travel in the fragment arguments from newInstance to onCreate,
 * where a ChatAttachMenu is built for that dialog. When the view is created, initPanels picks the
 * group or private icon set and inflates one page view per page of eight items. ChatAttachMenu
 * fills those pages, and the pages are then handed to the pager.
 */
package org.sydetix.dao.dialogs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.actions.ChatAttachMenu;
import org.sydetix.foundation.monitor.LogManager;

public class AttachPanelFragment extends BaseFragment {

    @BindView(R.id.local_img_list)
    RecyclerView mLocalImgList;
    @BindView(R.id.ll_dots)
    LinearLayout mLayoutDots;
    @BindView(R.id.panel_viewpager)
    ViewPager mPanelVP;

    private long dialogId;
    private boolean groupFlag;
    private ChatAttachMenu panelData;
    /**
     * Holds one inflated view per menu page; initPanels rebuilds it from scratch each time it
     * runs.
     */
    private ArrayList<View> panelViews = null;

    /**
     * Arguments go into a Bundle rather than fields so the system can restore them when it
     * recreates the fragment.
     */
    public static AttachPanelFragment newInstance(long id, boolean groupFlag) {
        Bundle args = new Bundle();
        args.putLong("dialogId", id);
        args.putBoolean("groupFlag", groupFlag);
        AttachPanelFragment fragment = new AttachPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments, getArguments() returns
        // null and this line throws.
        dialogId = getArguments().getLong("dialogId");
        groupFlag = getArguments().getBoolean("groupFlag");
        setHideHeaderView(false);
        // initPanels reads panelData, so onCreate must have run before initView.
        panelData = new ChatAttachMenu(dialogId);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_attach_panel, container, false);
        // Binding must happen before initPanels, which uses mLayoutDots and mPanelVP.
        ButterKnife.bind(this, view);

        initPanels();
        return view;
    }

    private void initPanels() {
        // 8 is the number of menu items per page; the same value is passed to calculatePageCount
        // and fillMenuPages, so both must change together.
        int length = groupFlag ? panelData.groupIcons.length : panelData.privateIcons.length;
        int pageCount = panelData.calculatePageCount(length, 8);
        panelData.addPageDots(pageCount, mLayoutDots, getActivity());
        panelViews = null;
        // Inflates one empty page layout per page; fillMenuPages, which also receives the dialog
        // id, fills them afterwards.
        for (int i = 0; i < pageCount; i++) {
            if (panelViews == null) {
                panelViews = new ArrayList<>();
            }
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            panelViews.add(mInflater.inflate(R.layout.item_viewpager_panel, null));
        }
        LogManager.getInstance().appendToEntry("RedPacketDebug", "AttachPanelFragment#RedPacketSend destId=" + dialogId);
        panelData.fillMenuPages(pageCount, length, 8, panelViews, getActivity(), dialogId);

        // The listener gets the same page count that was used for the dots added above.
        mPanelVP.setOnPageChangeListener(new ChatAttachMenu.PageChangeListener(pageCount, getActivity()));
        mPanelVP.setAdapter(new ChatAttachMenu.MenuPagerAdapter(panelViews));
    }
}
