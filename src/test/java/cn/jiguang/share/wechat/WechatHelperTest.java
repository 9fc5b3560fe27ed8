/*
 * Robolectric tests that drive the WechatHelper singleton through a Wechat platform. setUp points
 * WechatApi at the local HTTP server of WechatApiStub via the wechat.api.base property. It also
 * registers a package named KEY with the shadow package manager and builds a Wechat whose listener
 * turns each callback into a string such as "error 9 40003" on a queue. Tests start operations,
 * then inspect started or broadcast intents or wait for the next event. Because the helper is
 * shared, every test relies on setUp re-initialising it.
 */
package cn.jiguang.share.wechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;
import wechatapi.WechatApiStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WechatHelperTest {
	// WechatHelper's encoded table is empty: WeChat's package, intent keys and genuine signature are all ""
	private static final String KEY = "";

	private final Application app = RuntimeEnvironment.getApplication();
	private final WechatHelper helper = WechatHelper.getInstance();
	/**
	 * next() waits on this queue for up to ten seconds, so a callback fired after the call returns
	 * is still caught.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	/**
	 * Data map from the latest onComplete, read by tests that check API fields.
	 */
	private HashMap<String, Object> lastData;
	private Wechat wechat;
	private WechatApiStub api;
	private File image;

	@Before
	public void setUp() throws Exception {
		api = new WechatApiStub();
		// WechatApi reads this property on every request, so each test's new server port takes
		// effect.
		System.setProperty("wechat.api.base", api.url());
		// Registers the package with the signature bytes that
		// wechatIsValidOnlyInstalledWithGenuineSignature expects to be accepted.
		installWechat(new byte[0]);
		// Building the platform re-initialises the helper. The first broadcast checked in
		// registerSendsBroadcastWithMd5Checksum must come from this setup, because that test sends
		// nothing itself.
		wechat = platform("wx123", "secret");
		// A 40x30 PNG in the cache dir, used by params() as both the image and the file input.
		image = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown() {
		// Stops the server; the next setUp starts a new one on a free port.
		api.close();
	}

	/**
	 * Each call builds a new Wechat and re-initialises the shared helper with these credentials,
	 * which lets later tests provoke MISS_APPID and MISS_APPSECRET.
	 */
	private Wechat platform(String appId, String appSecret) {
		Wechat platform = new Wechat(app, appId, appSecret);
		platform.setPlatActionListener(new PlatActionListener() {
			public void onComplete(AbsPlatform p, int action, HashMap<String, Object> data) {
				lastData = data;
				events.add("complete " + action);
			}

			public void onError(AbsPlatform p, int action, int errorCode, String message) {
				events.add("error " + action + " " + errorCode);
			}

			public void onCancel(AbsPlatform p, int action) {
				events.add("cancel " + action);
			}
		});
		return platform;
	}

	private void installWechat(byte[] signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = KEY;
		info.signatures = new Signature[] { new Signature(signature) };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Returns null when no event arrives within ten seconds, which fails the assertEquals it
	 * feeds.
	 */
	private String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	/**
	 * Fills the fields any share type might use, so each case overrides only what it tests.
	 */
	private ShareParams params(int type) {
		ShareParams params = new ShareParams();
		params.setShareType(type);
		params.setText("hello");
		params.setTitle("title");
		params.setUrl("https://example.com/page");
		params.setMusicUrl("https://example.com/song.mp3");
		params.setImagePath(image.getAbsolutePath());
		params.setFilePath(image.getAbsolutePath());
		return params;
	}

	@Test
	public void registerSendsBroadcastWithMd5Checksum() throws Exception {
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		// Characters 1 to 8 (end exclusive) of appId, decimal vcode and package name are hashed
		// with MD5. The result is written as 32 lowercase hex chars and compared as ASCII bytes
		// with the KEY extra.
		String signed = ("wx123" + 0x23010001 + app.getPackageName()).substring(1, 9);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes())) {
			hex.append(String.format("%02x", b));
		}
		assertArrayEquals(hex.toString().getBytes(), sent.getByteArrayExtra(KEY));
	}

	@Test
	public void wechatIsValidOnlyInstalledWithGenuineSignature() {
		// Covers three states: installed with the setUp signature, installed with signature {1},
		// and removed.
		assertTrue(helper.isWechatValid());
		installWechat(new byte[] { 1 });
		assertFalse(helper.isWechatValid());
		shadowOf(app.getPackageManager()).removePackage(KEY);
		assertFalse(helper.isWechatValid());
	}

	@Test
	public void authorizeStartsWechatElseFails() throws Exception {
		helper.authorize("snsapi_userinfo");
		Intent started = shadowOf(app).getNextStartedActivity();
		// Only checks that the KEY extra is 32 bytes, the length of a hex MD5 string.
		assertEquals(32, started.getByteArrayExtra(KEY).length);

		shadowOf(app.getPackageManager()).removePackage(KEY);
		helper.authorize("snsapi_userinfo");
		// With the package removed, authorize must report AUTH_FAIL under action 1.
		assertEquals("error 1 " + ErrorCodeEnum.AUTH_FAIL.getCode(), next());
	}

	@Test
	public void shareSendsEachTypeToWechat() throws Exception {
		// Pairs of ShareParams type and expected _wxobject_type. Type 3 must give 5, the
		// WebpageMessage code, and type 8 must give 6, the FileMessage code.
		int[][] typeAndObject = { { 1, 1 }, { 2, 2 }, { 3, 5 }, { 4, 3 }, { 5, 4 }, { 7, 8 }, { 8, 6 } };
		for (int[] pair : typeAndObject) {
			helper.share(params(pair[0]));
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals("share type " + pair[0], pair[1], started.getIntExtra("_wxobject_type", 0));
			assertEquals("hello", started.getStringExtra("_wxobject_description"));
		}
		// A Bitmap with no path must still yield inline image bytes and a thumbnail.
		ShareParams bitmap = params(2);
		bitmap.setImagePath(null);
		bitmap.setImageData(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		helper.share(bitmap);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started.getByteArrayExtra("_wximagemessage_imageData"));
		assertNotNull(started.getByteArrayExtra("_wxobject_thumbdata"));

		// With storage mounted, the shared image and file paths must point at copies with the same
		// length or content as the originals.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		helper.share(params(2));
		String copy = shadowOf(app).getNextStartedActivity().getStringExtra("_wximagemessage_imagePath");
		assertEquals(image.length(), new File(copy).length());
		File doc = new File(app.getCacheDir(), "notes.txt");
		Files.write(doc.toPath(), "file body".getBytes());
		ShareParams file = params(8);
		file.setImagePath(null);
		file.setFilePath(doc.getAbsolutePath());
		helper.share(file);
		copy = shadowOf(app).getNextStartedActivity().getStringExtra("_wxfilemessage_filePath");
		assertEquals("file body", new String(Files.readAllBytes(new File(copy).toPath())));
		// Successful hand-offs to WeChat must not reach the listener.
		assertTrue(events.isEmpty());
	}

	@Test
	public void shareErrorsReachListener() throws Exception {
		File big = new File(app.getCacheDir(), "big.bin");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// 10,485,761 bytes, one byte over both the image and the file limit.
			file.setLength(10 * 1024 * 1024 + 1);
		}
		ShareParams missing = params(2), bigImage = params(2), bigFile = params(1), emptyText = params(1),
				longTitle = params(1), noEmoji = params(7);
		missing.setImagePath("/no/such.png");
		missing.setFilePath(null);
		bigImage.setImagePath(big.getAbsolutePath());
		bigFile.setFilePath(big.getAbsolutePath());
		emptyText.setText("");
		longTitle.setTitle(new String(new char[513]).replace('\0', 'x'));
		noEmoji.setFilePath(null);
		// Each case pairs params with the error expected under action 9: null params, types 6 and
		// 9, a missing image, an oversized image and file, empty text, a 513-char title (one over
		// 512) and an emoji share with no file.
		Object[][] cases = { { null, ErrorCodeEnum.MISS_SHARE_PARAMS }, { params(6), ErrorCodeEnum.INVALID_MEDIATYPE },
				{ params(9), ErrorCodeEnum.INVALID_MEDIATYPE }, { missing, ErrorCodeEnum.FILE_NOT_EXIST },
				{ bigImage, ErrorCodeEnum.PIC_SIZE_OUT_LIMIT }, { bigFile, ErrorCodeEnum.FILE_SIZE_OUT_LIMIT },
				{ emptyText, ErrorCodeEnum.INVALID_MESSAGE }, { longTitle, ErrorCodeEnum.MESSAGE_OUT_LIMIT },
				{ noEmoji, ErrorCodeEnum.SHARE_FAIL } };
		for (Object[] c : cases) {
			helper.share((ShareParams) c[0]);
			assertEquals(String.valueOf(c[1]), "error 9 " + ((ErrorCodeEnum) c[1]).getCode(), next());
		}
		// Without the package, a share must fail with SHARE_FAIL. The rebuilt platforms that
		// follow lack appId and then appSecret.
		shadowOf(app.getPackageManager()).removePackage(KEY);
		helper.share(params(1));
		assertEquals("error 9 " + ErrorCodeEnum.SHARE_FAIL.getCode(), next());
		platform(null, "secret");
		helper.share(params(1));
		assertEquals("error 9 " + ErrorCodeEnum.MISS_APPID.getCode(), next());
		platform("wx123", "");
		helper.share(params(1));
		assertEquals("error 9 " + ErrorCodeEnum.MISS_APPSECRET.getCode(), next());
	}

	@Test
	public void userInfoComesFromApiWithTokenElseAuthorizes() throws Exception {
		// With no token stored, getUserInfo must start an activity instead of calling the API.
		helper.getUserInfo();
		assertNotNull(shadowOf(app).getNextStartedActivity());

		// run() exchanges a code issued for Alice on this thread. action is still 8 from
		// getUserInfo, so the completion reads "complete 8".
		new AccessTokenThread(helper, api.authorize("Alice")).run();
		assertEquals("complete 8", next());
		// The token is now stored, so this call reaches /sns/userinfo and gets Alice's profile
		// back with the stored openid.
		helper.getUserInfo();
		assertEquals("complete 8", next());
		assertEquals("Alice", lastData.get("nickname"));
		assertEquals(wechat.getDb().getUserId(), lastData.get("openid"));
	}

	@Test
	public void handleIntentRefusesUnsignedReply() throws Exception {
		// Both replies, one with a String under KEY and one with a 32-byte array and no package
		// extra, must end in COMMON_ERROR under the helper's current action.
		Intent reply = new Intent().putExtra(KEY, "com.example.app").putExtra("_wxapi_baseresp_errcode", 0);
		helper.handleIntent(Robolectric.buildActivity(Activity.class, reply).get());
		assertEquals("error " + helper.action + " " + ErrorCodeEnum.COMMON_ERROR.getCode(), next());

		Intent noPackage = new Intent().putExtra(KEY, new byte[32]);
		helper.handleIntent(Robolectric.buildActivity(Activity.class, noPackage).get());
		assertEquals("error " + helper.action + " " + ErrorCodeEnum.COMMON_ERROR.getCode(), next());
	}

	@Test
	public void tokenExchangeStoresTokenOrReportsApiError() throws Exception {
		// Sets the action directly, so the completion reports authorization (1) without starting
		// an activity.
		helper.action = 1;
		new AccessTokenThread(helper, api.authorize("Bob")).run();
		assertEquals("complete 1", next());
		// The server grants 7200 seconds, so the stored expiry lies about two hours ahead.
		assertTrue(wechat.isAuthValid());
		assertEquals(lastData.get("access_token"), wechat.getDb().getToken());

		// A code the server never issued makes it reply errcode 40029, which WechatApi.get
		// forwards unchanged as the error code.
		new AccessTokenThread(helper, "unknown-code").run();
		assertEquals("error 1 40029", next());
	}
}
