/*
 * Exposes account, profile, bank card and cache operations to the settings layer. Most methods
 * return an RxJava Observable whose subscribe step builds an XLUserRpc protobuf request, sends it
 * through SocketManager and emits the result from the ProtoCallback. Bank card methods instead
 * hand a RedPacketNetworkRequest to RedPacketHttpClient and report through the caller's
 * RedPacketCallback. Phone, language code and uin come from UserManager's current user config.
 * Passwords go through CryptoUtils.encrypt before being sent, and uploadAvatar also writes avatar
 * files through FilePathManager and updates UserManager and DialogManager once the server accepts
 * them.
 */
package org.sydetix.dao.setting.service;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.entity.BankCardEntity;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.xlnet.XLUserRpc;

public class AccountService {
	/**
	 * Lazily created single instance, shared by every caller of getInstance.
	 */
	private static AccountService instance;

	/**
	 * The outer null check skips the lock once the instance exists; the inner check inside the
	 * lock stops two threads that both saw null from each constructing an instance.
	 */
	public static AccountService getInstance() {
		if (instance == null) {
			synchronized (AccountService.class) {
				if (instance == null) {
					instance = new AccountService();
				}
			}
		}
		return instance;
	}

	/**
	 * The request carries no fields. Each subscription sends a fresh request, and the raw
	 * RpcResponse is emitted as is, without checking errorCode and without calling onComplete.
	 */
	public Observable<RpcResponse> isPasswordSet() {

		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				XLUserRpc.IsPasswdSetReq.Builder builder = XLUserRpc.IsPasswdSetReq.newBuilder();

				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});
	}

	/**
	 * 登录状态发送验证码
	 */
	public Observable<RpcResponse> sendSignInCode() {
		// Phone and language code are read from the user config when this method is called, not
		// when the returned Observable is subscribed.
		return sendCode(UserManager.getInstance().getUserConfig().langCode,
				UserManager.getInstance().getUserConfig().phone);
	}

	/**
	 * 发送验证码
	 */
	public Observable<RpcResponse> sendCode(String langCode, String phone) {
		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				// Uses the signed-in variant of the send-code request even though the phone and
				// language code come from the caller rather than the user config.
				XLUserRpc.SendCodeWithSignInStatusReq.Builder builder = XLUserRpc.SendCodeWithSignInStatusReq.newBuilder();
				builder.setPhoneNum(phone);
				builder.setLangCode(langCode);

				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});
	}

	/**
	 * 验证验证码(登录状态下）
	 *
	 * @param smsCode 手机验证码
	 */
	public Observable<RpcResponse> validatePasscode(String smsCode) {

		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				XLUserRpc.ValidatePasscodeWithSignInStatusReq.Builder builder = XLUserRpc.ValidatePasscodeWithSignInStatusReq.newBuilder();
				// Here, unlike sendSignInCode, phone and language code are read from the user
				// config at subscription time, so a later config change is picked up by a delayed
				// subscribe.
				builder.setPhoneNum(UserManager.getInstance().getUserConfig().phone);
				builder.setLangCode(UserManager.getInstance().getUserConfig().langCode);
				builder.setPasscode(smsCode);

				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});
	}

	/**
	 * 验证码找回密码
	 *
	 * @param passCode 手机验证码
	 * @param password 新密码
	 */
	public Observable<RpcResponse> resetPasswordByPasscode(String passCode, String password) {

		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusReq.Builder builder = XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusReq.newBuilder();
				builder.setLangCode(UserManager.getInstance().getUserConfig().langCode);
				builder.setPhoneNum(UserManager.getInstance().getUserConfig().phone);
				builder.setPasscode(passCode);
				// Only the new password is encrypted; the SMS passcode is sent as entered.
				builder.setTargetPasswd(CryptoUtils.encrypt(password));

				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});

	}

	/**
	 * 修改密码（未登录状态）
	 */
	public Observable<RpcResponse> setPasswordAfterLogOut(String password) {

		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				// No phone or uin is set on this request; only the encrypted target password is
				// sent.
				XLUserRpc.AuthLogOutSetPasswordReq.Builder builder = XLUserRpc.AuthLogOutSetPasswordReq.newBuilder();
				builder.setTargetPassword(CryptoUtils.encrypt(password));
				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});

	}

	/**
	 * 更新密码（登录状态）
	 */
	public Observable<RpcResponse> updatePassword(String oldPsd, String newPsd) {

		return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
			@Override
			public void subscribe(ObservableEmitter<RpcResponse> emitter) throws Exception {
				XLUserRpc.UpdateUserPasswordReq.Builder builder = XLUserRpc.UpdateUserPasswordReq.newBuilder();
				// Both the current and the new password are encrypted the same way before sending.
				builder.setCurrentPassword(CryptoUtils.encrypt(oldPsd));
				builder.setTargetPassword(CryptoUtils.encrypt(newPsd));
				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {

					@Override
					public void onResult(RpcResponse response) {
						emitter.onNext(response);
					}
				});
			}
		});

	}

	/**
	 * 更新昵称
	 */
	public Observable<Integer> updateNickName(String userNickName) {

		// Reduces the reply to one Integer: when the transport errorCode is 0 it emits the error
		// code inside the server's response body, otherwise AppConstants.ERROR_UNKNOWN. For
		// example, a transport failure gives ERROR_UNKNOWN whatever the server would have said.
		return Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				XLUserRpc.UpdateUserNickNameReq.Builder builder = XLUserRpc.UpdateUserNickNameReq.newBuilder();
				builder.setUserNickName(userNickName);
				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
					@Override
					public void onResult(RpcResponse response) {
						if (response.errorCode == 0) {
							// The cast relies on response.response holding an
							// UpdateUserNickNameResp whenever errorCode is 0.
							XLUserRpc.UpdateUserNickNameResp resp = (XLUserRpc.UpdateUserNickNameResp) response.response;
							emitter.onNext(resp.getErrorCode());
						}else{
							emitter.onNext(AppConstants.ERROR_UNKNOWN);
						}
					}
				});
			}
		});

	}

	/**
	 * 更新性别
	 */
	public Observable<Integer> updateGender(byte gender) {

		// Same two-level result mapping as updateNickName: the body's error code on transport
		// success, ERROR_UNKNOWN otherwise.
		return Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				XLUserRpc.UpdateUserGenderReq.Builder builder = XLUserRpc.UpdateUserGenderReq.newBuilder();
				builder.setGender(gender);
				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
					@Override
					public void onResult(RpcResponse response) {
						if (response.errorCode == 0) {
							XLUserRpc.UpdateUserGenderResp resp = (XLUserRpc.UpdateUserGenderResp) response.response;
							emitter.onNext(resp.getErrorCode());
						}else{
							emitter.onNext(AppConstants.ERROR_UNKNOWN);
						}
					}
				});
			}
		});
	}

	/**
	 * 更新email
	 */
	public Observable<Integer> updateEmail(String email) {

		// Same result mapping as updateNickName and updateGender, applied to the email update
		// reply.
		return Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				XLUserRpc.UpdateUserEmailReq.Builder builder = XLUserRpc.UpdateUserEmailReq.newBuilder();
				builder.setEmail(email);
				SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
					@Override
					public void onResult(RpcResponse response) {
						if (response.errorCode == 0) {
							XLUserRpc.UpdateUserEmailResp resp = (XLUserRpc.UpdateUserEmailResp) response.response;
							emitter.onNext(resp.getErrorCode());
						}else{
							emitter.onNext(AppConstants.ERROR_UNKNOWN);
						}
					}
				});
			}
		});

	}

	/**
	 * Bank card methods return nothing; the outcome arrives only through the supplied
	 * RedPacketCallback.
	 */
	public void getBankCardList(final RedPacketCallback moneyRequestDelegate) {
		RedPacketNetworkRequest.GetBankCardListReq req = new RedPacketNetworkRequest.GetBankCardListReq();
		RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
	}

	public void getBankCardInfo(String cardNo, final RedPacketCallback moneyRequestDelegate) {
		RedPacketNetworkRequest.GetBankCardInfoByCardNoReq req = new RedPacketNetworkRequest.GetBankCardInfoByCardNoReq();
		req.cardNo = cardNo;
		RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
	}

	public void validateBankCard(BankCardEntity entity, final RedPacketCallback
			moneyRequestDelegate) {
		RedPacketNetworkRequest.ValidateBankCardInfoReq req = new RedPacketNetworkRequest
				.ValidateBankCardInfoReq();
		// The user id comes from the current uin, and the other fields are copied straight from
		// the entity.
		req.userId = UserManager.getInstance().getCurrentUin();
		req.realname = entity.realName;
		req.idcard = entity.idCard;
		req.bankcard = entity.bankCard;
		req.mobile = entity.mobile;
		RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
	}

	public void realNameAuth(String realName, String certNo, final RedPacketCallback
			delegate) {
		RedPacketNetworkRequest.RealNameAuthReq req = new RedPacketNetworkRequest.RealNameAuthReq();
		req.realName = realName;
		req.certNo = certNo;
		RedPacketHttpClient.sendRedPacketRequest(req, delegate);
	}

	public void bindBankCard(BankCardEntity entity, String smsCode,
							 final RedPacketCallback moneyRequestDelegate) {
		RedPacketNetworkRequest.BindingBankCardReq req = new RedPacketNetworkRequest
				.BindingBankCardReq();
		// Entity fields map onto differently named request fields: bankCard becomes cardNo and
		// idCard becomes certNo.
		req.cardNo = entity.bankCard;
		req.bankName = entity.bankName;
		req.cardType = entity.cardType;
		req.realName = entity.realName;
		req.mobile = entity.mobile;
		req.certNo = entity.idCard;
		req.smscode = smsCode;
		req.province = entity.province;
		req.city = entity.city;
		req.branch = entity.branch;
		RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
	}

	public void unbindBankCard(String psd, long bankRowId, final RedPacketCallback
			moneyRequestDelegate) {
		RedPacketNetworkRequest.UnBindBankCardReq req = new RedPacketNetworkRequest.UnBindBankCardReq();
		req.bankCardRowId = bankRowId;
		// The pay password is encrypted with the same CryptoUtils routine used for account
		// passwords.
		req.payPasswd = CryptoUtils.encrypt(psd);
		RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
	}

	/**
	 * Walks the direct children of the root path and maps each child whose decrypted name is all
	 * digits to its size as reported by getDirSize. The work runs on the io scheduler.
	 */
	public Observable<HashMap<Long, Long>> getCacheSizes() {

		return Observable.create(new ObservableOnSubscribe<HashMap<Long, Long>>() {
			@Override
			public void subscribe(ObservableEmitter<HashMap<Long, Long>> emitter) throws Exception {
				HashMap<Long, Long> map = new HashMap<>();
				File rootFile = new File(FilePathManager.getInstance().getRootPath());
				if (rootFile.exists()) {
					File[] childFiles = rootFile.listFiles();
					String userDir = FilePathManager.getInstance().getDirPath(6);
					String cacheDir = FilePathManager.getInstance().getDirPath(5);
					for (File f : childFiles) {
						String name = f.getName();
						// Children named like the directories for slots 6 and 5 are skipped, so
						// they never appear in the map.
						if (name.equals(userDir) ||
								name.equals(cacheDir)) {
							continue;
						}

						// only directories whose decrypted name is a numeric id are counted
						String decryptName = FilePathManager.decryptFileName(name);
						if (!TextUtils.isEmpty(decryptName)) {
							// The pattern also matches an empty string, but the isEmpty check
							// above has already excluded that case. For example, a decrypted name
							// of "12345" becomes key 12345L, and "abc" is skipped.
							if (Pattern.compile("[0-9]*").matcher(decryptName).matches()) {
								long dialogId = Long.valueOf(decryptName);
								long dirSize = FilePathManager.getInstance().getDirSize(f);
								map.put(dialogId, dirSize);
							}
						}
					}
				}
				// Emits exactly once, with an empty map when the root path does not exist;
				// onComplete is not called.
				emitter.onNext(map);
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	/**
	 * Writes a thumbnail and an original copy of the image, checks each with AvatarHelper, then
	 * sends both keys to the server. On success the new keys are stored and the previous avatar
	 * files are deleted; on any failure the newly written files are deleted.
	 */
	public Observable<Integer> uploadAvatar(final long destUin, final String imagePath, final boolean
			isRegister) {

		return Observable.create(new ObservableOnSubscribe<Integer>() {

			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

				//生成头像临时文件
				final String thumbnailKey = FilePathManager.getInstance().getFileKey(destUin);
				final String originalKey = FilePathManager.getInstance().getFileKey(destUin);

				FilePathManager fileLoader = FilePathManager.getInstance();
				String destDirPath = fileLoader.getDirPath(6);
				fileLoader.saveThumbnail(imagePath, destDirPath, thumbnailKey);
				String thumbnailPath = fileLoader.getFilePath(thumbnailKey);
				boolean result = AvatarHelper.getInstance().verifyAvatarFile(thumbnailPath, thumbnailKey);//检查头
				// 像临时文件
				if (!result) {
					fileLoader.deleteFiles(new String[]{thumbnailKey});
					// The thumbnail failed verification, so it emits 1 and completes without
					// writing the original or contacting the server.
					emitter.onNext(1);
					emitter.onComplete();
					return;
				}
				fileLoader.saveOriginal(imagePath, destDirPath, originalKey);
				String originalPath = FilePathManager.getInstance().getFilePath(originalKey);
				if (!AvatarHelper.getInstance().verifyAvatarFile(originalPath, originalKey)) {
					// The thumbnail was already written, so both files are removed when the
					// original fails verification.
					fileLoader.deleteFiles(new String[]{thumbnailKey, originalKey});
					emitter.onNext(1);
					emitter.onComplete();
					return;
				}

				XLUserRpc.UpdateUserAvatarReq.Builder request = XLUserRpc.UpdateUserAvatarReq.newBuilder();
				request.setSmallAvatarUrl(thumbnailKey);
				request.setOrginAvatarUrl(originalKey);
				// Sends with sendMessage rather than the sendRequestMessage used by the other
				// socket calls.
				SocketManager.getInstance().sendMessage(request.build(), new ProtoCallback() {
					@Override
					public void onResult(RpcResponse response) {
						final boolean isSuccess = response.errorCode == 0;
						if (isSuccess) {

							// The old keys must be read before setAvatarUrls overwrites them;
							// otherwise the delete below would remove the avatar files that were
							// just uploaded.
							final String oldOriginalKey = UserManager.getInstance().getUserConfig().originalAvatarUrl;
							final String oldSmallKey = UserManager.getInstance().getUserConfig().smallAvatarUrl;
							//保存头像信息到配置
							UserManager.getInstance().setAvatarUrls(thumbnailKey, originalKey, !isRegister);
							// Pushes the updated user into DialogManager so that it holds the new
							// avatar keys.
							DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());

							FilePathManager.getInstance().deleteFiles(new String[]{oldOriginalKey, oldSmallKey});

						} else {
							// The server rejected the upload, so both local files are removed.
							FilePathManager.getInstance().deleteFiles(new String[]{thumbnailKey, originalKey});
						}

						// Emits the transport errorCode on both paths, so 0 means success, then
						// completes.
						emitter.onNext(response.errorCode);
						emitter.onComplete();
					}
				});
			}

		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
	}
}
