/*
 * Shows one money transfer and lets the user act on it. onCreate reads the transfer and its server
 * status from the launching intent and maps that status to a display state from 0 to 4.
 * refreshViews then sets the icon, texts, tip link and button for that state, and for whether the
 * current user sent or receives the transfer. Tip links and the button lead to resend, refund or
 * receive requests. When a refund or receive succeeds, the new status and time are written back
 * into the fields and refreshViews redraws the same screen. ButterKnife.bind must fill the view
 * fields before any of this touches a view.
 */
package org.sydetix.dao.money.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;

public class TransferDetailActivity extends BaseActivity {

  /**
   * Each view field is set by TransferDetailActivity_ViewBinding during ButterKnife.bind in
   * onCreate. It stays null before that call and is nulled again on unbind.
   */
  @BindView(R.id.header_bar)
  Toolbar mToolbar;
  @BindView(R.id.iv_transfer_detail_icon)
  ImageView mIvIcon;
  @BindView(R.id.tv_transfer_detail_state)
  TextView mTvState;
  @BindView(R.id.tv_transfer_detail_waiting)
  TextView mTvWaiting;
  @BindView(R.id.tv_transfer_detail_price)
  TextView mTvPrice;
  @BindView(R.id.btn_transfer_detail_confirm)
  Button mBtnConfirm;
  @BindView(R.id.tv_transfer_detail_tip)
  TextView mTvTip;
  @BindView(R.id.tv_transfer_detail_time1)
  TextView mTvTimeTop;
  @BindView(R.id.tv_transfer_detail_time2)
  TextView mTvTimeBottom;

