/*
 * Connects the share SDK to the WeChat app through explicit Intents. authInternal and sendMessage
 * launch a fixed component in the package that isWechatValid checks, and handleIntent parses the
 * returned Intent and reports through the platform's notifyComplete, notifyCancel or notifyError.
 * The single instance holds the appId, appSecret and Context given to init and the platform given
 * to setPlatform, so both must be called before any auth, share or reply handling. Outgoing and
 * incoming Intents carry a byte signature from buildSignature, and verifySignature compares an
 * incoming one with a locally rebuilt value. Shares go from shareInternal through dispatchShare to
 * one method per media type, each ending in sendMessage.
 */
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.FileUtils;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.wechat.response.AuthResponse;
import cn.jiguang.share.wechat.response.BaseResponse;
import cn.jiguang.share.wechat.response.ShareResponse;
import cn.jiguang.share.wechat.message.AppMessage;
import cn.jiguang.share.wechat.message.BaseMessage;
import cn.jiguang.share.wechat.message.EmojiMessage;
import cn.jiguang.share.wechat.message.FileMessage;
import cn.jiguang.share.wechat.message.ImageMessage;
import cn.jiguang.share.wechat.message.MusicMessage;
import cn.jiguang.share.wechat.message.TextMessage;
import cn.jiguang.share.wechat.message.VideoMessage;
import cn.jiguang.share.wechat.message.WebpageMessage;
import cn.jiguang.share.wechat.message.WxMessageBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 微信操作类
 */

