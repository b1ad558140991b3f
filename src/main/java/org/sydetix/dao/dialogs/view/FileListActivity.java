/*
 * Lets the user pick a .txt file from external storage and returns it to the caller. onCreate
 * binds the views, sets up the toolbar and the list, and starts loadFiles. loadFiles walks the
 * storage tree on an IO thread with the recursive collectTextFiles and delivers the results on the
 * main thread into fileBeans, which the adapter reads. The subscription is tied to the activity's
 * DESTROY event. Tapping a row puts its FileInfo in the result under "result" and finishes with
 * RESULT_OK.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.selection.FileInfo;

public class FileListActivity extends BaseActivity {

	@BindView(R.id.rv_file_list)
	RecyclerView mRvList;
	@BindView(R.id.header_bar)
	protected Toolbar mToolbar;

	/**
	 * Shared between the loader and the adapter; it starts empty and is appended to only on the
	 * main thread.
	 */
	private List<FileInfo> fileBeans = new ArrayList<>();

	private FileAdapter fileAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);
		ButterKnife.bind(this);

		initToolbar();

		setupRecyclerView();

		loadFiles();
	}

	private void initToolbar() {
		mToolbar.setNavigationIcon(R.drawable.main_chats_back);
		((TextView) mToolbar.findViewById(R.id.tv_header_title)).setText(R.string.File);
		setSupportActionBar(mToolbar);
		// The default title is hidden because the toolbar's own TextView shows the heading.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	private void setupRecyclerView() {
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRvList.setLayoutManager(manager);
		fileAdapter = new FileAdapter();
		mRvList.setAdapter(fileAdapter);
	}

	private void loadFiles() {
		// The loading indicator stays up until the result consumer runs.
		showLoading(new String[0]);
		Observable.create(new ObservableOnSubscribe<List<FileInfo>>() {
			@Override
			public void subscribe(ObservableEmitter<List<FileInfo>> e) throws Exception {
				File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
				// The root is listed before the mount check; when storage is not mounted, an empty
				// list is still emitted.
				File[] files = sdDir.listFiles();
				List<FileInfo> fileBeanList = new ArrayList<>();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					collectTextFiles(files, fileBeanList);
				}
				e.onNext(fileBeanList);
			}
		}).compose(this.<List<FileInfo>>bindUntilEvent(ActivityEvent.DESTROY))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<FileInfo>>() {
						@Override
						public void accept(List<FileInfo> fileBeans) throws Exception {
							hideLoading();
							// An empty result only hides the loading indicator; otherwise results
							// are appended and the whole list is redrawn.
							if (fileBeans != null && !fileBeans.isEmpty()) {
								FileListActivity.this.fileBeans.addAll(fileBeans);
								fileAdapter.notifyDataSetChanged();
							}
						}
					});
	}

	/**
	 * Walks depth-first through subdirectories. A null array from listFiles, such as for an
	 * unreadable directory, is skipped. The suffix match is case-sensitive, so "notes.TXT" is left
	 * out.
	 */
	private void collectTextFiles(File[] files, List<FileInfo> fileBeanList) {
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					collectTextFiles(file.listFiles(), fileBeanList);
				} else if (file.getName().endsWith(".txt")) {//判断文件名是否以.txt结尾
					// Bytes are divided by 1024 and shown to three decimals, so 1536 bytes becomes
					// "1.500KB".
					String fileSize = String.format(Locale.US, "%.3f", file.length() / 1024.0) + "KB";
					long fileChangedTime = file.lastModified();
					// Uses the device's default locale for the timestamp text.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String fileModifyedTime = formatter.format(fileChangedTime);

					FileInfo fileBean = new FileInfo();
					fileBean.setFileModifyTime(fileModifyedTime);
					// The full absolute path is stored as the name, and that path is what each row
					// displays.
					fileBean.setFileName(file.getAbsolutePath());
					fileBean.setFileSize(fileSize);
					fileBeanList.add(fileBean);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				isHandled = true;
				break;
			default:
				// Any other item is left to the base class, and its answer is returned.
				isHandled = super.onOptionsItemSelected(item);
				break;
		}
		return isHandled;
	}

	/**
	 * One listener serves all rows, and each row's root view carries its FileInfo as a tag.
	 */
	private class FileAdapter extends RecyclerView.Adapter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_file_item_root:
					FileInfo fileBean = (FileInfo) v.getTag();
					Intent data = new Intent();
					// The caller reads the chosen file from the result intent under the key
					// "result".
					data.putExtra("result", fileBean);
					setResult(RESULT_OK, data);
					finish();
					break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, null, false);
			FileViewHolder fileViewHolder = new FileViewHolder(contentView);
			fileViewHolder.rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_file_item_root);
			fileViewHolder.nameText = (TextView) contentView.findViewById(R.id.tv_file_name);
			fileViewHolder.sizeText = (TextView) contentView.findViewById(R.id.tv_file_size);
			fileViewHolder.modifyTimeText = (TextView) contentView.findViewById(R.id.tv_file_modify_time);
			return fileViewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			FileInfo fileBean = fileBeans.get(position);

			FileViewHolder viewHolder = (FileViewHolder) holder;

			viewHolder.nameText.setText(fileBean.getFileName());
			viewHolder.sizeText.setText(fileBean.getFileSize());
			viewHolder.modifyTimeText.setText(fileBean.getFileModifyTime());

			viewHolder.rootLayout.setTag(fileBean);
			viewHolder.rootLayout.setOnClickListener(this);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public int getItemCount() {
			return fileBeans == null ? 0 : fileBeans.size();
		}

		private class FileViewHolder extends RecyclerView.ViewHolder {

			RelativeLayout rootLayout;
			TextView nameText;
			TextView sizeText;
			TextView modifyTimeText;

			public FileViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