  /**
   * Decides which of the two branches in updateStatusViews runs. It starts true and is replaced by
   * comparing the transfer's senderId with the current uin whenever the "extra" transfer is
   * present.
   */
  private boolean isSender = true;
  // 0: just sent, 1: received, 2: waiting to be received, 3: refunded after expiry, 4: refunded
  private byte transferState = 0;
  /**
   * Stays empty when no transfer arrives in the intent. The format strings that take the peer's
   * name then receive an empty string.
   */
  private String peerName = "";
  private float price = 0;
  /**
   * sendTime feeds the top time line. endTime feeds the bottom line, as a receive time in state 1
   * and as a refund time in states 3 and 4, and successful refund or receive responses overwrite
   * it.
   */
  private long sendTime = 0;
  private long endTime = 0;
  /**
   * The other party of the transfer: the destination when the current user sent it, otherwise the
   * sender. Only the display-name lookup uses it.
   */
  private long peerUin;
  /**
   * Source of transferId for the resend, refund and receive requests. It is null when the intent
   * lacks "extra".
   */
  private SGMediaObject.Transfer transfer;
  /**
   * Holds the server status. Refund and receive results only update the screen while this is
   * non-null, because they write the new status into it before remapping.
   */
  private RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp transferInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transfer_detail);
    ButterKnife.bind(this);

    // Runs first because initToolbar and refreshViews both read transferState and isSender, which
    // are set here.
    loadIntentData();
    initToolbar();
    initTipView();
    refreshViews();
  }

  private void initToolbar() {
    // The back arrow appears for every state except 0. The just-sent screen is closed with its
    // Known button instead.
    if (transferState != 0) {
      mToolbar.setNavigationIcon(R.drawable.main_chats_back);
    }
    TextView title = mToolbar.findViewById(R.id.tv_header_title);
    title.setText(R.string.TransferDetail);
    setSupportActionBar(mToolbar);
    // The built-in title is hidden because the header's own tv_header_title shows the text.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  private void loadIntentData() {
    Intent data = getIntent();
    if (data != null) {
      // "result" marks a screen opened right after sending, forcing sender and state 0. A present
      // transfer replaces isSender, and a present "extra2" replaces the state, so state 0 only
      // survives when "extra2" is absent.
      boolean isFromSendTransfer = data.getBooleanExtra("result", false);
      if (isFromSendTransfer) {
        isSender = true;
        transferState = 0;
      }

      transfer = (SGMediaObject.Transfer) data.getSerializableExtra("extra");
      if (transfer != null) {
        // A transfer sent by someone else makes the current user the receiver, which selects the
        // receiver branch of updateStatusViews.
        isSender = transfer.senderId == UserManager.getInstance().getCurrentUin();
        peerUin = isSender ? transfer.destId : transfer.senderId;
        peerName = getPeerDisplayName(peerUin);
        // The server sends the price in thousandths of the displayed unit, so 12345 becomes
        // 12.345; the float division keeps the fraction, and LocaleController.formatAmount decides
        // how it is rounded for display.
        price = (float) transfer.price / 1000;
      }

      transferInfo = data.getParcelableExtra("extra2");
      if (transferInfo != null) {
        // The raw server status is kept in transferInfo and only the mapped display value is
        // stored here. For example, server status 1 becomes state 2, waiting.
        transferState = toTransferState(transferInfo.transferStatus);
        sendTime = transferInfo.transferSendTime;
        endTime = transferInfo.transferEndTime;
      }
    }
  }

  private void initTipView() {
    // Without LinkMovementMethod the clickable spans built by TextLinkUtils would show but not
    // react to taps.
    mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void refreshViews() {
    updateStatusIcon();
    updateStatusViews();
  }

  private void updateStatusIcon() {
    // States 0 and 1 share the complete icon. Any other value leaves whatever icon the layout or a
    // previous call set.
    if (transferState == 0 ||
        1 == transferState) {
      mIvIcon.setImageResource(R.drawable.ic_transfer_complete);
    } else if (2 == transferState) {
      mIvIcon.setImageResource(R.drawable.ic_transfer_waiting);
    } else if (3 == transferState) {
      mIvIcon.setImageResource(R.drawable.ic_transfer_overdue);
    } else if (4 == transferState) {
      mIvIcon.setImageResource(R.drawable.ic_transfer_refund);
    }
  }

  private void updateStatusViews() {
    // Resets visibility first because refreshViews runs again after a refund or receive. Without
    // the reset, the previous state's button or waiting text would stay visible.
    hideActionViews();

    // The currency label is prepended to the amount formatted from the float price, for example
    // the label followed by the formatted 12.345.
    mTvPrice.setText(LocaleController.getString("RMB", R.string.RMB) + LocaleController.formatAmount(price));
    String time = LocaleController.getString("TransferTime", R.string.TransferTime) + LocaleController.formatDateTime(sendTime);
    mTvTimeTop.setText(time);

    if (isSender) {
      // State 0 only comes from the "result" extra. It hides both time lines and the tip, and
      // shows the waiting text and a Known button that simply closes the screen.
      if (transferState == 0) {
        mTvState.setText(R.string.TransferSuccess);
        mTvState.setTextColor(getResources().getColor(R.color.textcolor_transfer_success));
        mTvWaiting.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.GONE);
        mTvTimeBottom.setVisibility(View.GONE);
        mTvTimeTop.setVisibility(View.GONE);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnConfirm.setText(R.string.Known);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
      } else if (2 == transferState) {
        // A sender whose transfer is still waiting gets a tip whose link text opens the resend
        // confirmation. The link text is appended to the end of the tip, and the same string is
        // passed to createStyledSpan as the clickable part.
        mTvState.setText(String.format(LocaleController.getString("WaitingForSomeOneReceive", R.string.WaitingForSomeOneReceive), peerName));
        String clickableText = LocaleController.getString("ResendTransferMsg", R.string.ResendTransferMsg);
        String text = LocaleController.getString("SendRefundTips", R.string.SendRefundTips) + clickableText;
        mTvTip.setText(TextLinkUtils.createStyledSpan(text, clickableText, getResources().getColor(R.color.textcolor_transfer_state_positive), false, new TextLinkUtils.ClickCallback() {
          @Override
          public void onClick(String content, long tag) {
            showResendDialog();
          }
        }));
        mTvTimeBottom.setVisibility(View.GONE);
      } else if (1 == transferState) {
        mTvState.setText(String.format(LocaleController.getString("SomeOneAlreadyReceive", R.string.SomeOneAlreadyReceive), peerName));
        mTvTip.setVisibility(View.GONE);
        String arrivalTime = LocaleController.getString("ReceiveTime", R.string.ReceiveTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      } else if (4 == transferState) {
        // States 4 and 3 read the same for a sender apart from the headline. Both link to the
        // balance page and show the refund time from endTime.
        mTvState.setText(String.format(LocaleController.getString("TransferSendRefundReason", R.string.TransferSendRefundReason), peerName));
        String clickableText = LocaleController.getString("CheckBalance", R.string.CheckBalance);
        String text = LocaleController.getString("AlreadyReturnToBalance", R.string.AlreadyReturnToBalance) + clickableText;
        mTvTip.setText(TextLinkUtils.createStyledSpan(text, clickableText, getResources().getColor(R.color.textcolor_transfer_state_positive), false, new TextLinkUtils.ClickCallback() {
          @Override
          public void onClick(String content, long tag) {
            openBalancePage();
          }
        }));
        String arrivalTime = LocaleController.getString("RefundTime", R.string.RefundTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      } else if (3 == transferState) {
        mTvState.setText(R.string.OverdueRefund);
        String clickableText = LocaleController.getString("CheckBalance", R.string.CheckBalance);
        String text = LocaleController.getString("AlreadyReturnToBalance", R.string.AlreadyReturnToBalance) + clickableText;
        mTvTip.setText(TextLinkUtils.createStyledSpan(text, clickableText, getResources().getColor(R.color.textcolor_transfer_state_positive), false, new TextLinkUtils.ClickCallback() {
          @Override
          public void onClick(String content, long tag) {
            openBalancePage();
          }
        }));
        String arrivalTime = LocaleController.getString("RefundTime", R.string.RefundTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      }
    } else {
      // Receiver branch. It has no case for state 0, so in that state only the price and send time
      // set above are filled.
      if (1 == transferState) {
        mTvState.setText(R.string.TransferAlreadyReceive);
        String clickableText = LocaleController.getString("Money", R.string.Money);
        String text = LocaleController.getString("AlreadySaveIntoYour", R.string.AlreadySaveIntoYour) + clickableText;
        mTvTip.setText(TextLinkUtils.createStyledSpan(text, clickableText, getResources().getColor(R.color.textcolor_transfer_state_positive), false, new TextLinkUtils.ClickCallback() {
          @Override
          public void onClick(String content, long tag) {
            openBalancePage();
          }
        }));
        String arrivalTime = LocaleController.getString("ReceiveTime", R.string.ReceiveTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      } else if (2 == transferState) {
        mTvState.setText(LocaleController.getString("ReadyToReceive", R.string.ReadyToReceive));
        String clickableText = LocaleController.getString("RefundRightNow", R.string.RefundRightNow);
        String text = LocaleController.getString("ReceiveRefundTips", R.string.ReceiveRefundTips) + clickableText;
        mTvTip.setText(TextLinkUtils.createStyledSpan(text, clickableText, getResources().getColor(R.color.textcolor_transfer_state_positive), false, new TextLinkUtils.ClickCallback() {
          @Override
          public void onClick(String content, long tag) {
            showRefundDialog();
          }
        }));
        mTvTimeBottom.setVisibility(View.GONE);
        // Only a waiting receiver sees the button. A tap first asks the wallet API for
        // card-binding information before any receive request is sent.
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showLoading();
            // observeOn moves the result to the main thread because the handler below hides the
            // loader, shows dialogs and toasts.
            WalletPaymentApi.getInfoBeforeBindingCard()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPacketNetworkResponse>() {
                  @Override
                  public void accept(RedPacketNetworkResponse redPacketNetworkResponse) throws Exception {
                    hideLoading();

                    if (ErrorCode.SUCCESS.getErrorCode() == redPacketNetworkResponse.errorCode) {
                      // The cast relies on a successful reply to getInfoBeforeBindingCard being a
                      // GetInfoBeforeBindingCardResp.
                      RedPacketNetworkResponse.GetInfoBeforeBindingCardResp response = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) redPacketNetworkResponse;

                      // the account must be verified before the first card binding
                      if (response.firstBindingFlag) {
                        // With firstBindingFlag set, nothing is received. The dialog either closes
                        // or opens VerifyTipActivity, so the user has to tap the button again
                        // afterwards.
                        showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify), LocaleController.getString("to_verify", R.string.to_verify),
                            LocaleController.getString("Cancel", R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
                              @Override
                              public void onCancel() {
                                dismissConfirmDialog();
                              }
                            }, new ConfirmDialog.LegacyConfirmListener() {
                              @Override
                              public void onConfirm() {
                                dismissConfirmDialog();

                                Intent intent = new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity");
                                startActivity(intent);
                              }
                            });
                      } else {
                        receiveTransfer();
                      }
                    } else {
                      // A failure without a server message falls back to the generic network-error
                      // text. A failure with a message shows that message as is.
                      if (TextUtils.isEmpty(redPacketNetworkResponse.errorMessage)) {
                        Toast.makeText(TransferDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(TransferDetailActivity.this, redPacketNetworkResponse.errorMessage, Toast.LENGTH_SHORT).show();
                      }
                    }
                  }
                });
          }
        });
      } else if (3 == transferState) {
        mTvState.setText(R.string.OverdueRefund);
        mTvTip.setVisibility(View.GONE);
        String arrivalTime = LocaleController.getString("RefundTime", R.string.RefundTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      } else if (4 == transferState) {
        mTvState.setText(R.string.TransferRefund);
        mTvTip.setVisibility(View.GONE);
        String arrivalTime = LocaleController.getString("RefundTime", R.string.RefundTime) + LocaleController.formatDateTime(endTime);
        mTvTimeBottom.setText(arrivalTime);
      }
    }
  }

  /**
   * Sets the common visibility: no waiting text and no button, with the tip and bottom time shown.
   * Each state branch then hides or reveals from this starting point.
   */
  private void hideActionViews() {
    mTvWaiting.setVisibility(View.GONE);
    mBtnConfirm.setVisibility(View.GONE);
    mTvTip.setVisibility(View.VISIBLE);
    mTvTimeBottom.setVisibility(View.VISIBLE);
  }

  /**
   * The balance screen is started by its class name through AppIntent.
   */
  private void openBalancePage() {
    Intent intent = new AppIntent("org.sydetix.dao.money.account.BalanceActivity");
    startActivity(intent);
  }

  private void showRefundDialog() {
    // Only the confirm action has a listener; the cancel listener is null. The peer's name is
    // inserted into the message text.
    showConfirmDialog("", String.format(LocaleController.getString("RefundMsgContent", R.string.RefundContent), peerName),
        LocaleController.getString("Refund", R.string.Refund), LocaleController.getString("Cancel", R.string.Cancel),
        null, new ConfirmDialog.LegacyConfirmListener() {
          @Override
          public void onConfirm() {
            dismissConfirmDialog();
            // Waits 300 ms after the dialog is dismissed. delay emits on RxJava's computation
            // scheduler, so observeOn returns to the main thread before refundTransfer touches
            // views.
            Observable.just("")
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                  @Override
                  public void accept(String s) throws Exception {
                    refundTransfer();
                  }
                });
          }
        });
  }

  private void showResendDialog() {
    showConfirmDialog("", LocaleController.getString("ResendMsgContent", R.string.ResendMsgContent), LocaleController.getString("Resend", R.string.Resend),
        LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
          @Override
          public void onConfirm() {
            dismissConfirmDialog();
            // Same delayed hand-off as the refund dialog, leading to resendTransfer on the main
            // thread.
            Observable.just("")
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                  @Override
                  public void accept(String s) throws Exception {
                    resendTransfer();
                  }
                });
          }
        });
  }

  /**
   * Resending changes no local state. Success only shows a toast, and each known error code gets
   * its own message.
   */
  private void resendTransfer() {
    showLoading();

    RedPacketNetworkRequest.ResendMoneyTransferReq req = new RedPacketNetworkRequest.ResendMoneyTransferReq();
    req.transferId = transfer.transferId;

    RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
      @Override
      public void onResponse(RedPacketNetworkResponse networkResponse) {
        hideLoading();

        // A null response is treated as a busy network, before errorCode is read.
        if (networkResponse == null) {
          Toast.makeText(TransferDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
        } else if (networkResponse.errorCode == 0) {
          Toast.makeText(TransferDetailActivity.this, LocaleController.getString("ResendSuccess", R.string.ResendSuccess), Toast.LENGTH_SHORT).show();
        } else if (networkResponse.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
          Toast.makeText(TransferDetailActivity.this, LocaleController.getString("BeingBlocked", R.string.BeingBlocked), Toast.LENGTH_SHORT).show();
        } else if (networkResponse.errorCode == ErrorCode.ERR_MONEYTRANSFER_EXPIRED.getErrorCode()) {
          showConfirmDialog("", LocaleController.getString("TransferOverdue", R.string.TransferOverdue),
              LocaleController.getString("OK", R.string.OK), null);
        } else if (networkResponse.errorCode == ErrorCode.ERR_MONEYTRANSFER_RECEIVE.getErrorCode()) {
          showConfirmDialog("", LocaleController.getString("TransferComplete", R.string.TransferComplete),
              LocaleController.getString("OK", R.string.OK), null);
        } else if (networkResponse.errorCode == ErrorCode.ERR_MONEYTRANSFER_REFUND.getErrorCode()) {
          showConfirmDialog("", LocaleController.getString("TransferRefund", R.string.TransferRefund),
              LocaleController.getString("OK", R.string.OK), null);
        } else if (networkResponse.errorCode == ErrorCode.ERR_MONEYTRANSFER_RESEND_TIME_INTERVAL.getErrorCode()) {
          // The server rejects resends that come too soon after the last one, and gets its own
          // message.
          showConfirmDialog("", LocaleController.getString("ResendFrequentlyFail", R.string.ResendFrequentlyFail),
              LocaleController.getString("OK", R.string.OK), null);
        } else if (TextUtils.isEmpty(networkResponse.errorMessage)) {
          showConfirmDialog("", LocaleController.getString("ResendFail", R.string.ResendFail),
              LocaleController.getString("OK", R.string.OK), null);
        } else {
          showConfirmDialog("", networkResponse.errorMessage,
              LocaleController.getString("OK", R.string.OK), null);
        }
      }
    });
  }

  private void refundTransfer() {
    // Without a transfer there is no transferId, so nothing is sent and no loader is shown.
    if (transfer != null) {
      showLoading();

      RedPacketNetworkRequest.RefundMoneyTransferReq req = new RedPacketNetworkRequest.RefundMoneyTransferReq();
      req.transferId = transfer.transferId;

      RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
        @Override
        public void onResponse(RedPacketNetworkResponse response) {
          hideLoading();

          if (response == null) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
          } else if (response.errorCode == 0) {
            // On success the returned status and refund time replace the old ones, and the state
            // is remapped and redrawn. For example, status 91 maps to 4, so a receiver then sees
            // the refund headline with refundTime below.
            if (transferInfo != null) {
              // The cast relies on a successful refund reply being a RefundMoneyTransferResp.
              RedPacketNetworkResponse.RefundMoneyTransferResp resp = (RedPacketNetworkResponse.RefundMoneyTransferResp) response;
              transferInfo.transferStatus = resp.transferStatus;
              endTime = resp.refundTime;
              transferState = toTransferState(transferInfo.transferStatus);
              refreshViews();
            }
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_EXPIRED.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferOverdue", R.string.TransferOverdue),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_RECEIVE.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferComplete", R.string.TransferComplete),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_REFUND.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferRefund", R.string.TransferRefund),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (ErrorCode.ERR_PACKET_ACCOUNT_EXCEPTION.getErrorCode() == response.errorCode) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("AccountError", R.string.AccountError), Toast.LENGTH_SHORT).show();
          } else if (response.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("BeingBlocked", R.string.BeingBlocked), Toast.LENGTH_SHORT).show();
          } else if (!TextUtils.isEmpty(response.errorMessage)) {
            Toast.makeText(TransferDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
          } else {
            showConfirmDialog("", LocaleController.getString("RefundFail", R.string.RefundFail),
                LocaleController.getString("OK", R.string.OK), null);
          }
        }
      });
    }
  }

  private void receiveTransfer() {
    // Same guard as refundTransfer: no transfer means no request.
    if (transfer != null) {
      showLoading();

      RedPacketNetworkRequest.ReceiveMoneyTransferReq req = new RedPacketNetworkRequest.ReceiveMoneyTransferReq();
      req.transferId = transfer.transferId;

      RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
        @Override
        public void onResponse(RedPacketNetworkResponse response) {
          hideLoading();

          if (response == null) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
          } else if (response.errorCode == 0) {
            // A successful receive normally returns a status outside 1, 80, 81, 91 and 92, which
            // maps to 1. The screen then switches to the received headline with
            // transferReceiveTime as the receive time.
            if (transferInfo != null) {
              RedPacketNetworkResponse.ReceiveMoneyTransferResp resp = (RedPacketNetworkResponse.ReceiveMoneyTransferResp) response;
              transferInfo.transferStatus = resp.transferStatus;
              endTime = resp.transferReceiveTime;
              transferState = toTransferState(transferInfo.transferStatus);
              refreshViews();
            }
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_EXPIRED.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferOverdue", R.string.TransferOverdue),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_RECEIVE.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferComplete", R.string.TransferComplete),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (response.errorCode == ErrorCode.ERR_MONEYTRANSFER_REFUND.getErrorCode()) {
            showConfirmDialog("", LocaleController.getString("TransferRefund", R.string.TransferRefund),
                LocaleController.getString("OK", R.string.OK), null);
          } else if (ErrorCode.ERR_PACKET_ACCOUNT_EXCEPTION.getErrorCode() == response.errorCode) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("AccountError", R.string.AccountError), Toast.LENGTH_SHORT).show();
          } else if (TextUtils.isEmpty(response.errorMessage)) {
            Toast.makeText(TransferDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(TransferDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  /**
   * Tries three sources in order. First a stranger entry, using its alias when it is non-empty and
   * its nickname otherwise; then the cached dialog's title; then AvatarLoader as the last resort.
   */
  private String getPeerDisplayName(long uin) {
    String name;

    User stranger = ContactManager.getInstance().getStrangerByUin(uin);
    if (stranger != null) {
      name = TextUtils.isEmpty(stranger.alias) ? stranger.nickName : stranger.alias;
    } else {
      LDialog dialog = DialogManager.getInstance().getCachedDialog(uin);
      if (dialog != null) {
        name = dialog.dialogTitle;
      } else {
        name = AvatarLoader.getDisplayName(uin);
      }
    }
    return name;
  }

  // Maps the server transfer status to the display state used by this screen
  private byte toTransferState(byte state) {
    // Server status 1 becomes 2, 80 or 81 become 3, and 91 or 92 become 4. Every other value,
    // including 0, becomes 1, so this mapping never yields state 0.
    if (state == 1) {
      state = 2;
    } else if (state == 80
        || state == 81) {
      state = 3;
    } else if (state == 91
        || state == 92) {
      state = 4;
    } else {
      state = 1;
    }
    return state;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's home arrow returns RESULT_CANCELED and closes the screen. Other items go to
    // the base class.
    switch (item.getItemId()) {
      case android.R.id.home: {
        setResult(RESULT_CANCELED, null);
        finish();
        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }
}
