/*
 * Drives a form for creating a goods item or editing an existing one, with a cover image, up to
 * four detail images, a title, a description, a price and a bean count. Whether arguments are
 * present decides the mode once in initData. The isEditing flag set there then routes every later
 * picker result, delete and submit into either addGoodsReq with addDetailPhotos or editGoodsReq
 * with editDetailPhotos. Picker callbacks store local paths, and submitGoods validates the form,
 * uploads on an io thread any image whose value does not start with http, swaps in the remote URL
 * and sends the request. A single Integer result comes back on the main thread, where 0 returns to
 * the manage screen and anything else shows a toast, and leaving by back or home asks for
 * confirmation before popping the back stack.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.dialogs.mall.MallActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.PriceEditText;

/**
 * Its views are injected by ButterKnife in initView, so every bound field below is null until that
 * call has run.
 */
public class MallAddThirdFragment extends BaseFragment {

    /**
     * The cover uses the same trio of views as each detail slot: the image, an add button shown
     * while the slot is empty, and a delete button shown while it is filled.
     */
    @BindView(R.id.img_mall_add_icon_cover)
    ImageView mIconCover;
    @BindView(R.id.img_mall_add_icon_cover_add)
    ImageView mIconCoverAdd;
    @BindView(R.id.img_mall_add_icon_cover_del)
    ImageView mIconCoverDel;
    /**
     * Each detail slot a to d swaps its add and delete buttons whenever it is filled or cleared,
     * and the slot letter matches map index 0 to 3 in the photo maps.
     */
    @BindView(R.id.img_mall_add_icon_detail_a)
    ImageView mIconDetail_a;
    @BindView(R.id.img_mall_add_icon_detail_add_a)
    ImageView mIconDetailAdd_a;
    @BindView(R.id.img_mall_add_icon_detail_del_a)
    ImageView mIconDetailDel_a;
    @BindView(R.id.img_mall_add_icon_detail_b)
    ImageView mIconDetail_b;
    @BindView(R.id.img_mall_add_icon_detail_add_b)
    ImageView mIconDetailAdd_b;
    @BindView(R.id.img_mall_add_icon_detail_del_b)
    ImageView mIconDetailDel_b;
    @BindView(R.id.img_mall_add_icon_detail_c)
    ImageView mIconDetail_c;
    @BindView(R.id.img_mall_add_icon_detail_add_c)
    ImageView mIconDetailAdd_c;
    @BindView(R.id.img_mall_add_icon_detail_del_c)
    ImageView mIconDetailDel_c;
    @BindView(R.id.img_mall_add_icon_detail_d)
    ImageView mIconDetail_d;
    @BindView(R.id.img_mall_add_icon_detail_add_d)
    ImageView mIconDetailAdd_d;
    @BindView(R.id.img_mall_add_icon_detail_del_d)
    ImageView mIconDetailDel_d;
    /**
     * Slots b, c and d sit in their own layouts so each can be revealed once the slot before it is
     * filled; slot a has no layout field, so this class never changes its visibility.
     */
    @BindView(R.id.layout_mall_add_detail_b)
    FrameLayout mLayoutDetail_b;
    @BindView(R.id.layout_mall_add_detail_c)
    FrameLayout mLayoutDetail_c;
    @BindView(R.id.layout_mall_add_detail_d)
    FrameLayout mLayoutDetail_d;
    @BindView(R.id.et_mall_add_title)
    EditText mEtTitle;
    @BindView(R.id.tv_mall_add_btn)
    TextView mBtn;
    @BindView(R.id.et_mall_add_remark)
    EditText mEtRemark;
    @BindView(R.id.et_mall_add_price)
    PriceEditText mEtPrice;
    @BindView(R.id.et_mall_add_stock_beans)
    EditText mEtBeans;
    /**
     * Its colour tracks whether the price field holds text, set by the watcher in initData and
     * once by hand in edit mode.
     */
    @BindView(R.id.tv_mall_add_sign)
    TextView mSign;

