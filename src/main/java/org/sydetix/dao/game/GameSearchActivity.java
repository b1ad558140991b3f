/*
 * Game search screen: the input box, a clear icon and a cancel label drive whichever result
 * fragment initSearchList chose, through the SearchListener interface. Searches run on an editor
 * action or when the box is cleared, not while typing; typing only shows or hides the clear icon.
 * The ids for the bare @OnClick handlers are set by GameSearchActivity_ViewBinding.
 */
package org.sydetix.dao.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.game.fragment.GameSearchListFragment;
import org.sydetix.dao.game.fragment.GameSearchPromotionListFragment;
import org.sydetix.dao.game.fragment.SearchListener;

/**
 * 游戏搜索
 */
public class GameSearchActivity extends BaseActivity {
    @BindView(R.id.et_search_input) EditText mSearchEdit;
    @BindView(R.id.img_search_del) ImageView mDelIcon;
    @BindView(R.id.tv_search_cancel) TextView mCancel;
    /**
     * Holds either GameSearchPromotionListFragment or GameSearchListFragment, so the rest of the
     * activity does not depend on which one is shown.
     */
    private SearchListener listFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_game);
        ButterKnife.bind(this);
        initSearchHint();
        initSearchList();
    }

    /**
     * 设置搜索框提示文字
     */
    private void initSearchHint() {
        mSearchEdit.setHint(getString(R.string.GameSearch));
    }

    /**
     * 显示搜索的游戏结果列表界面
     */
    private void initSearchList() {
        // Expects the extras to carry an "enterFrom" string: "enterFromPromote" selects the
        // promotion list and any other value selects the general list. The whole bundle is passed
        // to the chosen fragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getString("enterFrom")
            .equals("enterFromPromote")) {
            GameSearchPromotionListFragment fragment = GameSearchPromotionListFragment.newInstance(bundle);
            listFragment = fragment;
            showFragment(R.id.layout_game_list_container, fragment, GameSearchPromotionListFragment.class.getSimpleName());
        } else {
            GameSearchListFragment fragment = GameSearchListFragment.newInstance(bundle);
            listFragment = fragment;
            showFragment(R.id.layout_game_list_container, fragment, GameSearchListFragment.class.getSimpleName());
        }
    }

    /**
     * 取消搜索
     */
    @OnClick
    void onCancelClick() {
        // Tied to tv_search_cancel by the binding; hides the keyboard if it is showing, then
        // closes the screen.
        if (isKeyboardActive(mSearchEdit)) {
            hideKeyboard(mSearchEdit);
        }
        finish();
    }

    /**
     * 清除输入框内容
     */
    @OnClick
    void onDeleteKey() {
        // Tied to img_search_del. Clearing the text also fires onTextChanged, which hides this
        // icon, and the empty search then resets the list.
        mSearchEdit.setText("");
        initSearchHint();
        listFragment.search("");
    }

    @OnTextChanged
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is shown while the box has text and hidden once it is empty.
        if (!TextUtils.isEmpty(s)) {
            mDelIcon.setVisibility(View.VISIBLE);
        } else {
            mDelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索手游列表
     */
    @OnEditorAction
    public boolean search(TextView textView, int actionId, KeyEvent event) {
        // Searches the typed text on every editor action, whatever the action id or key event, and
        // returning true marks the action as handled.
        String text = textView.getText()
            .toString();
        listFragment.search(text);
        return true;
    }
}
