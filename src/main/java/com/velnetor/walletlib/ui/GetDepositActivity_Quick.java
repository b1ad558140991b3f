/*
 * Runs a withdrawal screen that pays out through the quick-redemption channel. When initData gets
 * a bundle, requestAccountInfo fetches the user's bank cards, balance, remaining quick quota, fee
 * rate and minimum amount. It fills the card row and the province and city rows, and it derives
 * the withdrawal limit maxMoney. The amount watcher and checkAndSubmit rely on those fields and do
 * little, or refuse, until the fetch has succeeded. A valid amount goes through an optional fee
 * confirmation, then the password dialog, and submitDeposit sends the card, amount, area and
 * password. If the quick channel is unavailable, a dialog offers to switch to GetDepositActivity
 * and close this screen.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.InputPwdErrorDialogFragment;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.fragment.PasswordDialogFragment;
import com.velnetor.walletlib.model.AreaInfo;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BankCardInfo;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.ProvinceInfo;
import com.velnetor.walletlib.http.model.QuickRedeemInfo;
import com.velnetor.walletlib.utils.SelectSubBankUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * State is kept in fields that the network callbacks, the dialogs and the click handler all share.
 * selectedIndex, selectedArea and bankCards together decide what submitDeposit sends.
 */
public class GetDepositActivity_Quick extends BaseActivity {
	private ClearEditText moneyEdit;
	private ImageView helpIcon;
	private Dialog selectTypeDialog;
	private View selectTypeView;
	private LinearLayout payTypeContainer;

	LinearLayout addCardLayout, bankCardLayout, provinceLayout, cityLayout;
	TextView tipText, provinceText, cityText, cardNameText, cardTypeText,
			limitText;
	private TextView supBankPromptText;
	ImageView bankIcon;
	Button nextButton;
	/**
	 * Cards from the last successful account fetch. This is null until then, and checkAndSubmit
	 * refuses to continue while it is null or empty.
	 */
	List<BankCardInfo> bankCards;
	/**
	 * Province choices from the account fetch, handed to SelectSubBankUtils for both the province
	 * and the city picker.
	 */
	List<ProvinceInfo> provinceList;
	/**
	 * Bank branch area sent with the withdrawal; when it is null, every area field is sent as an
	 * empty string. It is cleared when the province changes or another card is chosen, and filled
	 * from a card's own province and city data.
	 */
	AreaInfo selectedArea;
	ClearEditText redeemDescEdit;
	/**
	 * Set from the paytype of the last tap in the card list: 5 for an existing card, 4 for the
	 * add-card row.
	 */
	private int selectedType = -1;
	/**
	 * Index into bankCards of the card that is shown and submitted. It keeps the previous card
	 * when the add-card row is tapped.
	 */
	int selectedIndex = 0;
	/**
	 * Static, so the value set by start is shared by every instance. A value of 1 enables the fee
	 * display in onAmountChanged and the fee confirmation in checkAndSubmit. The value is also
	 * forwarded to the server and to GetDepositActivity.
	 */
	static int fromType = 0;
	/**
	 * Read from the bundle under "index" in initData and left at -1 without a bundle. A value of 1
	 * makes province and city mandatory, and submitDeposit sends mode + 1.
	 */
	private int mode = -1;

	/**
	 * 0 opens the province wheel and 1 opens the city wheel in SelectSubBankUtils.showButtomPop.
	 */
	private int pickerType = 0;

	/**
	 * Created once and reused; its listener is attached only when it is created.
	 */
	PasswordDialogFragment passwordDialog;
	/**
	 * Password view handed back by the dialog's onFinish. submitDeposit reads the password from it
	 * and clears it after a rejected attempt.
	 */
	GridPasswordView passwordView;
	/**
	 * Withdrawal limit held as text. It is null before the first successful fetch, which makes
	 * onAmountChanged return at once.
	 */
	String maxMoney;
	double onlineBankingBalance;
	// 最小赎回金额
	double minRedeemMoney;
	/**
	 * Holds whichever two-button dialog was created last; the dialog listeners dismiss through
	 * this field.
	 */
	InputPwdErrorDialogFragment errorDialog;
	/**
	 * Fee rate from the server. It stays 0 until the fetch, which gives a fee of 0.00.
	 */
	double serviceChargeRate = 0;
	/**
	 * True only when the fetch returned at least one card; the over-limit toast while typing is
	 * shown only in that case.
	 */
	boolean hasBankCard = false;

