/*
 * Shows the files shared in one chat under two tabs, images/videos and other files, by swapping
 * fragments in a single container. onCreate binds the views, then initFragments reads the dialog
 * id and starting page from the intent, shows the image fragment first and switches to the file
 * tab if page 2 was asked for. Each tab click moves the underline, sets whether the "Choose" menu
 * item is visible and calls showPage. showPage creates each fragment on first use with the dialog
 * id as its argument, then adds it or re-shows it by tag. The menu item toggles choose mode, which
 * reaches only the image fragment. The current page and the menu item are exposed through getters.
 */
package org.sydetix.dao.dialogs.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.view.fragment.ChatFileFileFragment;
import org.sydetix.dao.dialogs.view.fragment.ChatFileImgVideoFragment;
import org.telegram.messenger.LocaleController;

public class ChatFileActivity extends BaseActivity {
	@BindView(R.id.header_bar)
	Toolbar mToolbar;
	@BindView(R.id.tab_chatfile_imgvideo)
	View mTabImgVideo;
	@BindView(R.id.line_chatfile_imgvideo)
	View mLineImgVideoSelected;
	@BindView(R.id.tab_chatfile_file)
	View mTabFile;
	@BindView(R.id.line_chatfile_file)
	View mLineFileSelected;

	/**
	 * The fragment last put on screen; the menu and selection logic compare it with
	 * imgVideoFragment to decide whether choosing applies.
	 */
	private BaseFragment currentFragment;
	private ChatFileImgVideoFragment imgVideoFragment;
	private ChatFileFileFragment fileFragment;

	private long dialogId;
	private int selectedPage;//选择哪个页面(1:图片页；2:文件页)
	private MenuItem rightMenuItem;

	/**
	 * Intent extra key for the starting tab: 2 opens the file tab, and any other value leaves the
	 * image tab showing.
	 */
	public static String EXTRA_INIT_SELECTED_PAGE = "initSelectedPage";

	/**
	 * Whether choose mode is on; flipped by the right menu item and reflected in its title.
	 */
	private boolean choosing = false;

	/**
	 * Localized tab labels, index 0 for images/video and index 1 for files.
	 */
	private String[] titles = new String[]{LocaleController.getString("ImageAndVideo", R.string.ImageAndVideo),
			LocaleController.getString("File", R.string.File)};

	/**
	 * Tab now shown, 1 or 2, kept current by showPage; selectedPage is only the starting request.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatfile);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		setSwipeEnabled(false);
		// Binding has to happen before initFragments, because clickFilePage touches the bound
		// underline views.
		ButterKnife.bind(this);
		initHeader(LocaleController.getString("ChatFiles", R.string.ChatFiles), true);

		initFragments();
	}

	private void initFragments() {
		// Defaults to 0 when the extra is missing; every fragment gets this id in its arguments.
		dialogId = getIntent().getLongExtra("dialogId", 0);
		selectedPage = getIntent().getIntExtra(EXTRA_INIT_SELECTED_PAGE, 1);

		imgVideoFragment = new ChatFileImgVideoFragment();
		Bundle b = new Bundle();
		b.putLong("dialogId", dialogId);
		imgVideoFragment.setArguments(b);
		currentFragment = imgVideoFragment;
		// The image fragment is always added first; with a starting page of 2 it is then replaced
		// through clickFilePage.
		showFragment(R.id.layout_chatfile_container, currentFragment, ChatFileImgVideoFragment.class.getSimpleName());
		if (selectedPage == 2) {
			// The options menu may not exist yet at this point, which is why clickFilePage checks
			// rightMenuItem for null.
			clickFilePage();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.header_right_btn, menu);
		rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
		rightMenuItem.setIcon(null);
		rightMenuItem.setTitle(R.string.Choose);
		// The item shows only while the image fragment is current and has items, so it never
		// appears on the file tab.
		if (currentFragment != null && currentFragment == imgVideoFragment && imgVideoFragment.getItemCount() > 0) {
			rightMenuItem.setVisible(true);
		}else{
			rightMenuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.toolbar_right_icon) {
			// The title flips first, and then the new mode goes to the image fragment only if it
			// is the one on screen.
			setChooseMode(!choosing);
			if (currentFragment != null && currentFragment == imgVideoFragment) {
				imgVideoFragment.setSelectMode(choosing);
			}
		}
		// super is still called after handling, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void setChooseMode(boolean choose) {
		choosing = choose;
		// Before the menu is created only the flag changes; the title is set when the menu is
		// built.
		if (rightMenuItem != null) {
			if (choosing) {
				rightMenuItem.setTitle(LocaleController.getString("CancelChoose", R.string.CancelChoose));
			} else {
				rightMenuItem.setTitle(LocaleController.getString("Choose", R.string.Choose));
			}
		}
	}

	@OnClick(R.id.tab_chatfile_imgvideo)
	public void clickImgVideoPage() {
		mLineImgVideoSelected.setVisibility(View.VISIBLE);
		mLineFileSelected.setVisibility(View.GONE);
		// Visibility is recomputed on every tab switch because the image fragment's item count can
		// change between visits.
		if (imgVideoFragment != null && imgVideoFragment.getItemCount() > 0) {
			rightMenuItem.setVisible(true);
		}else {
			rightMenuItem.setVisible(false);
		}
		showPage(1);
	}

	@OnClick(R.id.tab_chatfile_file)
	public void clickFilePage() {
		mLineFileSelected.setVisibility(View.VISIBLE);
		mLineImgVideoSelected.setVisibility(View.GONE);
		if (rightMenuItem != null) {
			rightMenuItem.setVisible(false);
		}
		showPage(2);
	}

	/**
	 * 展示/创建页面
	 * @param position
	 */
	private void showPage(final int position) {
		// A position other than 1 or 2 leaves the tag empty and currentFragment unchanged. If no
		// fragment is registered under the tag yet, it is put in with replaceFragment; otherwise
		// the existing instance is shown by tag rather than created again.
		currentPage = position;
		String tag = "";
		if (position == 1) {
			if (imgVideoFragment == null) {
				imgVideoFragment = new ChatFileImgVideoFragment();
				Bundle b = new Bundle();
				b.putLong("dialogId", dialogId);
				imgVideoFragment.setArguments(b);
			}
			currentFragment = imgVideoFragment;
			tag = ChatFileImgVideoFragment.class.getSimpleName();
		}else if(position == 2){
			if (fileFragment == null) {
				fileFragment = new ChatFileFileFragment();
				Bundle b = new Bundle();
				b.putLong("dialogId", dialogId);
				fileFragment.setArguments(b);
			}
			currentFragment = fileFragment;
			tag = ChatFileFileFragment.class.getSimpleName();
		}
		if (findFragmentByTag(tag) == null) {
			replaceFragment(currentFragment, tag);
		}else{
			showFragmentByTag(tag, false);
		}
	}

	public MenuItem getRightMenuItem() {
		return rightMenuItem;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
