/*
 * Shows the chat background settings screen: a three-column grid of built-in backgrounds plus a
 * row that opens the image picker. initData first reads the stored background into
 * selectedBackground and fills backgroundNames, then attaches the adapter, which reads both fields
 * on every bind. Tapping an unmarked grid tile or picking a gallery image pushes a
 * PreViewBackgroundFragment with the chosen key or file path in its "path" argument. This screen
 * itself never writes the background setting.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;

public class SetupBackgroundFragment extends BaseFragment {

    @BindView(R.id.rl_select_sdcard)
    RelativeLayout mLayoutSelect;
    @BindView(R.id.bg_list)
    RecyclerView mListBg;

    /**
     * Keys of the built-in backgrounds in grid order. The list is null until loadBackgroundData
     * runs, so the adapter must not be attached before then or getItemCount throws.
     */
    private ArrayList<String> backgroundNames;
    /**
     * Key of the background in use. It falls back to "local_background_default" when the user
     * config holds null or an empty string. Each grid key is compared with it to decide the check
     * mark.
     */
    private String selectedBackground;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_setup_bg, container, false);
        // Fills mLayoutSelect and mListBg and wires the select row to clickSelect; both fields
        // stay null until this returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.rl_select_sdcard)
    public void clickSelect() {
        // The picker is set to one image with no camera and no cropping, and the callback only
        // reads the first entry of the result list.
        ImagePicker.getInstance().setShowCamera(false);
        ImagePicker.getInstance().setMultiSelect(false);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().openPicker(getActivity(), pickerCallback);
    }

    // Opens the preview for the first picked image
    private ImagePicker.ImagePickerCallback pickerCallback = new ImagePicker.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<LocalMedia> resultList) {

            PreViewBackgroundFragment previewBgFragment = new PreViewBackgroundFragment();
            Bundle args = new Bundle();
            // Same argument key the grid tiles use, so the preview receives either a gallery file
            // path or a built-in key under "path".
            args.putString("path", resultList.get(0).path);
            previewBgFragment.setArguments(args);
            ((BaseActivity) getActivity()).addFragment(previewBgFragment, PreViewBackgroundFragment.class.getSimpleName());
        }
    };

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("ChatBackground", R.string.ChatBackground));

        // Must run before setupBackgroundList, since the adapter reads backgroundNames and
        // selectedBackground when it binds.
        loadBackgroundData();
        setupBackgroundList();
    }

    private void setupBackgroundList() {
        // Three columns with 5dp of spacing converted to pixels; the six built-in keys fill
        // exactly two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mListBg.setLayoutManager(gridLayoutManager);
        mListBg.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5.0F)));
        mListBg.setAdapter(new BackgroundAdapter());
    }

    private class BackgroundAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return backgroundNames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_chat_bg, parent, false);
            return new BackgroundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ImageView mBgView = holder.itemView.findViewById(R.id.img_bg_view);
            ImageView mSelectView = holder.itemView.findViewById(R.id.img_bg_select);

            // Any key without the "local" prefix takes the image-loading branch. The six built-in
            // keys all start with "local", so they take the resource branch.
            String path = backgroundNames.get(position);
            // Entries not starting with "local" are image paths and always shown as selected
            if (!path.startsWith("local")) {
                ImageLoader.getInstance().display(getActivity(), path, mBgView, R.drawable.local_background_default);
                mSelectView.setVisibility(View.VISIBLE);
            } else {
                // selectedBackground is never null here because loadBackgroundData substitutes the
                // default key. For example, a stored "local_background_two" marks only the third
                // tile.
                if (selectedBackground.equals(path)) {
                    mSelectView.setVisibility(View.VISIBLE);
                } else {
                    mSelectView.setVisibility(View.INVISIBLE);
                }
                mBgView.setImageResource(BubbleStyler.getLocalBackgroundRes(path));

            }

            // The listener is set again on every bind, so a recycled holder never keeps the path
            // of its previous position. The check mark's visibility stands in for selection:
            // tapping the tile already in use does nothing.
            mBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectView.getVisibility() != View.VISIBLE) {
                        PreViewBackgroundFragment previewBgFragment = new PreViewBackgroundFragment();
                        Bundle args = new Bundle();
                        args.putString("path", path);
                        previewBgFragment.setArguments(args);
                        ((BaseActivity) getActivity()).addFragment(previewBgFragment, PreViewBackgroundFragment.class.getSimpleName());
                    }
                }
            });
        }

        private class BackgroundViewHolder extends RecyclerView.ViewHolder {
            public BackgroundViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void loadBackgroundData() {
        selectedBackground = UserManager.getInstance().getUserConfig().background;
        backgroundNames = new ArrayList<>();
        if (TextUtils.isEmpty(selectedBackground)) {
            selectedBackground = "local_background_default";
        }
        // Fixed keys in display order. Each must keep the "local" prefix to be drawn from
        // resources rather than loaded as an image path.
        backgroundNames.add("local_background_default");
        backgroundNames.add("local_background_one");
        backgroundNames.add("local_background_two");
        backgroundNames.add("local_background_three");
        backgroundNames.add("local_background_four");
        backgroundNames.add("local_background_five");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After the back action the item still goes to super, which receives every menu
                // selection.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