	private TextView overTipText; // 超出额度提示语
	private TextView allMoneyText; // 提现全部金额

	/**
	 * Puts "index" 1 in the extras and records fromType in the static field rather than in the
	 * intent.
	 */
	public static void start(Activity activity, int fromType) {
		Intent intent = new Intent(activity, GetDepositActivity_Quick.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		GetDepositActivity_Quick.fromType = fromType;
	}

	@Override
	public int getLayoutId() {
		return R.layout.jrmf_w_activity_getdeposit_recharge;
	}

	/**
	 * 输入界面View初始化
	 */
	@Override
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		redeemDescEdit = (ClearEditText) findViewById(R.id.cet_get_money_time);
		moneyEdit = (ClearEditText) findViewById(R.id.cet_get_money);
		addCardLayout = (LinearLayout) findViewById(R.id.ll_add_card);
		bankCardLayout = (LinearLayout) findViewById(R.id.ll_bankCard);
		bankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
		cardNameText = (TextView) findViewById(R.id.tv_cardName);
		cardTypeText = (TextView) findViewById(R.id.tv_cardType);
		limitText = (TextView) findViewById(R.id.tv_limit);
		provinceLayout = (LinearLayout) findViewById(R.id.ll_sub_bank_province);
		cityLayout = (LinearLayout) findViewById(R.id.ll_sub_bank_city);
		supBankPromptText = (TextView) findViewById(R.id.tv_sup_bank_prompt);
		overTipText = (TextView) findViewById(R.id.tv_over_tip);
		allMoneyText = (TextView) findViewById(R.id.tv_all_money);

		tipText = (TextView) findViewById(R.id.tv_tip);
		provinceText = (TextView) findViewById(R.id.tv_sub_bank_province);
		cityText = (TextView) findViewById(R.id.tv_sub_bank_city);

		nextButton = (Button) findViewById(R.id.btn_next);
		helpIcon = (ImageView) findViewById(R.id.titleBar_tv_right);
		helpIcon.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_question));
		helpIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 输入界面事件初始化
	 */
	@Override
	public void initListener() {
		titleBar.getIvBack().setOnClickListener(this);
		nextButton.setOnClickListener(this);
		addCardLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		allMoneyText.setOnClickListener(this);
		helpIcon.setOnClickListener(this);

		// Runs after every edit, including the edits this watcher makes itself through setText.
		// Each correction therefore passes through it a second time with the corrected text.
		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The limit and fee display is updated before the text is normalized, so it also
				// sees the raw value that is about to be corrected.
				onAmountChanged(s);

				// 防止小数点输入第二次
				if (s.toString().split("\\.").length > 1) {
					String strSecond = s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length());

					// A second dot is cut off together with everything after it. For "1.2.3",
					// strSecond ends as "3" and the text is cut to its first 5 - 1 - 1 = 3
					// characters, giving "1.2".
					if (strSecond.contains(".")) {
						strSecond = strSecond.substring(strSecond.indexOf(".") + 1, strSecond.length());
						moneyEdit.setText(s.subSequence(0, s.length() - strSecond.length() - 1));
						moneyEdit.setSelection(moneyEdit.getText().toString().length());
					}
				} else if (s.toString().length() == 1) {
					if (s.toString().trim().substring(0).equals(".")) {
						// A leading dot becomes "0." and the caret is placed after it.
						s = "0" + s;
						moneyEdit.setText(s);
						moneyEdit.setSelection(2);
					}

					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							moneyEdit.setText(s.subSequence(0, 1));
							moneyEdit.setSelection(1);
							return;
						}
					}
				} else if (moneyEdit.getText().toString().trim().indexOf(".") < 0) {// 防止整数部分以0开头
					if (s.toString().trim().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							moneyEdit.setText(s.subSequence(0, 1));
							moneyEdit.setSelection(1);
							return;
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 提现金额变化
	 * 
	 * @param s
	 *            最新的输入内容
	 */
	protected void onAmountChanged(CharSequence s) {
		// Nothing is checked until requestAccountInfo has set maxMoney.
		if (StringUtil.isEmpty(maxMoney)) {
			return ;
		}
		// A null result from string2double ends the update.
		Double inputMoneyDouble = StringUtil.string2double(s.toString());
		if (inputMoneyDouble == null) {
			return ;
		}

		// Typing over the limit only warns; checkAndSubmit is what blocks the amount.
		if (inputMoneyDouble > Double.valueOf(maxMoney) && hasBankCard) {
			ToastUtil.showNoWaitToast(this, getString(R.string.jrmf_w_get_deposit_over));
		}

		// Only fromType 1 shows a fee. Below the minimum, the tip is blanked and the button keeps
		// its plain label. Otherwise the tip shows the fee and the button shows the amount left
		// after it. With a rate of 0.005 and an input of 200, the fee is 1.00 and the button shows
		// 199.00.
		if (fromType == 1) {
			if (inputMoneyDouble < minRedeemMoney) { // 如果输入值小于最小赎回金额，则不显示手续费提示
				overTipText.setText("");
				nextButton.setText(getString(R.string.jrmf_w_bt_next));
			} else {
				String serviceCharge = calcServiceCharge(inputMoneyDouble);
				overTipText.setText(String.format(getString(R.string.jrmf_w_charge2), serviceCharge));
				try {
					// The fee is floored to cents before the subtraction and the difference is
					// floored again, so the shown payout is never rounded up.
					double actualMoney = inputMoneyDouble - Double.valueOf(calcServiceCharge(inputMoneyDouble));
					// 格式化金额保留两位小数，向下取整
					DecimalFormat df = new DecimalFormat("0.00");
					df.setRoundingMode(RoundingMode.FLOOR);
					// A fee equal to or above the amount leaves the plain label.
					if (actualMoney > 0) {
						nextButton.setText(String.format(getString(R.string.jrmf_w_sub_actual_amount),
								df.format(actualMoney)));
					} else {
						nextButton.setText(getString(R.string.jrmf_w_bt_next));
					}
				} catch (Exception e) {
					LogUtil.e("tag", "数字转换异常" + e.getMessage());
				}
			}
		}

		return ;

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setTitle("提现");
		// Only a non-null bundle loads anything: it supplies mode under "index" and triggers the
		// first account fetch. With a null bundle, mode stays -1 and maxMoney stays null.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("index");
			supBankPromptText.setVisibility(View.VISIBLE);
			refreshData();
		}
	}

	public void refreshData() {
		// The loading dialog opened here is closed by both callbacks of requestAccountInfo.
		requestAccountInfo();
		DialogDisplay.getInstance().dialogLoading(context, "加载中...");
	}

	/**
	 * 获取账户及提现信息 :http请求
	 */
	public void requestAccountInfo() {
		// The success callback is the only place that fills bankCards, the first-card display,
		// maxMoney, serviceChargeRate, minRedeemMoney and provinceList. A failure only shows the
		// message and leaves those fields as they were.
		HttpManager.getQuickRedeemInfo(context, userId, thirdToken, new OkHttpModelCallBack<QuickRedeemInfo>() {

			@Override
			public void onSuccess(QuickRedeemInfo quickRedeemInfo) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				// The loading dialog is closed first; a finishing screen then skips all view
				// updates.
				if (context.isFinishing()) {
					return;
				}
				if (null == quickRedeemInfo) {
					ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
				} else if (quickRedeemInfo.isSuccess()) {

					// When cards are present, the first card is shown and selected, and both area
					// rows are shown.
					if (quickRedeemInfo.accountList != null && quickRedeemInfo.accountList.size() > 0) {
						bankCards = quickRedeemInfo.accountList;
						addCardLayout.setVisibility(View.GONE);
						bankCardLayout.setVisibility(View.VISIBLE);

						final BankCardInfo firstCard = quickRedeemInfo.accountList.get(0);

						provinceLayout.setVisibility(View.VISIBLE);
						cityLayout.setVisibility(View.VISIBLE);
						// A card already bound to a province and city fills selectedArea from the
						// card and locks both rows so the area cannot be changed. An unbound card
						// leaves the rows clickable.
						if (firstCard.isTransferSuc == 1) { // 银行卡已省市绑定
							// 填充省市信息
							provinceText.setText(firstCard.provinceName);
							cityText.setText(firstCard.cityName);
							if (selectedArea == null) {
								selectedArea = new AreaInfo();
							}
							selectedArea.provinceName = firstCard.provinceName;
							selectedArea.provinceCode = firstCard.provinceCode;
							selectedArea.cityName = firstCard.cityName;
							selectedArea.cityCode = firstCard.cityCode;
							provinceLayout.setClickable(false);
							cityLayout.setClickable(false);
						}
						cardNameText.setText(firstCard.bankName);
						cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des),
								firstCard.bankCardNoDesc));
						if (StringUtil.isNotEmpty(firstCard.logo_url)) {
							ImageLoadUtil.getInstance()
									.loadImage(bankIcon, firstCard.logo_url);
						}
						limitText.setVisibility(View.VISIBLE);
						// The selection is reset to the first card on every refresh, matching the
						// card just shown.
						selectedIndex = 0;
						hasBankCard = true;
					} else {
						// 无银行卡
						addCardLayout.setVisibility(View.VISIBLE);
						bankCardLayout.setVisibility(View.GONE);
						limitText.setVisibility(View.INVISIBLE);
						cityLayout.setVisibility(View.GONE);
						provinceLayout.setVisibility(View.GONE);
						hasBankCard = false;
					}

					redeemDescEdit.setText(quickRedeemInfo.redeemDesc1);
					serviceChargeRate = quickRedeemInfo.serviceCharge;

					// The limit is the smaller of balance and remaining quick quota, e.g. "500.00"
					// and "200.00" give "200.00". An empty balance or quota gives "0.00". bankCards and
					// maxMoney are only set in this success branch, so a non-empty bankCards
					// implies maxMoney is set.
					if (StringUtil.isNotEmpty(quickRedeemInfo.balance)
							&& StringUtil.isNotEmpty(quickRedeemInfo.quickRedeemMoneyLeft)) {
						if (StringUtil.string2double(quickRedeemInfo.balance) < StringUtil
								.string2double(quickRedeemInfo.quickRedeemMoneyLeft)) {
							maxMoney = quickRedeemInfo.balance;
						} else {
							maxMoney = quickRedeemInfo.quickRedeemMoneyLeft;
						}
					} else {
						maxMoney = "0.00";
					}

					limitText.setText(String.format(getString(R.string.jrmf_w_card_limit),
							StringUtil.formatMoney(maxMoney)));

					// 设置限额提示语
					tipText.setText(String.format(getString(R.string.jrmf_w_deposit_tip),
							quickRedeemInfo.maxDayQuickRedeemMoney));

					// Quick redemption counts as unavailable when the online-banking balance or
					// the remaining quota is zero or below. A missing quota counts as 0, so a
					// present balance with no quota opens the switch dialog. No dialog appears
					// when the balance field itself is empty.
					if (StringUtil.isNotEmpty(quickRedeemInfo.onlineBankingBalance)) {
						LogUtil.e("http", "onlineBankingBalance =  "
								+ quickRedeemInfo.onlineBankingBalance);
						onlineBankingBalance = Double
								.valueOf(quickRedeemInfo.onlineBankingBalance); // 网银账户可用余额
						double quickLeft; // 快速赎回剩余可赎金额
						if (StringUtil.isNotEmpty(quickRedeemInfo.quickRedeemMoneyLeft)) {
							quickLeft = Double.valueOf(quickRedeemInfo.quickRedeemMoneyLeft);
						} else {
							quickLeft = 0.0d;
						}
						if (onlineBankingBalance <= 0 || quickLeft <= 0) {
							// 快速赎回不可用， 弹框提示
							showCloseQuickRedeemDialog(String.format(
									getString(R.string.jrmf_w_close_quick_redeem1),
									quickRedeemInfo.maxDayQuickRedeemMoney));
						}
					}

					// An empty minimum keeps the earlier value, which starts at 0.
					if (StringUtil.isNotEmpty(quickRedeemInfo.redeemMin)) {
						minRedeemMoney = Double.valueOf(quickRedeemInfo.redeemMin);
					}

					provinceList = quickRedeemInfo.provinceList;

				} else {
					ToastUtil.showToast(context, quickRedeemInfo.respmsg);
				}
			}

			@Override
			public void onFail(String errMsg) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				ToastUtil.showToast(context, errMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			// Taps that NoDoubleClickUtils judges as repeats are ignored, so one tap cannot submit
			// twice.
			if (NoDoubleClickUtils.isDoubleClick()) {
			} else {
				checkAndSubmit();
			}
		} else if (id == R.id.ll_add_card) {// 添加银行卡
			AddCardFirstActivity.start(GetDepositActivity_Quick.this);
		} else if (id == R.id.ll_bankCard) {// 选择银行卡
			showBankCardDialog();
		} else if (id == R.id.iv_quit) {// 关闭选择银行卡dialog
			selectTypeDialog.dismiss();
		} else if (id == R.id.ll_sub_bank_province) {// 选择省
			// Choosing a province drops any stored area and resets the city text to its
			// placeholder.
			pickerType = 0;
			SelectSubBankUtils.getInstance(GetDepositActivity_Quick.this, provinceList)
					.showButtomPop(pickerType, new SelectSubBankUtils.OnSelectSubBank() {
						@Override
						public void onClick(String provinceName) {
							setSelectedArea(null);
							provinceText.setText(provinceName);
							cityText.setText(getString(R.string.jrmf_w_sub_bank_city));
						}
					});
		} else if (id == R.id.ll_sub_bank_city) {// 选择市
			pickerType = 1;
			// A province text still equal to its placeholder means no province has been picked
			// yet.
			if (provinceText.getText().toString()
					.equals(getString(R.string.jrmf_w_sub_bank_province))) {
				ToastUtil.showToast(GetDepositActivity_Quick.this, "请先选择省");
				return;
			}

			// 加载城市数据
			SelectSubBankUtils.getInstance(GetDepositActivity_Quick.this, provinceList)
					.loadCities(userId, thirdToken, new SelectSubBankUtils.OnSelectSubBank() {
						@Override
						public void onClick(String loaded) {
							// The cities are loaded: the city wheel opens, and confirming a city
							// stores the whole area through setSelectedArea.
							SelectSubBankUtils.getInstance(GetDepositActivity_Quick.this, provinceList)
									.showButtomPop(pickerType, new SelectSubBankUtils.OnSelectSubBank() {
										@Override
										public void onClick(String cityName) {
											cityText.setText(cityName);
										}
									});
						}
					});
		} else if (id == R.id.tv_all_money) {// 提现全部金额
			// Fills in the formatted limit, which also runs the watcher and so updates the fee
			// display. Nothing happens before the limit is loaded.
			if (StringUtil.isNotEmpty(maxMoney)) {
				moneyEdit.setText(StringUtil.formatMoney(maxMoney));
				moneyEdit.setSelection(String.valueOf(maxMoney).length());
			}
		} else if (id == R.id.iv_back) {// 返回
			finish();
		} else if (id == R.id.titleBar_tv_right) {// 帮助
			WebViewActivity.start(context, 288);
		}

	}

	/**
	 * 提交申请
	 */
	private void checkAndSubmit() {

		// Checks run in a fixed order and stop at the first failure with a toast. A card must
		// exist; in mode 1 a province and a city must be chosen; then the amount must be
		// non-empty, must not end in a dot, must be at most maxMoney, above zero and at least the
		// minimum.
		if (bankCards == null || bankCards.size() <= 0) {
			ToastUtil.showToast(context, getString(R.string.jrmf_w_no_card_bind));
			return;
		}
		// Rows still showing their placeholders count as not chosen; the check reads the visible
		// texts, not selectedArea.
		if (mode == 1) {
			String provinceName = provinceText.getText().toString();
			String cityName = cityText.getText().toString();

			if (StringUtil.isEmpty(provinceName)
					|| provinceName.equals(getString(R.string.jrmf_w_sub_bank_province))) {
				ToastUtil.showToast(context, getString(R.string.jrmf_w_no_sel_province));
				return;
			}

			if (StringUtil.isEmpty(cityName)
					|| cityName.equals(getString(R.string.jrmf_w_sub_bank_city))) {
				ToastUtil.showToast(context, getString(R.string.jrmf_w_no_sel_city));
				return;
			}

		}

		String money = moneyEdit.getText().toString().trim();
		if (StringUtil.isEmpty(money)) {
			ToastUtil.showToast(context, getString(R.string.jrmf_w_no_input_amount));
		} else if (money.endsWith(".")) {
			ToastUtil.showToast(context, "金额格式错误");
		} else if (Double.valueOf(money) > Double.valueOf(maxMoney)) {
			ToastUtil.showNoWaitToast(context, getString(R.string.jrmf_w_get_deposit_over));
		} else if (Double.valueOf(money) <= 0) {
			ToastUtil.showToast(context, getString(R.string.jrmf_w_input_amount_error));
		} else if (Double.valueOf(money.trim()) < minRedeemMoney) {
			ToastUtil.showToast(context,
					String.format(getString(R.string.jrmf_w_get_deposit_low10),
							String.valueOf(minRedeemMoney)));
		} else {
			// 判断是否设置密码
			int isHasPwd = SPManager.getInstance().getInt(context, "isHasPwd", -1);
			if (isHasPwd == 0) {
				SetPayPwdActivity.start(context, 7);
				return;
			}
			// fromType 1 asks the user to confirm the fee before the password; other types go
			// straight to the password dialog.
			if (fromType == 1) {
				showChargeTipDialog();
			} else {
				showPasswordDialog();
			}
		}
	}

	/**
	 * 显示手续费提示
	 */
	private void showChargeTipDialog() {
		// The fee is recomputed from the current text rather than reused from the watcher;
		// confirming it opens the password dialog.
		double money = StringUtil.formatMoneyDouble(moneyEdit.getText().toString().trim());
		String serviceCharge = calcServiceCharge(money);
		errorDialog = DialogDisplay.getInstance().dialogLeftAndRight(context,
				String.format(getString(R.string.jrmf_w_charge_tip_dialog), serviceCharge), "取消", "确定",
				new InputPwdErrorDialogFragment.InputPwdErrorListener() {
					@Override
					public void onRight() {
						errorDialog.dismiss();
						showPasswordDialog();
					}

					@Override
					public void onLeft() {
						errorDialog.dismiss();
					}
				});
		errorDialog.show(context.getSupportFragmentManager(), "input_pwd_error");
	}

	/**
	 * 关闭快速赎回
	 */
	private void showCloseQuickRedeemDialog(String content) {
		// The right-hand choice switches to GetDepositActivity with the same fromType and closes
		// this screen; the left one only dismisses the dialog. This runs both when the fetch finds
		// the quick channel empty and when the server answers "T0026".
		errorDialog = DialogDisplay.getInstance().dialogLeftAndRight(context, content, "取消", "普通到账",
				new InputPwdErrorDialogFragment.InputPwdErrorListener() {
					@Override
					public void onRight() {
						errorDialog.dismiss();
						GetDepositActivity.start(GetDepositActivity_Quick.this,
							GetDepositActivity_Quick.fromType);
						finish();
					}

					@Override
					public void onLeft() {
						errorDialog.dismiss();
					}
				});
		errorDialog.show(context.getSupportFragmentManager(), "input_pwd_error");
	}

	/**
	 * 计算手续费
	 * 
	 * @param moneyDouble
	 *            输入的金额
	 * @return 计算后的手续费
	 */
	private String calcServiceCharge(double moneyDouble) {
		// The product of rate and amount is cut, not rounded, to two decimals: a rate of 0.005 on
		// 333 gives 1.665 and returns "1.66". Any formatting exception gives "0.00".
		String serviceCharge = "0.00";
		try {
			double money = serviceChargeRate * moneyDouble;
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.FLOOR);
			LogUtil.e("tag", "手续费=" + money);
			serviceCharge = df.format(money);
		} catch (Exception e) {
			serviceCharge = "0.00";
			LogUtil.e("format serviceCharge exception");
		}

		return serviceCharge;
	}

	/**
	 * 弹出密码框
	 */
	final void showPasswordDialog() {
		// The fragment is built once. Later calls only replace its arguments so it shows the
		// current amount, and the listener set here stays in use.
		if (passwordDialog == null) {
			passwordDialog = new PasswordDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("fromKey", 1);
			bundle.putString("money", moneyEdit.getText().toString().trim());
			passwordDialog.setArguments(bundle);
			passwordDialog.setListener(new PasswordDialogFragment.PasswordDialogListener() {
				@Override
				public void onFinish(GridPasswordView pwdView) {
					// The password view is kept for submitDeposit, which reads the password from
					// it and clears it after a rejected attempt.
					KeyboardUtil.hideKeyboard(context);
					passwordView = pwdView;
					submitDeposit();
				}

				@Override
				public void forgetPwd() {
					GetPwdActivity.start(context, true);
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("fromKey", 1);
			bundle.putString("money", moneyEdit.getText().toString().trim());
			passwordDialog.setArguments(bundle);
		}
		passwordDialog.show(context.getSupportFragmentManager(), "input_pwd");
	}

	/**
	 * 支付密码输入完成，提交提现申请
	 */
	final void submitDeposit() {
		// Uses the card at selectedIndex and the stored area. With no stored area, every area
		// field is sent as an empty string.
		BankCardInfo card = bankCards.get(selectedIndex);
		String provinceCode = selectedArea == null ? "" : selectedArea.provinceCode;
		String provinceName = selectedArea == null ? "" : selectedArea.provinceName;
		String cityCode = selectedArea == null ? "" : selectedArea.cityCode;
		String cityName = selectedArea == null ? "" : selectedArea.cityName;
		String country = selectedArea == null ? "" : selectedArea.country;
		DialogDisplay.getInstance().dialogLoading(this, getString(R.string.jrmf_w_loading), this);
		// mode is sent as mode + 1, so mode 1 becomes 2 and an unset mode of -1 becomes 0.
		HttpManager.applyDeposit(this, userId, thirdToken,
				card.bankCardNo, moneyEdit.getText().toString().trim(), mode + 1,provinceCode, provinceName, cityCode, cityName, country,
				passwordView.getPassWord(), fromType, new OkHttpModelCallBack<BaseModel>() {
					@Override
					public void onSuccess(BaseModel userInfo) {
						DialogDisplay.getInstance().dialogCloseLoading(context);
						if (userInfo == null) {
							ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
						} else if (userInfo.isSuccess()) {

							// An open wallet screen is refreshed so that it reflects the
							// withdrawal.
							MyWalletActivity myWalletActivity = CusActivityManager
									.getInstance().findActivity(MyWalletActivity.class);

							if (myWalletActivity != null) {
								myWalletActivity.refreshData();
							}

							ToastUtil.showToast(context, "提现申请成功");
							passwordDialog.dismiss();
							// The screen closes one second later so the success toast is seen
							// first.
							nextButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);
						} else {
							// Code "T0026" closes the password dialog and offers the switch to the
							// normal channel. Any other refusal keeps the dialog open with the
							// password cleared for a retry.
							if (StringUtil.isNotEmpty(userInfo.respstat) && "T0026".equals(userInfo.respstat)) {
								passwordDialog.dismiss();
								showCloseQuickRedeemDialog(getString(R.string.jrmf_w_close_quick_redeem));
							} else {
								ToastUtil.showToast(context, userInfo.respmsg);
								passwordView.clearPassword();
							}
						}

					}

					@Override
					public void onFail(String errMsg) {
						DialogDisplay.getInstance().dialogCloseLoading(context);
						// A "timeout" message gets its own text; in every failure case the
						// password dialog stays open.
						if ("timeout".equals(errMsg)) {
							ToastUtil.showToast(context, getString(R.string.jrmf_w_get_deposit_timeout));
						} else {
							ToastUtil.showToast(context, errMsg);
						}
					}
				});

	}

	public void showBankCardDialog() {

		// The bottom sheet is built once and kept. Every later call rebuilds its rows, so the
		// check mark follows selectedIndex and the list follows bankCards.
		if (selectTypeDialog == null) {
			selectTypeDialog = new Dialog(context, R.style.Jrmf_w_ActionSheetDialogStyle);
			selectTypeView = LayoutInflater.from(context).inflate(R.layout.jrmf_w_dialog_select_pay_type,
					null);
			payTypeContainer = (LinearLayout) selectTypeView.findViewById(R.id.ll_paytype_container);
			TextView titleView = (TextView) selectTypeView.findViewById(R.id.tv_title);
			titleView.setText(getString(R.string.jrmf_w_select_bank_card));
			selectTypeView.findViewById(R.id.iv_quit).setOnClickListener(this);
			refreshBankCardList();
			WindowManager.LayoutParams wl = selectTypeDialog.getWindow().getAttributes();
			selectTypeDialog.setContentView(selectTypeView);
			Window window = selectTypeDialog.getWindow();// 得到对话框
			window.setGravity(Gravity.BOTTOM); // 设置显示位置
			// The sheet is 300 dp high and as wide as the screen, pinned to the bottom.
			wl.height = ScreenUtil.dp2px(context, 300);
			wl.width = ScreenUtil.getScreenWidth(context);
			window.setAttributes(window.getAttributes()); // 设置生效
		} else {
			refreshBankCardList();
		}

		selectTypeDialog.show();
	}

	/**
	 * 选择银行卡
	 * 
	 */
	private void selectBankCard(int paytype, int curIndex) {
		// paytype 5 with a card index selects that card; paytype 4 with -1 opens the add-card
		// flow. Any different index, including -1, clears the area and resets both texts. Example:
		// with card 0 selected, tapping row 2 clears the area, sets selectedIndex to 2 and shows
		// card 2.
		if (selectedIndex != curIndex) {
			// 切换银行卡，清除省市选择
			setSelectedArea(null);

			provinceText.setText(getString(R.string.jrmf_w_sub_bank_province));
			cityText.setText(getString(R.string.jrmf_w_sub_bank_city));
		}
		// The -1 from the add-card row keeps the current card selected.
		if(curIndex>=0){
			selectedIndex = curIndex;
		}	
		
		
		
		selectTypeDialog.dismiss();
		selectedType = paytype;
		if (selectedType == 4) {
			// 新添加银行卡
			AddCardFirstActivity.start(context);

		} else {
			BankCardInfo selectCard = bankCards.get(curIndex);
			// 填充银行卡信息
			cardNameText.setText(selectCard.bankName);
			cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des),selectCard.bankCardNoDesc));
			if (StringUtil.isNotEmpty(selectCard.logo_url)) {
				ImageLoadUtil.getInstance().loadImage(bankIcon, selectCard.logo_url);
			}
			// A bound card fills and locks the area rows, and an unbound card unlocks them. Either
			// way, the card's own province and city values are copied into selectedArea.
			if (mode == 1) {// 需选择开户行省市
				if (selectCard.isTransferSuc == 1) { // 银行卡已省市绑定
					// 填充省市信息
					provinceText.setText(selectCard.provinceName);
					cityText.setText(selectCard.cityName);
					provinceLayout.setClickable(false);
					cityLayout.setClickable(false);
				} else {
					provinceLayout.setClickable(true);
					cityLayout.setClickable(true);
				}
				if (selectedArea == null) {
					selectedArea = new AreaInfo();
				}
				selectedArea.provinceName = selectCard.provinceName;
				selectedArea.provinceCode = selectCard.provinceCode;
				selectedArea.cityName = selectCard.cityName;
				selectedArea.cityCode = selectCard.cityCode;
			}
		}

	}

	/**
	 * 生成选择银行卡列表View
	 */
	private void refreshBankCardList() {
		// Old rows are removed first so repeated opens don't stack. With no cards the list stays
		// empty, without even the add-card row.
		payTypeContainer.removeAllViews();
		if (bankCards == null || bankCards.size() <= 0) {
			return;
		}
		for (int i = 0; i < bankCards.size(); i++) {
			final int index = i;
			final BankCardInfo bankcard = bankCards.get(i);
			RelativeLayout payLayout = (RelativeLayout) View.inflate(context,
					R.layout.jrmf_w_item_select_pay_type, null);
			RelativeLayout payTypeLayout = (RelativeLayout) payLayout
					.findViewById(R.id.rl_pay_type);
			ImageView selectedView = (ImageView) payLayout.findViewById(R.id.iv_selected);
			ImageView bankCardLogo = (ImageView) payLayout.findViewById(R.id.iv_bankCardLogo);
			TextView cardNameView = (TextView) payLayout.findViewById(R.id.tv_cardName);
			cardNameView.setText(String.format(getString(R.string.jrmf_w_cardname_card_des),
					bankcard.bankName, bankcard.bankCardNoDesc));
			if (StringUtil.isNotEmpty(bankcard.logo_url)) {
				ImageLoadUtil.getInstance().loadImage(bankCardLogo, bankcard.logo_url);
			}
			// Only the row at selectedIndex shows the check mark.
			if (selectedIndex == i) {
				selectedView.setVisibility(View.VISIBLE);
			}
			payTypeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBankCard(5, index);// 5: 选择已有银行卡
				}
			});
			payTypeContainer.addView(payLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtil.dp2px(context, 48));
		}
		// The add-card row always goes last, below every card.
		RelativeLayout cardLayout = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_new_card,
				null);
		RelativeLayout newCardLayout = (RelativeLayout) cardLayout.findViewById(R.id.rl_new_card);
		newCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectBankCard(4, -1);// 4: 添加新银行卡
			}
		});
		payTypeContainer.addView(cardLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtil.dp2px(context, 48));
	}

	/**
	 * Replaces the stored area. Null clears it, so submitDeposit sends empty area fields until
	 * another card or fetch fills it.
	 */
	public void setSelectedArea(AreaInfo areaInfo) {
		selectedArea = areaInfo;
	}

	@Override
	public void onDestroy() {
		// The pickers fetch their helper through SelectSubBankUtils.getInstance with this
		// activity, so its static Destroy is called before the activity is torn down.
		SelectSubBankUtils.Destroy();
		super.onDestroy();
	}

}
