/*
 * Shows the user from UserManager in a full-width dialog: avatar, nickname and a QR code drawn
 * from the user's qrcodeString. onCreate sets the content and binds views before anything reads
 * them, then widens the window. A config check delivers its result later and may reveal the
 * disable-tip layout when the user config has adding by QR code turned off.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;

public class MyQrCodeDialog extends Dialog {

    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.img_qrcode)
    ImageView imgQrcode;
    @BindView(R.id.layout_disable_tip)
    View mLayoutDisableTip;

    private Context context;

    public MyQrCodeDialog(Context context) {
        super(context, R.style.TransparentBGDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // The width is changed after initView's setContentView, once the window holds its content.
        adjustWindowWidth();
    }

    private void initView() {
        setContentView(R.layout.dialog_my_qrcode);
        // Binding must follow setContentView, since every line below reads a bound view.
        ButterKnife.bind(this);

        User user = UserManager.getInstance().toUser();
        AvatarLoader.loadAvatar(imgIcon, user.smallAvatarUrl, R.drawable.default_user_icon);
        tvNick.setText(user.nickName);
        generateQrCode(imgQrcode, user.qrcodeString);
        checkDisableTip();
    }

    private void checkDisableTip() {
        ConfigRefresher.getFindMeByPhoneNumberConfig()
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new ConsumerObserver() {
                           @Override
                           public void onNext(Object object) {
                               handleErrorCode((Integer) object);
                           }

                           public void handleErrorCode(Integer code) {
                               // Only code 0 is acted on. With any other code, or with no config,
                               // the tip keeps the visibility the layout gave it, and it is never
                               // hidden here.
                               if (code == 0) {
                                   UserConfig config = UserManager.getInstance().getUserConfig();
                                   if (config != null && !config.addMeByQrcodeFlag) {
                                       mLayoutDisableTip.setVisibility(View.VISIBLE);
                                   }
                               }
                           }
                       });
    }

    private void adjustWindowWidth() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams wlp = dialogWindow.getAttributes();

            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(wlp);
        }
    }

    private void generateQrCode(ImageView imageView, final String qrcodeStr) {
        // A null or empty string leaves the image view unchanged.
        if (!TextUtils.isEmpty(qrcodeStr)) {
            int width = 600;
            int height = 600;
            // generate qr code bitmap
            HashMap<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 keeps a one-module quiet zone around the code inside the 600 by 600
            // image.
            hints.put(EncodeHintType.MARGIN, 1);
            // If encoding throws, the exception is caught and the image view is left as it was.
            try {
                BitMatrix bitMatrix = new MultiFormatWriter().encode(qrcodeStr, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row by row, so module (x, y) goes to index y * width + x; x =
                // 5, y = 2 gives 2 * 600 + 5 = 1205.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Set modules become opaque black and clear ones opaque white, in ARGB
                            // form.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A stride equal to width matches the row-by-row layout of the pixels array.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                imageView.setImageBitmap(bitmap);
            } catch (Exception ex) {
            }
        }
    }
}