    /**
     * Request for create mode, built up front; the picker callbacks fill its image fields and
     * submitGoods fills the rest.
     */
    private XLXmallNetworkRequest.AddSelfDefinedGroupGoodsReq addGoodsReq = new XLXmallNetworkRequest.AddSelfDefinedGroupGoodsReq();
    /**
     * Request for edit mode; it stays null unless initData finds arguments, and it is only touched
     * while isEditing is true.
     */
    private XLXmallNetworkRequest.UpdateGroupGoodsReq editGoodsReq;
    /**
     * Set to true only at the end of the edit branch of initData and never reset, so every later
     * choice between the two requests and the two photo maps reads this one value.
     */
    private boolean isEditing = false;
    /**
     * The item being edited, read from the "data" argument; its goodsId is copied into the update
     * request at submit.
     */
    private XLXmallNetworkResponse.GoodsDetail goodsDetail;
    /**
     * Maps detail slot index 0 to 3 to a local path or remote URL, or to an empty string once that
     * slot's delete button is pressed. Iteration follows the order in which each key was first
     * put, and re-putting a key keeps its place: picking slots a and b and then deleting a leaves
     * {0:"", 1:pathB}, which submits as the one-item list [urlB].
     */
    private LinkedHashMap<Integer, String> addDetailPhotos = new LinkedHashMap<>();
    /**
     * The same slot-to-image map for edit mode, seeded in initData with the item's existing detail
     * URLs.
     */
    private LinkedHashMap<Integer, String> editDetailPhotos = new LinkedHashMap<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_add_third, container, false);
        // Binds the annotated fields and the click handler to this inflated view, which initData
        // relies on when it touches the fields.
        ButterKnife.bind(this, view);
        setHideHeaderView(true);
        return view;
    }

    @Override
    public void initData() {
        // Any non-null arguments bundle puts the fragment in edit mode, and the bundle must then
        // carry a GoodsDetail under "data" because its fields are read right away.
        Bundle bundle = getArguments();
        if (bundle != null) {
            setupHeaderView("编辑商品");
            goodsDetail = (XLXmallNetworkResponse.GoodsDetail) bundle.getSerializable("data");
            editGoodsReq = new XLXmallNetworkRequest.UpdateGroupGoodsReq();
            // The existing cover URL is shown and stored as the small photo, while
            // goodsBigPhotoUrl stays unset until a new cover is picked.
            mIconCoverAdd.setVisibility(View.GONE);
            mIconCoverDel.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(getActivity(), goodsDetail.goodsSmallPhotoUrl, mIconCover, 0);
            editGoodsReq.goodsSmallPhotoUrl = goodsDetail.goodsSmallPhotoUrl;
            editGoodsReq.descPhotoUrlList = new ArrayList<>();
            // Each existing detail URL fills the slot with the same index and reveals the next
            // slot's layout, as the picker callbacks do. With three URLs, slots a to c are filled
            // and slot d's layout is revealed but left empty. Only indices 0 to 3 have a slot, so
            // any further URLs are neither shown nor kept in editDetailPhotos.
            for (int i = 0; i < goodsDetail.descPhotoUrlList.size(); i++) {
                if (i == 0) {
                    mIconDetailAdd_a.setVisibility(View.GONE);
                    mIconDetailDel_a.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(getActivity(), goodsDetail.descPhotoUrlList.get(0), mIconDetail_a, 0);
                    mLayoutDetail_b.setVisibility(View.VISIBLE);
                    editDetailPhotos.put(0, goodsDetail.descPhotoUrlList.get(0));
                }
                if (1 == i) {
                    mIconDetailAdd_b.setVisibility(View.GONE);
                    mIconDetailDel_b.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(getActivity(), goodsDetail.descPhotoUrlList.get(1), mIconDetail_b, 0);
                    mLayoutDetail_c.setVisibility(View.VISIBLE);
                    editDetailPhotos.put(1, goodsDetail.descPhotoUrlList.get(1));
                }
                if (2 == i) {
                    mIconDetailAdd_c.setVisibility(View.GONE);
                    mIconDetailDel_c.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(getActivity(), goodsDetail.descPhotoUrlList.get(2), mIconDetail_c, 0);
                    mLayoutDetail_d.setVisibility(View.VISIBLE);
                    editDetailPhotos.put(2, goodsDetail.descPhotoUrlList.get(2));
                }
                // The last slot has no following layout to reveal.
                if (3 == i) {
                    mIconDetailAdd_d.setVisibility(View.GONE);
                    mIconDetailDel_d.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(getActivity(), goodsDetail.descPhotoUrlList.get(3), mIconDetail_d, 0);
                    editDetailPhotos.put(3, goodsDetail.descPhotoUrlList.get(3));
                }
            }
            mEtTitle.setText(goodsDetail.goodsName);
            mEtRemark.setText(goodsDetail.description);
            // The price is filled before the TextWatcher is attached below, so the watcher never
            // sees this text and the sign's colour has to be set here by hand.
            mSign.setTextColor(getResources().getColor(R.color.red));
            mEtPrice.setText(LocaleController.formatAmount(goodsDetail.price));
            mEtBeans.setText(String.valueOf(goodsDetail.goldenbeanNum));
            mBtn.setText("确认编辑");
            isEditing = true;
        } else {
            setupHeaderView("新增商品");
            mBtn.setText("确认新增");
        }
        // The picker is a shared instance, so these settings hold for every openPicker call this
        // fragment makes: no camera entry, preview on and no cropping.
        ImagePicker.getInstance().setShowCamera(false);
        ImagePicker.getInstance().setPreview(true);
        ImagePicker.getInstance().setCrop(false);
        // Keeps the sign's colour in step with the price field: the divider colour while it is
        // empty, red otherwise.
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mSign.setTextColor(getResources().getColor(R.color.divider));
                } else {
                    mSign.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * One handler for all add, delete and submit buttons, dispatched on the view id. Each add case
     * opens the picker and, only if at least one image comes back, uses the first, shows its small
     * path and stores it where isEditing points. Each delete case clears the image, swaps the
     * buttons back and stores an empty string rather than removing the key, so the slot keeps its
     * place in the map's order.
     */
    @OnClick({R.id.img_mall_add_icon_cover_add, R.id.img_mall_add_icon_cover_del, R.id.img_mall_add_icon_detail_add_a, R.id.img_mall_add_icon_detail_add_b
            , R.id.img_mall_add_icon_detail_add_c, R.id.img_mall_add_icon_detail_add_d,
            R.id.img_mall_add_icon_detail_del_a, R.id.img_mall_add_icon_detail_del_b
            , R.id.img_mall_add_icon_detail_del_c, R.id.img_mall_add_icon_detail_del_d,
            R.id.tv_mall_add_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_mall_add_icon_cover_add:
                ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        // A null or empty result leaves the slot and every stored value unchanged.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        mIconCoverAdd.setVisibility(View.GONE);
                        mIconCoverDel.setVisibility(View.VISIBLE);
                        // The small path is shown and stored; the big path is kept only for the
                        // cover, where submit passes it to the upload.
                        ImageLoader.getInstance().display(getActivity(), result.get(0).smallPath, mIconCover, 0);
                        if (isEditing) {
                            editGoodsReq.goodsSmallPhotoUrl = result.get(0).smallPath;
                            editGoodsReq.goodsBigPhotoUrl = result.get(0).bigPath;
                        } else {
                            addGoodsReq.goodsSmallPhotoUrl = result.get(0).smallPath;
                            addGoodsReq.goodsBigPhotoUrl = result.get(0).bigPath;
                        }
                    }
                });
                break;
            case R.id.img_mall_add_icon_cover_del:
                // Emptying the small photo URL is what makes submit reject the form until a new
                // cover is picked.
                mIconCover.setImageDrawable(null);
                mIconCoverAdd.setVisibility(View.VISIBLE);
                mIconCoverDel.setVisibility(View.GONE);
                if (isEditing) {
                    editGoodsReq.goodsSmallPhotoUrl = "";
                } else {
                    addGoodsReq.goodsSmallPhotoUrl = "";
                    addGoodsReq.goodsBigPhotoUrl = "";
                }
                break;
            case R.id.img_mall_add_icon_detail_add_a:
                ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        mIconDetailAdd_a.setVisibility(View.GONE);
                        mIconDetailDel_a.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(getActivity(), result.get(0).smallPath, mIconDetail_a, 0);
                        // Filling slot a reveals slot b's layout, so slots appear one at a time in
                        // order.
                        mLayoutDetail_b.setVisibility(View.VISIBLE);
                        if (isEditing) {
                            editDetailPhotos.put(0, result.get(0).smallPath);
                        } else {
                            addDetailPhotos.put(0, result.get(0).smallPath);
                        }
                    }
                });
                break;
            case R.id.img_mall_add_icon_detail_del_a:
                // Clearing a slot neither hides the next slot's layout nor shifts the later images
                // forward.
                mIconDetail_a.setImageDrawable(null);
                mIconDetailAdd_a.setVisibility(View.VISIBLE);
                mIconDetailDel_a.setVisibility(View.GONE);
                if (!isEditing) {
                    addDetailPhotos.put(0, "");
                } else {
                    editDetailPhotos.put(0, "");
                }
                break;
            case R.id.img_mall_add_icon_detail_add_b:
                ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        mIconDetailAdd_b.setVisibility(View.GONE);
                        mIconDetailDel_b.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(getActivity(), result.get(0).smallPath, mIconDetail_b, 0);
                        if (isEditing) {
                            editDetailPhotos.put(1, result.get(0).smallPath);
                        } else {
                            addDetailPhotos.put(1, result.get(0).smallPath);
                        }
                        mLayoutDetail_c.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.img_mall_add_icon_detail_del_b:
                mIconDetail_b.setImageDrawable(null);
                mIconDetailAdd_b.setVisibility(View.VISIBLE);
                mIconDetailDel_b.setVisibility(View.GONE);
                if (!isEditing) {
                    addDetailPhotos.put(1, "");
                } else {
                    editDetailPhotos.put(1, "");
                }
                break;
            case R.id.img_mall_add_icon_detail_add_c:
                ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        mIconDetailAdd_c.setVisibility(View.GONE);
                        mIconDetailDel_c.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(getActivity(), result.get(0).smallPath, mIconDetail_c, 0);
                        if (isEditing) {
                            editDetailPhotos.put(2, result.get(0).smallPath);
                        } else {
                            addDetailPhotos.put(2, result.get(0).smallPath);
                        }
                        mLayoutDetail_d.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.img_mall_add_icon_detail_del_c:
                mIconDetail_c.setImageDrawable(null);
                mIconDetailAdd_c.setVisibility(View.VISIBLE);
                mIconDetailDel_c.setVisibility(View.GONE);
                if (!isEditing) {
                    addDetailPhotos.put(2, "");
                } else {
                    editDetailPhotos.put(2, "");
                }
                break;
            case R.id.img_mall_add_icon_detail_add_d:
                ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        mIconDetailAdd_d.setVisibility(View.GONE);
                        mIconDetailDel_d.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(getActivity(), result.get(0).smallPath, mIconDetail_d, 0);
                        if (isEditing) {
                            editDetailPhotos.put(3, result.get(0).smallPath);
                        } else {
                            addDetailPhotos.put(3, result.get(0).smallPath);
                        }
                    }
                });
                break;
            case R.id.img_mall_add_icon_detail_del_d:
                mIconDetail_d.setImageDrawable(null);
                mIconDetailAdd_d.setVisibility(View.VISIBLE);
                mIconDetailDel_d.setVisibility(View.GONE);
                if (!isEditing) {
                    addDetailPhotos.put(3, "");
                } else {
                    editDetailPhotos.put(3, "");
                }
                break;
            case R.id.tv_mall_add_btn:
                // Validation runs first, and nothing is sent if any check fails.
                submitGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form, then uploads images and sends the create or the update request depending
     * on isEditing. Checks run in order: cover, at least one non-empty detail image, title,
     * description, positive price. The first check that fails shows a toast and returns. Both
     * branches report through one Integer, which is -1 when an image upload fails and otherwise
     * the response's errorCode.
     */
    private void submitGoods() {
        // The whole submission is skipped whenever isFastClick returns true.
        if (!DensityUtils.isFastClick()) {
            if (!isEditing) {
                if (TextUtils.isEmpty(addGoodsReq.goodsSmallPhotoUrl)) {
                    Toast.makeText(getActivity(), "请选择封面图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least one slot must hold a non-empty value, and slots that were picked and
                // then deleted count as empty.
                boolean iconIsEmpty = true;
                for (String photo : addDetailPhotos.values()) {
                    if (!TextUtils.isEmpty(photo)) {
                        iconIsEmpty = false;
                        break;
                    }
                }
                if (iconIsEmpty) {
                    Toast.makeText(getActivity(), "至少选择一张详情图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Title and description are trimmed, so text made only of whitespace counts as
                // empty and the stored values carry no surrounding spaces.
                String title = mEtTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getActivity(), "请输入商品标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                String remark = mEtRemark.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(getActivity(), "请输入商品介绍", Toast.LENGTH_SHORT).show();
                    return;
                }
                String price = mEtPrice.getText().toString();
                // A price that parses to zero or less is rejected along with an empty one, so "0"
                // fails this check.
                if (TextUtils.isEmpty(price) || AmountConverter.parseAmount(price) <= 0L) {
                    Toast.makeText(getActivity(), "请输入商品价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                String beans = mEtBeans.getText().toString();
                // An empty bean field is sent as zero.
                if (TextUtils.isEmpty(beans)) {
                    beans = "0";
                }
                // The host activity must be a MallActivity, since the group id is read from it
                // through this cast.
                addGoodsReq.groupId = ((MallActivity) getActivity()).getGroupId();
                addGoodsReq.goodsName = title;
                addGoodsReq.displayType = 0;
                addGoodsReq.goodsDescription = remark;
                // parseAmount runs again here to get the long value stored in the request.
                addGoodsReq.price = AmountConverter.parseAmount(price);
                addGoodsReq.goldenbeanNum = Long.valueOf(beans);
                showLoadingProgressDialog(false, false, "提交中...");
                // The uploads and the send run inside subscribe on an io thread, and the result is
                // handled on the main thread. Every path emits exactly one value and then
                // completes: -1 after a failed cover or detail upload, otherwise the server's
                // errorCode from the network callback.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                        // Local cover paths are uploaded first and replaced by their remote URL
                        if (!addGoodsReq.goodsSmallPhotoUrl.startsWith("http")) {
                            // The cover upload receives the small path and the big path. On
                            // success the small URL is replaced by the URL built from the big
                            // path, so a later retry finds an http URL and skips this upload.
                            boolean coverResult = AvatarHelper.getInstance().uploadFile(addGoodsReq.goodsSmallPhotoUrl, addGoodsReq.goodsBigPhotoUrl);
                            if (coverResult) {
                                addGoodsReq.goodsSmallPhotoUrl = AvatarHelper.getInstance().getAvatarUrl(true, addGoodsReq.goodsBigPhotoUrl);
                            } else {
                                emitter.onNext(-1);
                                emitter.onComplete();
                                return;
                            }
                        }
                        // detailResult ends false only if an upload failed, and that failure also
                        // stops the loop at that slot.
                        boolean detailResult = true;
                        ArrayList<String> urlList = new ArrayList<>();
                        // Empty values from deleted slots are skipped, so the list holds only
                        // filled slots, in the map's key order. Putting a new value under an
                        // existing key inside this loop is not a structural change to the
                        // LinkedHashMap, so the iteration is not disturbed.
                        for (Map.Entry<Integer, String> entry : addDetailPhotos.entrySet()) {
                            String url = entry.getValue();
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }
                            // Values that already start with http, such as ones uploaded during an
                            // earlier attempt that failed later on, go straight into the list.
                            if (url.startsWith("http")) {
                                urlList.add(url);
                            } else {
                                // The upload key is the text after the last slash, so
                                // "/sdcard/pics/img_01.jpg" gives "img_01.jpg". A path without any
                                // slash gives lastIndexOf -1, which makes the whole path the key.
                                String key = url.substring(url.lastIndexOf("/") + 1, url.length());
                                detailResult = AvatarHelper.getInstance().uploadFile(url, key);
                                if (!detailResult) {
                                    break;
                                } else {
                                    // Storing the remote URL back into the map means a retry after
                                    // a later failure will not upload this image again.
                                    addDetailPhotos.put(entry.getKey(), AvatarHelper.getInstance().getAvatarUrl(true, key));
                                    urlList.add(AvatarHelper.getInstance().getAvatarUrl(true, key));
                                }
                            }
                        }
                        if (detailResult) {
                            addGoodsReq.descPhotoUrlList = urlList;
                        } else {
                            emitter.onNext(-1);
                            emitter.onComplete();
                            return;
                        }
                        // errorCode is passed through unchanged, and the subscriber below tells it
                        // apart from the local -1.
                        XLXmallNetworkClient.send(addGoodsReq, new XLXmallNetworkCallback() {
                            @Override
                            public void onResponse(XLXmallNetworkResponse response) {
                                emitter.onNext(response.errorCode);
                                emitter.onComplete();
                            }
                        });
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            // The chain is bound to the fragment's DESTROY event, so once the
                            // fragment is destroyed the result is dropped and this callback does
                            // not run. Otherwise it hides the loading dialog for every outcome.
                            @Override
                            public void accept(Integer result) throws Exception {
                                hideLoadingProgressDialog();
                                // -1 marks an image upload failure, other values are server error codes
                                if (result == 0) {
                                    // On success an "addGroupGoods" event is posted on the default
                                    // EventBus, and the activity switches to the fragment tagged
                                    // with MallManageFragment's simple name.
                                    Toast.makeText(getActivity(), "新增商品成功!", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post("addGroupGoods");
                                    ((MallActivity) getActivity()).showFragmentByTag(MallManageFragment.class.getSimpleName(), true);
                                } else if (-1 == result) {
                                    Toast.makeText(getActivity(), "上传图片失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                                } else if (1879113730 == result) {
                                    Toast.makeText(getActivity(), "添加的商品超过上限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "新增商品失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                // Edit mode repeats the same checks and upload steps against editGoodsReq and
                // editDetailPhotos, and also sets goodsId from goodsDetail.
                if (TextUtils.isEmpty(editGoodsReq.goodsSmallPhotoUrl)) {
                    Toast.makeText(getActivity(), "请选择封面图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean iconIsEmpty = true;
                for (String photo : editDetailPhotos.values()) {
                    if (!TextUtils.isEmpty(photo)) {
                        iconIsEmpty = false;
                        break;
                    }
                }
                if (iconIsEmpty) {
                    Toast.makeText(getActivity(), "至少选择一张详情图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = mEtTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getActivity(), "请输入商品标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                String remark = mEtRemark.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(getActivity(), "请输入商品介绍", Toast.LENGTH_SHORT).show();
                    return;
                }
                String price = mEtPrice.getText().toString();
                if (TextUtils.isEmpty(price) || AmountConverter.parseAmount(price) <= 0L) {
                    Toast.makeText(getActivity(), "请输入商品价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                String beans = mEtBeans.getText().toString();
                if (TextUtils.isEmpty(beans)) {
                    beans = "0";
                }
                editGoodsReq.groupId = ((MallActivity) getActivity()).getGroupId();
                editGoodsReq.goodsId = goodsDetail.goodsId;
                editGoodsReq.goodsName = title;
                editGoodsReq.displayType = 0;
                editGoodsReq.goodsDescription = remark;
                editGoodsReq.price = AmountConverter.parseAmount(price);
                editGoodsReq.goldenbeanNum = Long.valueOf(beans);
                showLoadingProgressDialog("提交中...");
                // Same upload-then-send sequence as create mode. A cover kept from initData is
                // sent with its stored URL whenever that URL starts with http, and only a cover
                // whose value does not start with http goes through the upload.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                        // Local cover paths are uploaded first and replaced by their remote URL
                        if (!editGoodsReq.goodsSmallPhotoUrl.startsWith("http")) {
                            boolean coverResult = AvatarHelper.getInstance().uploadFile(editGoodsReq.goodsSmallPhotoUrl, editGoodsReq.goodsBigPhotoUrl);
                            if (coverResult) {
                                editGoodsReq.goodsSmallPhotoUrl = AvatarHelper.getInstance().getAvatarUrl(true, editGoodsReq.goodsBigPhotoUrl);
                            } else {
                                emitter.onNext(-1);
                                emitter.onComplete();
                                return;
                            }
                        }
                        boolean uploadResult = true;
                        ArrayList<String> urlList = new ArrayList<>();
                        for (Map.Entry<Integer, String> entry : editDetailPhotos.entrySet()) {
                            String url = entry.getValue();
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }
                            if (url.startsWith("http")) {
                                urlList.add(url);
                            } else {
                                String key = url.substring(url.lastIndexOf("/") + 1, url.length());
                                // Only values not starting with http reach this call; any other
                                // value is added to the list as it is.
                                uploadResult = AvatarHelper.getInstance().uploadFile(url, key);
                                if (!uploadResult) {
                                    break;
                                } else {
                                    // The remote URL replaces the local path in the map, so a
                                    // retry skips this image.
                                    editDetailPhotos.put(entry.getKey(), AvatarHelper.getInstance().getAvatarUrl(true, key));
                                    urlList.add(AvatarHelper.getInstance().getAvatarUrl(true, key));
                                }
                            }
                        }
                        if (uploadResult) {
                            editGoodsReq.descPhotoUrlList = urlList;
                        } else {
                            emitter.onNext(-1);
                            emitter.onComplete();
                            return;
                        }
                        XLXmallNetworkClient.send(editGoodsReq, new XLXmallNetworkCallback() {
                            @Override
                            public void onResponse(XLXmallNetworkResponse response) {
                                emitter.onNext(response.errorCode);
                                emitter.onComplete();
                            }
                        });
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            // Unlike create mode, edit mode has no special case for any server
                            // code, so every non-zero code other than -1 shows the generic edit
                            // failure toast.
                            @Override
                            public void accept(Integer result) throws Exception {
                                hideLoadingProgressDialog();
                                if (result == 0) {
                                    Toast.makeText(getActivity(), "编辑商品成功!", Toast.LENGTH_SHORT).show();
                                    // The same "addGroupGoods" event is posted after an edit as
                                    // after a create.
                                    EventBus.getDefault().post("addGroupGoods");
                                    ((MallActivity) getActivity()).showFragmentByTag(MallManageFragment.class.getSimpleName(), true);
                                } else if (-1 == result) {
                                    Toast.makeText(getActivity(), "上传图片失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "编辑商品失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * The home button asks for confirmation first. The back stack is popped only from the dialog's
     * confirm callback, and super's result is returned either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        ((BaseActivity) getActivity()).popBackStack();
                    }
                });
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true consumes the back press, so the fragment is left only when the user confirms
     * in the dialog.
     */
    @Override
    public boolean onBackPressed() {
        showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed first, and popping the back stack relies on the host
                // extending BaseActivity.
                dismissDialog();
                ((BaseActivity) getActivity()).popBackStack();
            }
        });
        return true;
    }
}