public class WechatHelper extends AuthorizeHelper {
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards;
	 * because the constructor is private, this is the only way to get one.
	 */
	public static WechatHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				instance = new WechatHelper();
			}
		}
		return instance;
	}

	/**
	 * The fields are assigned before sendAuthBroadcast because it reads context and appId; calling
	 * it first would build the broadcast from null values. The broadcast's boolean result is
	 * ignored.
	 */
	public void init(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.context = context;
		this.appSecret = appSecret;
		sendAuthBroadcast();
	}

	/**
	 * Does nothing; replies are read from the activity's own Intent in handleIntent instead.
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	public void onAuthError(int errorCode, Throwable throwable) {
	}

	public void onAuthCancle() {
	}

	public void setPlatform(AbsPlatform platform) {
		this.platform = platform;
	}

	public void onAuthSuccess(Bundle bundle) {
	}

	/**
	 * Returns null because authorization does not go through a web page here; authInternal hands
	 * it to the app by Intent.
	 */
	public String getAuthorizeUrl() {
		return null;
	}

	public String getRedirectUri() {
		return null;
	}

	public void checkUrl(Activity context, String url) {
	}

	/**
	 * Each call starts a new UserInfoThread, so the lookup runs off the caller's thread and no
	 * result comes back from this method.
	 */
	private void requestUserInfo(String token, String openId) {
		new UserInfoThread(this, token, openId).start();
	}

	/**
	 * Starts an AccessTokenThread to exchange the code; handleIntent returns right after this, so
	 * it reports nothing itself for a successful authorization.
	 */
	private void requestAccessToken(String code) {
		new AccessTokenThread(this, code).start();
	}

	/**
	 * Reads the reply from the given activity's launching Intent; platform and action must already
	 * be set, since every failure is reported through them.
	 */
	public void handleIntent(Activity activity) {
		Intent intent = activity.getIntent();

		if (intent == null) {
			platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR,
					STRINGS[47]);
			return;
		}

		Bundle bundle = intent.getExtras();

		// Logs each extra before the sender is checked, so even rejected replies show up in the
		// log.
		for (String key : bundle.keySet()) {
			Logger.d(STRINGS[17], STRINGS[42] + key + STRINGS[41]
					+ bundle.get(key));
		}

		String transaction = intent.getStringExtra(STRINGS[46]);
		String broadcastAction = intent.getStringExtra(STRINGS[5]);
		// A missing version extra reads as 0, and that 0 then goes into the rebuilt signature.
		int vcode = intent.getIntExtra(STRINGS[1], 0);
		String packageName = intent.getStringExtra(STRINGS[10]);

		Logger.d(STRINGS[17], STRINGS[45] + transaction);
		Logger.d(STRINGS[17], STRINGS[39] + broadcastAction);
		Logger.d(STRINGS[17], STRINGS[44] + vcode);
		Logger.d(STRINGS[17], STRINGS[49] + packageName);

		// The package name is required before the local signature is built; an empty one rejects
		// the reply with COMMON_ERROR.
		if (TextUtils.isEmpty(packageName)) {
			Logger.e(STRINGS[17], STRINGS[40]);
			platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR,
					STRINGS[40]);
			return;
		}
		byte[] remoteSignature = intent.getByteArrayExtra(STRINGS[4]);
		// The local signature is rebuilt from the action, version code and package name that the
		// reply itself carries, using the same recipe as authInternal and sendMessage, and it must
		// match the sent byte array exactly.
		byte[] localSignature = WechatHelper.buildSignature(broadcastAction,
				vcode, packageName);
		if (!verifySignature(remoteSignature, localSignature)) {
			Logger.e(STRINGS[17], STRINGS[48]);
			platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR,
					STRINGS[48]);
			return;
		}

		// 微信返回结果
		int type = intent.getIntExtra(STRINGS[7], 0);
		Logger.d(STRINGS[17], STRINGS[43] + type);

		BaseResponse response = null;
		// These values mirror what this class sends: authInternal puts 1 and sendMessage puts 2
		// under the same key, so 1 parses an AuthResponse and 2 a ShareResponse. Any other value
		// leaves response null, and notifyResult then reports nothing.
		switch (type) {
		case 1:
			response = new AuthResponse(bundle);
			// 需要转换票据
			if (response.errCode == 0) {
				requestAccessToken(((AuthResponse) response).code);
				return;
			}
			break;

		case 2:
			response = new ShareResponse(bundle);
			break;

		default:
			break;
		}
		notifyResult(response);
	}

	/**
	 * Maps the response code to one callback: 0 completes with response.getData(), -2 cancels, and
	 * any other code, for example -4, goes to notifyError with the response's own code and errStr.
	 * A null response is ignored.
	 */
	private void notifyResult(BaseResponse response) {
		if (response == null) {
			return;
		}
		Logger.d(STRINGS[17], STRINGS[29] + response);
		switch (response.errCode) {
		case 0:
			platform.notifyComplete(action, response.getData());
			break;

		case -2:
			platform.notifyCancel(action);
			break;

		default:
			platform.notifyError(action, response.errCode, response.errStr);
			break;
		}
	}

	// ////////////////////////////////////////////////////////////
	// ////////////////////////Auth////////////////////////////////
	// ////////////////////////////////////////////////////////////

	protected void authInternal(String type) {
		// Fails early with AUTH_FAIL when the expected package is missing or its signature does
		// not match, before any Intent is built.
		if (!isWechatValid()) {
			platform.notifyError(ACTION_AUTHORIZING,
					ErrorCodeEnum.AUTH_FAIL, STRINGS[34]);
			return;
		}

		Logger.d(STRINGS[17], STRINGS[31] + type);

		int vcode = this.platform.getVcode();
		String packageName = this.platform.getContext().getPackageName();
		// The broadcast action is a fixed prefix plus appId, so each app id gets its own action;
		// sendMessage uses the same formula.
		String broadcastAction = STRINGS[2] + appId;

		// 微信app独创，微信透传入的信息
		Intent intent = new Intent();
		// An explicit component means only that package's activity receives the request; it is the
		// same package whose signature isWechatValid just checked.
		intent.setClassName(STRINGS[6],
				STRINGS[8]);
		Bundle bundle = new Bundle();
		bundle.putInt(STRINGS[7], 1);
		// The transaction id is the send time in milliseconds, written as a decimal string.
		String transaction = "" + System.currentTimeMillis();
		bundle.putString(STRINGS[9], transaction);
		bundle.putString(STRINGS[33], type);
		bundle.putString(STRINGS[32], STRINGS[30]);
		intent.putExtras(bundle);
		intent.putExtra(STRINGS[1], vcode);
		intent.putExtra(STRINGS[10], packageName);
		intent.putExtra(STRINGS[5], broadcastAction);
		// Signed over the same three values placed in the extras above, so the receiver can
		// rebuild the signature and compare it.
		byte[] sign = buildSignature(broadcastAction, vcode, packageName);
		intent.putExtra(STRINGS[4], sign);
		// NEW_TASK is needed because the platform's context may not be an Activity, and starting
		// an activity from a non-Activity context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		this.platform.getContext().startActivity(intent);
	}

	/**
	 * With a valid stored authorization, the saved token and user id go straight to the user info
	 * request; otherwise a new authorization starts with STRINGS[0] as its type, and this call
	 * does not fetch user info.
	 */
	protected void getUserInfoInternal() {
		if (platform.isAuthValid()) {
			requestUserInfo(platform.getDb().getToken(), platform.getDb()
					.getUserId());
		} else {
			authInternal(STRINGS[0]);
		}
	}

	// ////////////////////////////////////////////////////////////
	// ////////////////////////Share///////////////////////////////
	// ////////////////////////////////////////////////////////////

	protected void shareInternal(ShareParams shareParams) {
		// Same installation check as authInternal, but reported as SHARE_FAIL under ACTION_SHARE.
		if (!isWechatValid()) {
			platform.notifyError(ACTION_SHARE,
					ErrorCodeEnum.SHARE_FAIL, STRINGS[34]);
			return;
		}

		Logger.d(STRINGS[17], STRINGS[35]
				+ platform.getName() + STRINGS[36] + shareParams.getShareType());

		// Anything thrown while building or sending, including the FileNotFoundException from
		// shareFile and IOException from bitmap encoding, becomes a SHARE_FAIL callback carrying
		// the throwable's message instead of reaching the caller.
		try {
			dispatchShare(shareParams);
		} catch (Throwable t) {
			Logger.w(STRINGS[17], STRINGS[37] + t.getMessage());
			t.printStackTrace();
			platform.notifyError(ACTION_SHARE, ErrorCodeEnum.SHARE_FAIL,
					STRINGS[37] + t.getMessage());
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own error code:
	 * appId, appSecret, null params, share type, image size, then file size.
	 */
	protected boolean checkShareParams(ShareParams shareParams) {
		if (TextUtils.isEmpty(appId)) {
			Logger.ee(STRINGS[17], STRINGS[18]);
			platform.notifyError(ACTION_SHARE,
					ErrorCodeEnum.MISS_APPID);
			return false;
		}

		if (TextUtils.isEmpty(appSecret)) {
			Logger.ee(STRINGS[17], STRINGS[19]);
			platform.notifyError(ACTION_SHARE,
					ErrorCodeEnum.MISS_APPSECRET);
			return false;
		}

		if (shareParams == null) {
			Logger.ee(STRINGS[17], STRINGS[15]);
			platform.notifyError(ACTION_SHARE,
					ErrorCodeEnum.MISS_SHARE_PARAMS);
			return false;
		}

		int shareType = shareParams.getShareType();
		// Accepted types are 1 to 5, 7 and 8; 0, negatives, 6 and anything above 8 fail with
		// INVALID_MEDIATYPE.
		if (shareType <= 0 || shareType > 8 || shareType == 6) {
			Logger.ee(STRINGS[17],
					platform.getName() + STRINGS[20] + shareParams.getShareType());
			platform.notifyError(ACTION_SHARE,
					ErrorCodeEnum.INVALID_MEDIATYPE);
			return false;
		}

		// 判断微图和微文件的大小
		String imagePath = shareParams.getImagePath();
		String filePath = shareParams.getFilePath();

		// The limit is 10 * 1024 * 1024 = 10485760 bytes and the test is strictly greater than, so
		// a file of exactly 10 MiB passes; a missing file fails first with FILE_NOT_EXIST.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (!file.exists()) {
				Logger.ee(STRINGS[17], STRINGS[16]);
				platform.notifyError(ACTION_SHARE,
						ErrorCodeEnum.FILE_NOT_EXIST);
				return false;

			} else if (file.exists() && file.length() > 10 * 1024 * 1024) {
				Logger.ee(STRINGS[17], STRINGS[14]);
				platform.notifyError(ACTION_SHARE,
						ErrorCodeEnum.PIC_SIZE_OUT_LIMIT);
				return false;
			}
		}

		// The attachment path gets the same existence and 10485760-byte test, but an oversized
		// file reports FILE_SIZE_OUT_LIMIT instead of PIC_SIZE_OUT_LIMIT.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (!file.exists()) {
				Logger.ee(STRINGS[17], STRINGS[16]);
				platform.notifyError(ACTION_SHARE,
						ErrorCodeEnum.FILE_NOT_EXIST);
				return false;

			} else if (file.exists() && file.length() > 10 * 1024 * 1024) {
				Logger.ee(STRINGS[17], STRINGS[13]);
				platform.notifyError(ACTION_SHARE,
						ErrorCodeEnum.FILE_SIZE_OUT_LIMIT);
				return false;
			}
		}
		return true;
	}

	/**
	 * For each type the image source is chosen in a fixed order: a non-empty path to an existing
	 * file, then a bitmap that has not been recycled, and otherwise an empty path string. Each
	 * branch builds one message type and ends in sendMessage.
	 */
	private void dispatchShare(ShareParams shareParams) throws IOException {
		int shareType = shareParams.getShareType();

		String text = shareParams.getText();
		String imagePath = shareParams.getImagePath();
		Bitmap imageData = shareParams.getImageData();
		String musicUrl = shareParams.getMusicUrl();
		String url = shareParams.getUrl();
		String filePath = shareParams.getFilePath();
		String extInfo = shareParams.getExtInfo();

		switch (shareType) {
		case 1:
			shareText(text, shareParams);
			break;

		case 2:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareImage(imagePath, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareImage(imageData, shareParams);
			} else {
				shareImage("", shareParams);
			}
			break;

		case 3:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareWebpage(imagePath, url, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareWebpage(imageData, url, shareParams);
			} else {
				shareWebpage("", url, shareParams);
			}
			break;

		case 4:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareMusic(imagePath, musicUrl, url, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareMusic(imageData, musicUrl, url, shareParams);
			} else {
				shareMusic("", musicUrl, url, shareParams);
			}
			break;

		case 5:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareVideo(imagePath, url, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareVideo(imageData, url, shareParams);
			} else {
				shareVideo("", url, shareParams);
			}
			break;

		// For emoji, the sticker itself comes from filePath, while imagePath or imageData only
		// feeds the thumbnail.
		case 7:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareEmoji(filePath, imagePath, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareEmoji(filePath, imageData, shareParams);
			} else {
				shareEmoji(filePath, "", shareParams);
			}
			break;

		// File shares try filePath first, without the existence test used for imagePath, then fall
		// back to the image sources in the same order as the other types.
		case 8:
			if (!TextUtils.isEmpty(filePath)) {
				shareFile(filePath, shareParams);
			} else if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareFile(imagePath, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareFile(imageData, shareParams);
			} else {
				shareFile("", shareParams);
			}
			break;

		case 6:
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				shareApp(filePath, extInfo, imagePath, shareParams);
			} else if (imageData != null && !imageData.isRecycled()) {
				shareApp(filePath, extInfo, imageData, shareParams);
			} else {
				shareApp(filePath, extInfo, "", shareParams);
			}
			break;

		// Reached for types 0 and below and 9 and above; it reports SHARE_FAIL under the current
		// action with the type appended.
		default:
			platform.notifyError(action, ErrorCodeEnum.SHARE_FAIL,
					STRINGS[12]
							+ shareParams.getShareType());
			break;
		}
	}

	/**
	 * A path starting with STRINGS[11] is copied into the SD cache directory under its own name
	 * when the card is available, and the copy's path is sent. If the copy did not appear, or
	 * there is no card, the file is compressed into data with a 512 * 1024 = 524288-byte limit.
	 * Other paths are sent unchanged, and the thumbnail is always built from the original path.
	 */
	private void shareImage(String imagePath, ShareParams shareParams) {
		ImageMessage image = new ImageMessage();

		if (imagePath.startsWith(STRINGS[11])) {
			if (DeviceInfo.getInstance().getSdcardState()) {
				File originFile = new File(imagePath);
				File copyFile = new File(FileUtils.getSdCachePath(),
						originFile.getName());
				FileUtils.copyFile(imagePath, FileUtils.getSdCachePath(),
						originFile.getName());
				if (copyFile.exists()) {
					image.imagePath = copyFile.getAbsolutePath();
				} else {
					image.imageData = ImageHelper
							.compressImageFile(imagePath,
									512 * 1024);
				}
			} else {
				image.imageData = ImageHelper
						.compressImageFile(imagePath,
								512 * 1024);
			}
		} else {
			image.imagePath = imagePath;
		}
		sendMessage(image, shareParams, ImageHelper.buildThumbFromFile(imagePath));
	}

	/**
	 * The whole bitmap is sent as PNG bytes, where quality 100 changes nothing because PNG is
	 * lossless; a separate thumbnail is compressed from the same bitmap with a 32 * 1024 =
	 * 32768-byte limit.
	 */
	private void shareImage(Bitmap imageData, ShareParams shareParams)
			throws IOException {
		ImageMessage image = new ImageMessage();

		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		imageData.compress(Bitmap.CompressFormat.PNG, 100, ba);
		ba.flush();
		ba.close();
		image.imageData = ba.toByteArray();
		sendMessage(image, shareParams, ImageHelper.compressBitmap(imageData,
				32 * 1024));
	}

	/**
	 * Text shares have no thumbnail; the same text also becomes the builder's description in
	 * sendMessage.
	 */
	private void shareText(String text, ShareParams shareParams) {
		TextMessage message = new TextMessage();
		message.text = text;
		sendMessage(message, shareParams, null);
	}

	/**
	 * Only the URL goes on the message; title and description come from shareParams in
	 * sendMessage, and the thumbnail comes from the image path, which is empty when no image was
	 * given.
	 */
	private void shareWebpage(String imagePath, String url,
			ShareParams shareParams) {
		WebpageMessage message = new WebpageMessage();
		message.webpageUrl = url;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromFile(imagePath));
	}

	private void shareWebpage(Bitmap imageData, String url,
			ShareParams shareParams) {
		WebpageMessage message = new WebpageMessage();
		message.webpageUrl = url;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromBitmap(imageData));
	}

	/**
	 * The page url and the musicUrl are stored as separate fields on the message.
	 */
	private void shareMusic(String imagePath, String musicUrl, String url,
			ShareParams shareParams) {
		MusicMessage message = new MusicMessage();
		message.url = url;
		message.musicUrl = musicUrl;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromFile(imagePath));
	}

	private void shareMusic(Bitmap imageData, String musicUrl, String url,
			ShareParams shareParams) {
		MusicMessage message = new MusicMessage();
		message.url = url;
		message.musicUrl = musicUrl;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromBitmap(imageData));
	}

	/**
	 * Video shares send only a URL, never the video data.
	 */
	private void shareVideo(String imagePath, String url,
			ShareParams shareParams) {
		VideoMessage message = new VideoMessage();
		message.videoUrl = url;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromFile(imagePath));
	}

	private void shareVideo(Bitmap imageData, String url, ShareParams shareParams) {
		VideoMessage message = new VideoMessage();
		message.videoUrl = url;
		sendMessage(message, shareParams, ImageHelper.buildThumbFromBitmap(imageData));
	}

	/**
	 * Unlike shareImage, a copy that is missing or whose length differs from the original throws,
	 * which shareInternal reports as SHARE_FAIL; for example, a 2048-byte file copied as 1024
	 * bytes is rejected. Without a card, the file goes through compressImageFile with the
	 * 524288-byte limit.
	 */
	private void shareFile(String filePath, ShareParams shareParams)
			throws FileNotFoundException {
		FileMessage message = new FileMessage();

		if (filePath.startsWith(STRINGS[11])) {
			if (DeviceInfo.getInstance().getSdcardState()) {
				File originFile = new File(filePath);
				File copyFile = new File(FileUtils.getSdCachePath(),
						originFile.getName());
				FileUtils.copyFile(filePath, copyFile.getParentFile()
						.getAbsolutePath(), copyFile.getName());
				// the copy must exist and be complete
				if (!copyFile.exists()
						|| copyFile.length() != originFile.length()) {
					throw new FileNotFoundException(copyFile.getAbsolutePath());
				}
				message.filePath = copyFile.getAbsolutePath();
			} else {
				message.fileData = ImageHelper.compressImageFile(filePath,
						512 * 1024);
			}
		} else {
			message.filePath = filePath;
		}

		sendMessage(message, shareParams, ImageHelper.buildThumbFromFile(filePath));
	}

	/**
	 * Uses the same copy-then-fallback scheme as shareImage, but the fallback reads the sticker's
	 * raw bytes with readFileBytes instead of compressing them; the thumbnail comes from
	 * imagePath, not emojiPath.
	 */
	private void shareEmoji(String emojiPath, String imagePath,
			ShareParams shareParams) {
		EmojiMessage message = new EmojiMessage();

		if (emojiPath.startsWith(STRINGS[11])) {
			if (DeviceInfo.getInstance().getSdcardState()) {
				File originFile = new File(emojiPath);
				File copyFile = new File(FileUtils.getSdCachePath(),
						originFile.getName());
				FileUtils.copyFile(emojiPath, FileUtils.getSdCachePath(),
						originFile.getName());
				if (copyFile.exists()) {
					message.emojiPath = copyFile.getAbsolutePath();
				} else {
					message.emojiData = ImageHelper.readFileBytes(emojiPath);
				}
			} else {
				message.emojiData = ImageHelper.readFileBytes(emojiPath);
			}
		} else {
			message.emojiPath = emojiPath;
		}

		sendMessage(message, shareParams, ImageHelper.buildThumbFromFile(imagePath));
	}

	/**
	 * The sticker path is sent as given, without the cache copy that the path overload makes; the
	 * thumbnail is compressed from the bitmap with the 32768-byte limit.
	 */
	private void shareEmoji(String emojiPath, Bitmap imageData,
			ShareParams shareParams) {
		EmojiMessage message = new EmojiMessage();
		message.emojiPath = emojiPath;
		sendMessage(message, shareParams, ImageHelper.compressBitmap(imageData,
				32 * 1024));
	}

	/**
	 * Uses the same cache copy with a raw-byte fallback as shareEmoji; extInfo is set in every
	 * branch, and no thumbnail is sent.
	 */
	private void shareApp(String filePath, String extInfo, String imagePath,
			ShareParams shareParams) {
		AppMessage message = new AppMessage();

		if (filePath.startsWith(STRINGS[11])) {
			if (DeviceInfo.getInstance().getSdcardState()) {
				File originFile = new File(filePath);
				File copyFile = new File(FileUtils.getSdCachePath(),
						originFile.getName());
				FileUtils.copyFile(filePath, FileUtils.getSdCachePath(),
						originFile.getName());
				if (copyFile.exists()) {
					message.filePath = copyFile.getAbsolutePath();
				} else {
					message.fileData = ImageHelper.readFileBytes(filePath);
				}
			} else {
				message.fileData = ImageHelper.readFileBytes(filePath);
			}
		} else {
			message.filePath = filePath;
		}
		message.extInfo = extInfo;

		sendMessage(message, shareParams, null);
	}

	/**
	 * filePath and extInfo are sent as given, with no thumbnail.
	 */
	private void shareApp(String filePath, String extInfo, Bitmap imageData,
			ShareParams shareParams) {
		AppMessage message = new AppMessage();
		message.filePath = filePath;
		message.extInfo = extInfo;
		sendMessage(message, shareParams, null);
	}

	/**
	 * The bitmap is encoded as PNG to become the file's data, and the thumbnail is built from the
	 * same bitmap.
	 */
	private void shareFile(Bitmap imageData, ShareParams shareParams)
			throws IOException {
		FileMessage file = new FileMessage();

		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		imageData.compress(Bitmap.CompressFormat.PNG, 100, ba);
		ba.flush();
		ba.close();
		file.fileData = ba.toByteArray();
		sendMessage(file, shareParams, ImageHelper.buildThumbFromBitmap(imageData));
	}

	/**
	 * The message's own check runs first, then the builder's validate runs once title,
	 * description, version and thumbnail are set; if either fails, the error is reported under the
	 * current action and nothing is launched.
	 */
	private void sendMessage(BaseMessage message, ShareParams shareParams,
			byte[] thumbData) {

		ErrorCodeEnum result = message.check();
		if (result != ErrorCodeEnum.OK) {
			platform.notifyError(action, result);
			return;
		}

		// 构造信息
		WxMessageBuilder messageBuilder = new WxMessageBuilder(message);
		messageBuilder.description = shareParams.getText();
		messageBuilder.title = shareParams.getTitle();
		messageBuilder.sdkVersion = platform.getVcode();
		messageBuilder.thumbData = thumbData;

		result = messageBuilder.validate();
		if (result != ErrorCodeEnum.OK) {
			platform.notifyError(action, result);
			return;
		}

		// The extra keys are added after serialization, so transaction, scene and type 2 sit
		// beside the message fields; handleIntent maps type 2 to a ShareResponse.
		Bundle bundle = WxMessageSerializer.toBundle(messageBuilder);

		String broadcastAction = STRINGS[2] + appId;
		String packageName = STRINGS[6];
		String activityName = STRINGS[8];

		Intent intent = new Intent();
		intent.setClassName(packageName, activityName);
		String transaction = String.valueOf(System.currentTimeMillis());
		bundle.putString(STRINGS[9], transaction);
		bundle.putInt(STRINGS[3], shareParams.getScence());
		bundle.putInt(STRINGS[7], 2);
		intent.putExtras(bundle);

		// The package name comes from the Context passed to init, whereas authInternal uses the
		// platform's context; both are signed with buildSignature in the same way.
		String appPkgName = context.getPackageName();
		intent.putExtra(STRINGS[1], platform.getVcode());
		intent.putExtra(STRINGS[10], appPkgName);
		intent.putExtra(STRINGS[5], broadcastAction);
		byte[] signature = buildSignature(broadcastAction,
				platform.getVcode(), appPkgName);
		intent.putExtra(STRINGS[4], signature);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		context.startActivity(intent);
	}

	// ////////////////////////////////////////////////////////////
	// //////////////////////Wechat may be valid///////////////////
	// ////////////////////////////////////////////////////////////

	/**
	 * 判断Wechat本地是否有效
	 * 
	 * @return boolean 本地微信有效性
	 */
	public boolean isWechatValid() {
		// Any failure to look up the package, such as it not being installed, counts as invalid.
		// The package is valid only when at least one signing certificate, as a character string,
		// equals STRINGS[27].
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					STRINGS[6],
					PackageManager.GET_SIGNATURES);
		} catch (Throwable t) {
			return false;
		}

		Logger.d(STRINGS[17], STRINGS[28] + packageInfo.versionCode);
		for (Signature signature : packageInfo.signatures) {
			String sig = signature.toCharsString();
			if (STRINGS[27].equals(sig)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The broadcast is permission-protected, so only receivers holding the permission named by
	 * STRINGS[24] get it. Its version code is fixed at 0x23010001, appended as 587268097 when
	 * signing, instead of platform.getVcode(). The method always returns true.
	 */
	private boolean sendAuthBroadcast() {
		Intent intent = new Intent(STRINGS[23]);
		String packageName = context.getPackageName();
		intent.putExtra(STRINGS[1], 0x23010001);
		intent.putExtra(STRINGS[10], packageName);
		intent.putExtra(STRINGS[5], STRINGS[25]
				+ appId);
		byte[] signature = buildSignature(STRINGS[25]
				+ appId, 0x23010001, packageName);
		intent.putExtra(STRINGS[4], signature);

		context.sendBroadcast(intent, STRINGS[24]);

		return true;
	}

	/**
	 * Joins action, vcode in decimal, packageName and a fixed suffix, skipping a null action, then
	 * keeps characters 1 to 8: for "abcdefghijk" that gives "bcdefghi". That slice is MD5-hashed
	 * into 32 lowercase hex characters and returned as their bytes. The joined string must be at
	 * least 9 characters long, or substring throws.
	 */
	private static byte[] buildSignature(String broadcastAction, int vcode,
			String packageName) {
		StringBuffer source = new StringBuffer();
		if (broadcastAction != null) {
			source.append(broadcastAction);
		}
		source.append(vcode);
		source.append(packageName);
		source.append(STRINGS[38]);
		return digestToHex(source.toString().substring(1, 9).getBytes()).getBytes();
	}

	/**
	 * Null or empty arrays on either side, or different lengths, fail before the loop; otherwise
	 * every byte must match at its position, and the first mismatch returns false.
	 */
	private boolean verifySignature(byte[] remoteSignature,
			byte[] localSignature) {
		if ((remoteSignature == null)
				|| (remoteSignature.length == 0)
				|| (localSignature == null)
				|| (localSignature.length == 0)) {

			Logger.e(STRINGS[17], STRINGS[22]);
			return false;
		}
		int sizeRemote = remoteSignature.length;
		int sizeLocal = localSignature.length;

		if (sizeRemote != sizeLocal) {
			Logger.e(STRINGS[17], STRINGS[21]);
			return false;
		}

		for (int i = 0; i < remoteSignature.length; i++) {
			if (remoteSignature[i] != localSignature[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null if the digest cannot be produced. Each of the 16 digest bytes becomes two
	 * characters, high nibble first. The mask is needed because a byte is sign-extended: -86
	 * becomes 0xFFFFFFAA, and >>> 4 alone gives 0x0FFFFFFA, which is outside the table, while &
	 * 0xf gives 0xA, the character 'a'.
	 */
	private static final String digestToHex(byte[] bytes) {
		char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a',
				'b', 'c', 'd', 'e', 'f' }; // 用来将字节转换成 16 进制表示的字符
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();

			int j = bytes.length;
			char[] chars = new char[j * 2]; // 每个字节用 16 进制表示的话，使用两个字符
			int k = 0;
			for (int i = 0; i < bytes.length; i++) {
				byte byte0 = bytes[i]; // 取第 i 个字节
				chars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, 无符号的右移操作
				chars[k++] = HEX_DIGITS[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			return new String(chars);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The single shared instance, created by getInstance.
	 */
	private static WechatHelper instance;

	/**
	 * Feeds every broadcast action and signature; init sets it.
	 */
	String appId;
	String appSecret;

	/**
	 * Set only by init; sendMessage, isWechatValid and sendAuthBroadcast read it, so init must run
	 * before them.
	 */
	private Context context = null;

	private WechatHelper() {
	}

	/**
	 * Table of the keys, actions, package names and log text used above, filled once by the static
	 * block before any method runs.
	 */
	private static final String[] STRINGS;
	static {
		// 50 encoded strings, each decoded in place by a repeating xor
		String[] strings = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };

		for (int index = 0; index < strings.length; index++) {
			char[] chars = strings[index].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// The key cycles every 5 characters of each string: positions 0 and 1 use 19,
				// position 2 uses 112, position 3 uses 69, position 4 uses 16, and position 5
				// starts again at 19.
				switch (j % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 16;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			// Interned, so equal strings share one instance.
			strings[index] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
