/*
 * Takes a pasted video link, resolves it to a playable address in the background, then offers to
 * play or save it, with a progress dialog while a save runs. Link text goes from the input field
 * through fetchVideoInfo to VideoUrlParser, whose onParsed or onError callback opens either the
 * save dialog or the broken-link prompt. The save dialog's buttons read linkInfo and videoUrl,
 * which only onParsed fills. Its save button starts a VideoDownloader whose onProgress,
 * onDownloaded and onFailed callbacks drive the progress dialog. downloadTask is kept so the
 * failure and dismiss handlers can find and delete the partial file, and sizes are scaled from a
 * 720 by 1280 design onto config.baseWidth and baseHeight using integer arithmetic.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.media.VideoDownloader;
import app.media.VideoUrlParser;

import data.AdManager;
import data.AppConfig;
import data.LoaderDialog;

import dialogs.DownloadProgressDialog;
import dialogs.HelpDialog;

import model.VideoInfo;

import java.io.File;

/**
 * Registers itself as the click, parse, download and dismiss listener, so every callback lands on
 * the UI fields below.
 */
public class LinkActivity extends AppCompatActivity implements View.OnClickListener, VideoUrlParser.ParseListener, VideoDownloader.DownloadListener, DownloadProgressDialog.DismissListener {

