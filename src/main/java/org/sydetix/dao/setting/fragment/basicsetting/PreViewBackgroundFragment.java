/*
 * Previews a chat background passed in the "path" argument and lets the user keep or discard it.
 * Paths starting with "local" are resolved to a bundled resource through BubbleStyler; any other
 * path goes to ImageLoader. Set stores the path through UserManager and closes the hosting
 * activity, while Cancel only steps back.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;

/**
 * 聊天背景
 */

public class PreViewBackgroundFragment extends BaseFragment {
    /**
     * Stays empty when no arguments are supplied, and clickSet stores it as is.
     */
    private String path = "";

    @BindView(R.id.img_preview_bg)
    ImageView mPreView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_preview_bg, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString("path");
            // The prefix test alone decides between the bundled resource and an image loaded by
            // path.
            if (path != null && path.startsWith("local")) {
                mPreView.setImageResource(BubbleStyler.getLocalBackgroundRes(path));
            } else {
                ImageLoader.getInstance().displayCropped(getActivity(), path, mPreView, 0);
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        onBackPressed();
    }

    @OnClick(R.id.btn_set)
    public void clickSet(){
        UserManager.getInstance().setBackground(path);
        Toast.makeText(getActivity(), LocaleController.getString("SaveSuccess", R.string.SaveSuccess),Toast.LENGTH_SHORT).show();
        // Finishes the whole hosting activity instead of popping only this fragment, so the
        // screens behind it in the same activity close too.
        getActivity().finish();
    }

}
