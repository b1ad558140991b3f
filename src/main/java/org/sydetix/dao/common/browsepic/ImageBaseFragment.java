/*
 * Base page for one full-screen image. It inflates the browse layout and binds its views, then
 * lets the subclass set them up before listeners are attached. Photo taps, the transform-out
 * callback and taps on the expired view all close through the host activity, but only when the
 * image can transform out. Alpha changes from the image view fade the black background, and the
 * long press and the save icon call subclass save hooks.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;

public abstract class ImageBaseFragment extends Fragment {

	@BindView(R.id.pv_browse)
	public SmoothImageView photoView;
	@BindView(R.id.pb_browse)
	public ProgressBar mProgressBar;

	@BindView(R.id.layout_chatfile_expired)
	public View mExpiredView;
	@BindView(R.id.tv_chatfile_expired_tip)
	public TextView mInvalidTipView;

	@BindView(R.id.iv_save_img)
	public ImageView mIvSave;

	@BindView(R.id.root_browse)
	public InterceptView rootView;

	/**
	 * When this is false, a long press does nothing but is still consumed.
	 */
	protected boolean saveEnabled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_browse_image, container, false);
		ButterKnife.bind(this, v);

		// initView runs after binding, so subclasses may use the bound views, and it runs before
		// any listener is attached.
		initView();
		bindListeners();
		return v;
	}

	private void bindListeners() {
		photoView.setMinimumScale(1.0f);
		photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				closeImage();
			}


			public void onOutsidePhotoTap() {
				closeImage();
			}
		});
		photoView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
			@Override
			public void onAlphaChange(int alpha) {
				rootView.setBackgroundColor(blendColor(alpha / 255f, Color.BLACK));
			}
		});

		photoView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
			@Override
			public void onTransformOut() {
				closeImage();
			}
		});

		photoView.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (saveEnabled) {
							try {
								// Exceptions from the subclass save are printed and swallowed, and
								// true is returned either way, so no further long-click handling
								// runs.
								saveOnLongPress();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return true;
					}
				});

		mIvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		mExpiredView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeImage();
			}
		});
	}

	private void closeImage() {
		// The host must be a BrowseImageActivity or the cast throws; while the view can't
		// transform out, the close request is ignored.
		if (photoView.canTransformOut()) {
			((BrowseImageActivity) getActivity()).closeViewer();
		}
	}

	protected abstract void initView();

	public void setupTransformIn() {
		photoView.transformIn(new SmoothImageView.OnTransformListener() {
			@Override
			public void onTransformCompleted(SmoothImageView.Status status) {
				// Once the enter animation finishes, the background returns to opaque black
				// whatever earlier fades had set.
				resetBackground();
			}
		});
	}

	protected void resetBackground() {
		rootView.setBackgroundColor(Color.BLACK);
	}

	public void transformOut(SmoothImageView.OnTransformListener listener) {
		// The progress bar and save icon are hidden first so they don't show over the exit
		// animation.
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mIvSave != null && mIvSave.getVisibility() == View.VISIBLE) {
			mIvSave.setVisibility(View.GONE);
		}
		photoView.transformOut(listener);
	}

	public void setBackgroundColorValue(int colorValue) {
		rootView.setBackgroundColor(colorValue);
	}

	// 变透明
	private int blendColor(float ratio, int color) {
		// 透明度
		int alpha = Math.min(0xFF, Math.max(0, (int) (ratio * 0xFF)));
		// Keeps the colour's RGB and puts the clamped alpha in the top byte; for example, alpha
		// 128 gives a ratio of about 0.502, which maps back to 128, so black becomes 0x80000000.
		return alpha << 24 | (0x00FFFFFF & color);
	}


	protected abstract void saveOnLongPress();

	protected abstract void saveImage();
}