	Button helpButton;
	Button downloadButton;
	/**
	 * Result of the last successful parse; null until onParsed runs, and getVideoName dereferences
	 * it, so play and save are only safe after a parse.
	 */
	VideoInfo linkInfo;
	LoaderDialog loaderDialog;
	DownloadProgressDialog progressDialog;
	HelpDialog helpDialog;
	/**
	 * Most recent download, replaced on each save tap; onFailed and onDismiss read it to locate
	 * the file it writes.
	 */
	VideoDownloader downloadTask;
	/**
	 * Built lazily by the first showSaveDialog call and reused afterwards.
	 */
	Dialog saveDialog;
	TextView saveTitle;
	TextView saveMessage;
	Button playButton;
	Button saveVideoButton;
	Button cancelButton;
	LinearLayout saveButtonLayout;
	FrameLayout saveAdBar;
	FrameLayout mainAdBar;
	ImageView logo;
	LinearLayout editLayout;
	EditText linkInput;
	Button pasteButton;
	Button contentButton;
	Button openButton;
	AppConfig config = AppConfig.getInstance();
	/**
	 * Address chosen by onParsed for playing and saving; empty until a parse succeeds.
	 */
	private String videoUrl = "";
	/**
	 * Images handed to HelpDialog, shown in this order.
	 */
	int[] helpPages = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5};

	/**
	 * Shown when parsing fails or when neither parsed address is valid; Yes opens MainActivity for
	 * browsing, while the negative button only closes the dialog.
	 */
	private void showBrokenLinkDialog() {
		Builder builder = new Builder(this);
		builder.setCancelable(true);
		builder.setMessage("The link you pasted may be broken or the page may have been removed or may be private post. You can download video by browsing facebook. Would you like to browse facebook?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(LinkActivity.this, MainActivity.class));
			}
		});
		builder.setNegativeButton("NO, THANKS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// Fonts are applied after show() because the message view and buttons are looked up from
		// the created dialog.
		TextView messageText = alert.findViewById(android.R.id.message);
		messageText.setTypeface(config.typeface);
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(config.typeface);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
	}

	private String getVideoName() {
		return linkInfo.getName();
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which is mapped to
	 * false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Wraps URLUtil.isValidUrl so that any exception counts as an invalid address, letting
	 * onParsed fall back.
	 */
	private boolean isValidUrl(String url) {
		try {
			return URLUtil.isValidUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The first call builds the views and listeners; later calls reuse them and only refresh the
	 * ad before showing.
	 */
	private void showSaveDialog() {
		if (saveDialog == null) {
			saveDialog = new Dialog(this, R.style.Theme_Transparent_Dim);
			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			saveDialog.setContentView(R.layout.save_main);
			// Not cancelable, so only the play, save or cancel buttons close it.
			saveDialog.setCancelable(false);
			LinearLayout main = saveDialog.findViewById(R.id.main_linear);
			saveTitle = saveDialog.findViewById(R.id.title);
			saveMessage = saveDialog.findViewById(R.id.message);
			playButton = saveDialog.findViewById(R.id.play);
			saveVideoButton = saveDialog.findViewById(R.id.save_video);
			cancelButton = saveDialog.findViewById(R.id.cancel);
			saveButtonLayout = saveDialog.findViewById(R.id.btn_linear);
			saveAdBar = saveDialog.findViewById(R.id.adbar);

			// Pixel sizes scale with width: at baseWidth 1080, 1080*35/720 is 52.5, truncated to
			// 52, and the size-33 buttons get 49.
			saveTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 35 / 720);
			saveMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 35 / 720);
			playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 33 / 720);
			saveVideoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 33 / 720);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 33 / 720);

			saveTitle.setTypeface(config.typeface);
			saveMessage.setTypeface(config.typeface);
			playButton.setTypeface(config.typeface);
			saveVideoButton.setTypeface(config.typeface);
			cancelButton.setTypeface(config.typeface);

			// The panel takes 700/720 of the width, e.g. 1050 px at 1080, centered with a narrow
			// border.
			int mainW = config.baseWidth * 700 / 720;

			main.setLayoutParams(new LayoutParams(mainW, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			int topP = config.baseWidth * 30 / 720;
			int sideP = config.baseWidth * 20 / 720;
			saveTitle.setPadding(sideP, topP, sideP, topP);
			saveMessage.setPadding(sideP, topP, sideP, topP);

			int listH = config.baseHeight * 90 / 1280;
			LinearLayout.LayoutParams lpListP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listH);
			lpListP.leftMargin = lpListP.rightMargin = config.baseWidth * 5 / 720;
			lpListP.bottomMargin = config.baseHeight * 20 / 1280;
			saveButtonLayout.setLayoutParams(lpListP);
			// One params object with weight 1 is shared by the three buttons, so they split the
			// row equally, each with 5/720 side margins.
			LinearLayout.LayoutParams lpAd = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			lpAd.leftMargin = lpAd.rightMargin = config.baseWidth * 5 / 720;
			saveVideoButton.setLayoutParams(lpAd);
			playButton.setLayoutParams(lpAd);
			cancelButton.setLayoutParams(lpAd);

			LinearLayout.LayoutParams lpBarAd = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpBarAd.topMargin = config.baseHeight * 10 / 1280;
			lpBarAd.bottomMargin = config.baseHeight * 10 / 1280;

			saveAdBar.setLayoutParams(lpBarAd);
			playButton.setOnClickListener(this);
			saveVideoButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

		}
		// Cleared first so that repeated showings don't pile native ads into the same bar.
		saveAdBar.removeAllViews();
		AdManager.getInstance().showNativeAd(this, saveAdBar, R.layout.ads_dialog);
		saveDialog.show();
	}

	/**
	 * Shows the loader and starts parsing on a worker; onParsed or onError is responsible for
	 * dismissing the loader.
	 */
	private void fetchVideoInfo() {
		String url = linkInput.getText().toString().trim();
		// Turn a mobile story link into a plain post link
		if (url.contains("story.php?story_fbid")) {
			url = url.replace("https://m.facebook.com/story.php?story_fbid=", "");
			int end = url.indexOf("&");
			url = "https://facebook.com/" + (end >= 0 ? url.substring(0, end) : url);
		}
		loaderDialog.show();
		// The thread pool executor lets the parse run alongside other AsyncTasks instead of
		// waiting on the serial default executor.
		new VideoUrlParser(this, url, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onError() {
		loaderDialog.dismiss();
		showBrokenLinkDialog();
	}

	@Override
	public void onFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		try {
			String filePath = downloadTask.getFilePath();
			if (new File(filePath).exists()) {
				new File(filePath).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "Video downloading failed!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AdManager.getInstance().advanceBannerPromo();
		AdManager.getInstance().maybeShowInterstitial(this, true);
	}

	@Override
	public void onClick(View view) {
		if (view == pasteButton) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// Requires a clip whose first item has text; pasting starts the fetch immediately,
			// without a separate tap.
			if (clip != null && clip.getItemAt(0).getText() != null) {
				linkInput.setText(clip.getItemAt(0).getText().toString());
				fetchVideoInfo();
			} else {
				Toast.makeText(this, "Empty clipboard!", Toast.LENGTH_SHORT).show();
			}
		} else if (view == contentButton) {
			// Whitespace-only input counts as empty.
			if (linkInput.getText().toString().trim().length() > 0) {
				fetchVideoInfo();
			} else {
				Toast.makeText(this, "Please insert url!", Toast.LENGTH_SHORT).show();
			}
		} else if (view == downloadButton) {

		} else if (view == openButton) {
			// The launch is still guarded after the install check; a launch failure of that kind
			// shows the same toast as a missing package.
			if (isPackageInstalled("com.facebook.katana")) {
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Facebook have not been installed!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Facebook have not been installed!", Toast.LENGTH_SHORT).show();
			}
		} else if (view == helpButton) {

		} else if (view == playButton) {
			Intent player = new Intent(this, PlayActivity.class);
			// Passes the chosen address and display name as the URL and NAME extras.
			player.putExtra("URL", videoUrl);
			player.putExtra("NAME", getVideoName());
			startActivity(player);
		} else if (view == saveVideoButton) {
			// Swaps the save dialog for the progress dialog before the task starts, so progress
			// callbacks update a visible dialog.
			if (saveDialog != null && saveDialog.isShowing()) {
				saveDialog.dismiss();
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
				progressDialog.setupAd();
			}
			// A new task on each tap; the field then points at it for the failure and dismiss
			// handlers.
			downloadTask = new VideoDownloader(this, videoUrl, getVideoName(), this);
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (view == cancelButton) {
			if (saveDialog != null && saveDialog.isShowing()) {
				saveDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link);
		// The config stays on for this whole activity, so parsing and downloading are not
		// interrupted by config timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Video Download");
		config.applyTitleTypeface(toolbar);
		AdManager.getInstance().maybeShowInterstitial(this, false);
		logo = findViewById(R.id.logo);
		ImageView banner = findViewById(R.id.banner);
		editLayout = findViewById(R.id.edit_linear);
		linkInput = findViewById(R.id.link);
		pasteButton = findViewById(R.id.paste);
		contentButton = findViewById(R.id.content);
		downloadButton = findViewById(R.id.download);
		openButton = findViewById(R.id.open);
		helpButton = findViewById(R.id.help);
		mainAdBar = findViewById(R.id.adbar);

		// The download and help buttons are hidden; help is reached through the options menu
		// instead.
		downloadButton.setVisibility(View.GONE);
		helpButton.setVisibility(View.GONE);
		// Square logo: at baseHeight 1920, 1920*170/1280 gives 255 px per side.
		int logoH = config.baseHeight * 170 / 1280;
		LinearLayout.LayoutParams lpLogoP = new LinearLayout.LayoutParams(logoH, logoH);
		lpLogoP.topMargin = config.baseHeight * 20 / 1280;
		lpLogoP.bottomMargin = config.baseHeight * 15 / 1280;
		logo.setLayoutParams(lpLogoP);
		LinearLayout.LayoutParams lpEditP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpEditP.leftMargin = lpEditP.rightMargin = config.baseWidth * 20 / 720;
		lpEditP.topMargin = config.baseHeight * 30 / 1280;
		editLayout.setLayoutParams(lpEditP);
		int listH = config.baseHeight * 90 / 1280;
		// Shared row params give the stacked buttons the same height and margins.
		LinearLayout.LayoutParams lpListP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listH);
		lpListP.leftMargin = lpListP.rightMargin = config.baseWidth * 20 / 720;
		lpListP.topMargin = config.baseHeight * 12 / 1280;
		contentButton.setLayoutParams(lpListP);
		downloadButton.setLayoutParams(lpListP);
		openButton.setLayoutParams(lpListP);
		helpButton.setLayoutParams(lpListP);
		LinearLayout.LayoutParams lpPinP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, listH);
		lpPinP.leftMargin = config.baseWidth * 20 / 720;
		pasteButton.setLayoutParams(lpPinP);
		// Weight 1 lets the input take the width left over beside the paste button.
		LinearLayout.LayoutParams lpEditTextP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listH, 1);
		linkInput.setLayoutParams(lpEditTextP);
		int pad = config.baseWidth * 15 / 720;
		linkInput.setPadding(pad, 0, pad, 0);
		LinearLayout.LayoutParams lpAdP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		lpAdP.topMargin = config.baseHeight * 12 / 1280;
		mainAdBar.setLayoutParams(lpAdP);
		mainAdBar.setPadding(config.baseWidth * 10 / 720, 0, config.baseWidth * 10 / 720, config.baseWidth * 10 / 720);

		AdManager.getInstance().showNativeAd(this, mainAdBar, R.layout.ads_main);

		pasteButton.setOnClickListener(this);
		contentButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		pasteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
		contentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
		helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
		linkInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);

		// Created here, before any click can reach fetchVideoInfo, which shows it.
		loaderDialog = new LoaderDialog(this);

		pasteButton.setTypeface(config.typeface);
		contentButton.setTypeface(config.typeface);
		downloadButton.setTypeface(config.typeface);
		openButton.setTypeface(config.typeface);
		helpButton.setTypeface(config.typeface);
		linkInput.setTypeface(config.typeface);

		// Passing this as the DismissListener makes the progress dialog report dismissals to
		// onDismiss.
		progressDialog = new DownloadProgressDialog(this, this);
		helpDialog = new HelpDialog(this, this, helpPages);
		AdManager.getInstance().advanceBannerPromo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public void onDismiss() {
		// Remove the partial file and stop the running download
		try {
			String filePath = downloadTask.getFilePath();
			if (new File(filePath).exists()) {
				new File(filePath).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
				downloadTask.cancel(true);
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_help:
				if (helpDialog == null || !helpDialog.isShowing()) {
					AdManager.getInstance().maybeShowInterstitial(this, true);
					helpDialog.show();
					helpDialog.resetPage();
				} else {
					return true;
				}

		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is reloaded on every resume, into the view looked up by id.
		AdManager.getInstance().loadBannerPromo(this, findViewById(R.id.banner));
	}

	@Override
	public void onDownloaded(String filePath) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);
		Toast.makeText(this, "Video saved at: " + filePath, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProgress(int percentage) {
		progressDialog.setProgress(percentage);
	}

	@Override
	public void onParsed(VideoInfo videoInfo) {
		loaderDialog.dismiss();
		linkInfo = videoInfo;
		if (isValidUrl(videoInfo.getVideoUrl())) {
			videoUrl = linkInfo.getVideoUrl();
		} else {
			videoUrl = linkInfo.getAlternateUrl();
		}
		if (isValidUrl(videoUrl)) {
			showSaveDialog();
		} else {
			showBrokenLinkDialog();
		}
	}

}
