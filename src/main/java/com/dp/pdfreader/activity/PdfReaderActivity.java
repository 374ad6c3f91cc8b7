/*
 * Shows one PDF in a MuPDF reader view, with a page seek bar, a left drawer of actions, outline
 * and search results, and dialogs for search, go-to and bookmarks. onCreate either reuses a
 * MuPDFCore kept by a retained fragment after a configuration change, or starts a background
 * thread that records the file in the database, opens the core and posts showPDF to the UI thread.
 * showPDF builds the view first and then the bottom bar and the drawer, because both read the core
 * and the displayed page. Search results live in the shared SearchTaskResult and are rebuilt into
 * the drawer each time it is built or a search finds text. onDestroy saves the last page and
 * releases the core only when the activity is not being recreated.
 */
package com.dp.pdfreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineItem;
import com.artifex.mupdfdemo.SearchTask;
import com.artifex.mupdfdemo.SearchTaskResult;
import com.dp.pdfreader.R;
import com.dp.pdfreader.adapters.BookmarkAdapter;
import com.dp.pdfreader.adapters.CategoryAdapter;
import com.dp.pdfreader.database.Bookmark;
import com.dp.pdfreader.database.BookmarkDao;
import com.dp.pdfreader.database.PdfFile;
import com.dp.pdfreader.database.PdfFileDao;
import com.dp.pdfreader.entity.Category;
import com.dp.pdfreader.utils.LogUtils;
import com.dp.pdfreader.utils.MyDatabaseHelper;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages are zero-based everywhere in this class: the seek bar, the labels, the go-to input and the
 * stored last page all use the same index that the reader view reports.
 */
public class PdfReaderActivity extends AppCompatActivity implements View.OnClickListener {
	public static final String CAT_LIB = "Library";
	public static final String CAT_SEARCH = "Search";
	public static final String CAT_GOTO = "Go to";
	public static final String CAT_OUTLINE = "Outline";
	public static final String CAT_RESULTS = "Search results:";

	// Search result will BE show here
	public final static int CAT_RESULTS_INDEX_POSITION = 3;

	/**
	 * The reader view is created in code and added to this container, so it is rebuilt on each
	 * recreation while the core underneath is reused.
	 */
	private RelativeLayout mContainer;// the container of muPdfReaderView
	private TextView tvCurrent, tvTotal;
	private SeekBar seekBar;
	private MuPDFReaderView mRenderView;
	private MuPDFPageAdapter mAdapter;
	private ExpandableListView navLeft;
	private CategoryAdapter mCategoryAdapter;
	// Action bar to open - close navigation
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ActionBar mActionBar;
	private View viewBottom;

	// The data base
	private MyDatabaseHelper mDatabaseHelper;
	// fragment save pdf
	private SavedPdfFragment mSavedPdfFragment;
	// This core use to read pdf file
	private MuPDFCore mMuPDFCore;
	/**
	 * Set in onSaveInstanceState and read in onDestroy, so it reflects the last save before the
	 * activity was torn down.
	 */
	private boolean isConfigurationChanged = false;
	/**
	 * Toggled by the lock menu item; the item's icon shows whether the rotation is currently
	 * pinned.
	 */
	private boolean isOrientationLocked = false;

	// List of bookmarked page
	private BookmarkAdapter mBookmarkAdapter;

	/**
	 * Builds four drawer groups in a fixed order (library, search, go to, outline). Only the
	 * outline group has children, so the click handlers below can tell action groups from page
	 * lists by their child count.
	 */
	private void setupLeftNavigation() {
		// 1.library
		if (mMuPDFCore != null) {
			Category catLib = new Category(CAT_LIB, R.drawable.ic_home, null);
			// 2.search
			Category catSearch = new Category(CAT_SEARCH, R.drawable.ic_search, null);
			// 3.Goto
			Category catGoTo = new Category(CAT_GOTO, 0, null);
			// 4.Outline
			Category catOutline = new Category(CAT_OUTLINE, 0, null);

			// When the document has no outline, the group falls back to one entry per page, so the
			// drawer can still jump anywhere.
			if (mMuPDFCore.hasOutline()) {
				OutlineItem[] items = mMuPDFCore.getOutline();
				catOutline.setOutlineItems(Arrays.asList(items));
				LogUtils.d("outline available");
			} else {
				LogUtils.d("No outline");
				int size = mMuPDFCore.countPages();
				List<OutlineItem> outlines = new ArrayList<OutlineItem>();
				// Without an outline, an entry is made for every page index, starting at 0.
				for (int i = 0; i < size; i++) {
					OutlineItem outlineItem = new OutlineItem(0, "Page", i);
					outlines.add(outlineItem);
				}

				catOutline.setOutlineItems(outlines);
			}

			List<Category> list = new ArrayList<Category>();
			list.add(catLib);
			list.add(catSearch);
			list.add(catGoTo);
			list.add(catOutline);

			// Expanding the last group opens the outline list by default.
			mCategoryAdapter = new CategoryAdapter(this, list);
			navLeft.setAdapter(mCategoryAdapter);
			navLeft.expandGroup(list.size() - 1);
			navLeft.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					boolean rs = false;
					// Groups with children return false here, which leaves the list's normal
					// expand and collapse in place; a childless group with an unknown name is
					// treated the same way.
					if (mCategoryAdapter.getChildrenCount(groupPosition) <= 0) {
						String name = mCategoryAdapter.getGroup(groupPosition).getName();
						if (CAT_LIB.equals(name)) {
							finish();
						} else if (CAT_SEARCH.equals(name)) {
							showDialog(DialogType.Search);
						} else if (CAT_GOTO.equals(name)) {
							showDialog(DialogType.Goto);
						} else {
							return rs;
						}

						rs = true;
					}
					return rs;
				}
			});
			// Each child item, whether from the outline or from search results, carries a page
			// index, and clicking it jumps there and closes the drawer.
			navLeft.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					boolean rs = false;
					OutlineItem outlineItem = mCategoryAdapter.getChild(groupPosition, childPosition);

					if (outlineItem != null) {
						mRenderView.setDisplayedViewIndex(outlineItem.page);
						mDrawerLayout.closeDrawers();
						rs = true;
					}
					return rs;
				}
			});

			// Is search result available?
			if (!TextUtils.isEmpty(SearchTaskResult.get().getKeyword())) {
				// The shared result outlives a recreated activity, so a search made before a
				// rotation shows up again once the drawer is rebuilt.
				showSearchResults();
			}
		}

	}

	/**
	 * Inserts or refreshes a results group at index 3, just before the outline. On the first call
	 * the group at index 3 is the outline, so a new group is inserted there and the outline moves
	 * to index 4; later calls find the results group by name and reuse it.
	 */
	private void showSearchResults() {
		if (mCategoryAdapter != null) {
			Category catResults;
			if (mCategoryAdapter.getGroup(CAT_RESULTS_INDEX_POSITION).getName().equals(CAT_RESULTS)) {
				catResults = mCategoryAdapter.getGroup(CAT_RESULTS_INDEX_POSITION);
			} else {// create 4th category
				catResults = new Category(CAT_RESULTS, 0, new ArrayList<OutlineItem>());
				mCategoryAdapter.addNewGroup(catResults, CAT_RESULTS_INDEX_POSITION);
			}
			// The list is cleared first so that repeated searches replace the old entries instead
			// of adding to them.
			catResults.getOutlineItems().clear();
			// Each key of the highlight collection is a page index, giving one drawer entry per
			// page that has matches, each labelled with the keyword.
			int size = SearchTaskResult.get().getmHighLightRects().size();
			for (int i = 0; i < size; i++) {
				OutlineItem item = new OutlineItem(0, SearchTaskResult.get().getKeyword(), SearchTaskResult.get().getmHighLightRects()
						.keyAt(i));
				catResults.getOutlineItems().add(item);
			}

			mCategoryAdapter.notifyDataSetChanged();
			// With five groups, this expands the outline (index 4) and the results (index 3).
			navLeft.expandGroup(mCategoryAdapter.getGroupCount() - 1);
			navLeft.expandGroup(mCategoryAdapter.getGroupCount() - 2);
		}
	}

	/**
	 * The drawer is locked closed, so it cannot be swiped open; it opens only through the home
	 * button in onOptionsItemSelected and is closed by back, child clicks or go-to.
	 */
	private void setUpNavigation() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navLeft = (ExpandableListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// change drawer list to false focusable
		mDrawerLayout.setFocusableInTouchMode(false);
		// The toggle is registered as a drawer listener and synced in onPostCreate so the home
		// icon follows the drawer's state.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.message_open_drawer, R.string.message_close_drawer);

		mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

	}

	/**
	 * For a 10-page file the total label shows 9 and the seek bar runs from 0 to 9, matching the
	 * zero-based page index.
	 */
	private void setupBottomViews() {
		tvTotal.setText("" + (mMuPDFCore.countPages() - 1));
		tvCurrent.setText("" + mRenderView.getDisplayedViewIndex());
		seekBar.setMax(mMuPDFCore.countPages() - 1);
		seekBar.setProgress(mRenderView.getDisplayedViewIndex());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the value the touch started at or was dragged to. The page changes only when the
			// touch ends, while the label follows the drag.
			private int progress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				LogUtils.d("onStopTrackingTouch");
				mRenderView.setDisplayedViewIndex(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				LogUtils.d("onStartTrackingTouch");
				progress = seekBar.getProgress();

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					LogUtils.d("Click to progress: " + progress);
					this.progress = progress;
					tvCurrent.setText("" + progress);
				}
			}
		});
	}

	/**
	 * A tap on the page flips between two states: action bar and bottom bar hidden with the window
	 * fullscreen, or both visible with fullscreen forced off.
	 */
	private void toggleControllerViews() {
		if (mActionBar.isShowing()) {
			mActionBar.hide();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			viewBottom.setVisibility(View.GONE);
		}// Show
		else {
			mActionBar.show();
			viewBottom.setVisibility(View.VISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void showPDF() {

		// The subclass links the view back to the activity: taps toggle the controls, and each
		// page change updates the current label and the seek bar position.
		mRenderView = new MuPDFReaderView(this) {

			@Override
			protected void onTapMainDocArea() {
				super.onTapMainDocArea();
				LogUtils.d("Tab on main page");
				toggleControllerViews();
			}

			@Override
			protected void onMoveToChild(int i) {
				super.onMoveToChild(i);
				tvCurrent.setText("" + i);
				seekBar.setProgress(i);
			}

		};
		mAdapter = new MuPDFPageAdapter(this, mMuPDFCore);
		mRenderView.setAdapter(mAdapter);
		mContainer.addView(mRenderView);
		// Restores the page stored in the database record, or the one saved in onSaveInstanceState
		// when the activity was recreated.
		if (mSavedPdfFragment != null && mSavedPdfFragment.getmPdfFile() != null) {
			mRenderView.setDisplayedViewIndex(mSavedPdfFragment.getmPdfFile().getLastVisitedPage());
		}

		setupBottomViews();

		setupLeftNavigation();

	}

	/**
	 * Runs on the background thread started by openPdfFromPath, so every UI step is posted with
	 * runOnUiThread. A missing file also removes its database record for that path before the
	 * activity closes.
	 */
	private void readPdfFromPath(String path) {
		final File file = new File(path);
		if (!file.exists()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(PdfReaderActivity.this, "PDF is not found!", Toast.LENGTH_SHORT).show();
					PdfFileDao pdfFileDao = mDatabaseHelper.getmSession().getPdfFileDao();
					PdfFile mPdfFile = pdfFileDao.getPdfFileFromPath(file.getAbsolutePath());
					pdfFileDao.delete(mPdfFile);
					finish();
				}
			});
		} else {
			try {
				// A failed open leaves the core null so nothing later treats it as usable; the
				// user gets a toast and the activity closes.
				mMuPDFCore = new MuPDFCore(path);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showPDF();
					}
				});
			} catch (Exception e) {
				mMuPDFCore = null;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(PdfReaderActivity.this, "Can't open file!", Toast.LENGTH_SHORT).show();
						finish();
					}
				});

			}
		}
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Must run before showPDF, whose listeners and setup write to these views.
	 */
	private void findViews() {
		mContainer = (RelativeLayout) findViewById(R.id.container);
		viewBottom = findViewById(R.id.viewBottom);

		tvCurrent = (TextView) findViewById(R.id.tvCurrent);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		seekBar = (SeekBar) findViewById(R.id.sbFilmProgress);
	}

	/**
	 * Open pdf from path
	 * 
	 * @param path
	 */
	private void openPdfFromPath(final String path) {
		LogUtils.d("File path: " + path);

		new Thread(new Runnable() {

			@Override
			public void run() {
				PdfFileDao pdfFileDao = mDatabaseHelper.getmSession().getPdfFileDao();
				PdfFile mPdfFile = pdfFileDao.getPdfFileFromPath(path);
				if (mPdfFile == null) {
					mPdfFile = new PdfFile();
					mPdfFile.setId(null);
					mPdfFile.setFileName(getNameFromPath(path));
					mPdfFile.setFilePath(path);
				}
				mPdfFile.setLastVisitedTime(System.currentTimeMillis());
				if (mPdfFile.getId() != null) {
					pdfFileDao.update(mPdfFile);
				} else {
					long id = pdfFileDao.insert(mPdfFile);
					mPdfFile.setId(id);
				}
				LogUtils.i(mPdfFile.toString());
				// Set before the open, because showPDF, posted from there, restores its last page.
				mSavedPdfFragment.setmPdfFile(mPdfFile);
				readPdfFromPath(path);
				// readPdfFromPath has returned by now, so the fragment receives the opened core,
				// or null if the open failed.
				mSavedPdfFragment.setMuPDFCore(mMuPDFCore);
				// Adding the retained fragment under its tag is what lets onCreate find the core
				// again after a configuration change.
				getSupportFragmentManager().beginTransaction().add(mSavedPdfFragment, SavedPdfFragment.FRAGMENT_TAG).commit();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mActionBar.setTitle(mSavedPdfFragment.getmPdfFile().getFileName());
					}
				});

			}
		}).start(); // run in background
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_reader);
		mDatabaseHelper = MyDatabaseHelper.getInstance(this);
		findViews();
		initActionBar();
		setUpNavigation();
		// A retained fragment holding a core means this is a recreation, so the file is shown
		// without being reopened.
		mSavedPdfFragment = (SavedPdfFragment) getSupportFragmentManager().findFragmentByTag(SavedPdfFragment.FRAGMENT_TAG);
		if (mSavedPdfFragment != null && mSavedPdfFragment.getMuPDFCore() != null) {
			mMuPDFCore = mSavedPdfFragment.getMuPDFCore();
			showPDF();
		} else {// get pdf
			mSavedPdfFragment = new SavedPdfFragment();

			Uri uri = getIntent().getData();
			if (uri != null) {
				// The intent data is a file URI, as built by startPdfReaderActivity; its path is
				// used directly as a file system path.
				openPdfFromPath(uri.getPath());
			} else {
				Toast.makeText(this, "Test File not found! Choose other file from sdcard!", Toast.LENGTH_SHORT).show();
				finish();

			}
			// Checked only on a fresh start, after the file open has been started.
			if (isStolenApp(this)) {
				System.exit(0);
			}

		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.syncState();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button is the only way to open the locked drawer.
			mDrawerLayout.openDrawer(Gravity.START);
			break;
		case R.id.action_lock:
			onLockClick(item);
			break;
		case R.id.action_bookmark:
			showBookmarkDialog();
			break;

		default:
			break;
		}
		// Each handled case falls through to the superclass, so the drawer toggle and any other
		// handlers still see the item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When this runs for a configuration change, onDestroy skips clearing the search result
		// and saving, because the retained fragment carries both into the recreated activity.
		isConfigurationChanged = isChangingConfigurations();
		if (mSavedPdfFragment != null && mRenderView != null) {
			LogUtils.i("Save last page: " + mRenderView.getDisplayedViewIndex());
			mSavedPdfFragment.getmPdfFile().setLastVisitedPage(mRenderView.getDisplayedViewIndex());
		}
	}

	/**
	 * Keeps the open core and its database record across configuration changes, because
	 * setRetainInstance stops the fragment from being destroyed along with the activity.
	 */
	public static class SavedPdfFragment extends Fragment {

		public static final String FRAGMENT_TAG = "SavedMuPDFCore";
		private MuPDFCore muPDFCore;
		private PdfFile mPdfFile;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setRetainInstance(true);
		}

		public MuPDFCore getMuPDFCore() {
			return muPDFCore;
		}

		public void setMuPDFCore(MuPDFCore muPDFCore) {
			this.muPDFCore = muPDFCore;
		}

		public PdfFile getmPdfFile() {
			return mPdfFile;
		}

		public void setmPdfFile(PdfFile mPdfFile) {
			this.mPdfFile = mPdfFile;
		}

	}

	/**
	 * For "/sdcard/books/a.pdf" this returns "a.pdf"; a path with no slash gives null.
	 */
	private String getNameFromPath(String filePath) {
		int index = filePath.lastIndexOf("/");
		if (index > -1) {
			return filePath.substring(index + 1, filePath.length());
		}
		return null;
	}

	/**
	 * Copies the current page and time into the record held by the fragment and writes it on a
	 * background thread, updating when the id is positive and inserting otherwise.
	 */
	private void savePdfFile() {
		LogUtils.d("Save PDF file");
		if (mSavedPdfFragment != null && mSavedPdfFragment.getmPdfFile() != null && mRenderView != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					PdfFileDao pdfFileDao = mDatabaseHelper.getmSession().getPdfFileDao();
					PdfFile pdfFile = mSavedPdfFragment.getmPdfFile();
					pdfFile.setLastVisitedPage(mRenderView.getDisplayedViewIndex());
					pdfFile.setLastVisitedTime(System.currentTimeMillis());
					if (pdfFile.getId() > 0) {// exist in db
						pdfFileDao.update(pdfFile);
					} else {// not exist in db
						pdfFile.setId(null);
						pdfFileDao.insert(pdfFile);
					}
					LogUtils.d("Saved file: " + pdfFile.toString());
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real exit clears the shared search result, saves the position and releases the
		// native core; during a rotation all three are left for the recreated activity.
		if (!isConfigurationChanged) {
			SearchTaskResult.get().clearResult();
			savePdfFile();
			if (mMuPDFCore != null) {
				mMuPDFCore.onDestroy();
			}
		}
	}

	/**
	 * Locking pins the rotation the screen has right now; unlocking returns control to the sensor
	 * and user settings.
	 */
	private void onLockClick(MenuItem v) {
		if (!isOrientationLocked) {
			lockScreenOrientation();
			isOrientationLocked = true;
			v.setIcon(R.drawable.ic_lock);
		} else {
			isOrientationLocked = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			v.setIcon(R.drawable.ic_unlock);
		}
	}

	@SuppressWarnings("deprecation")
	private void lockScreenOrientation() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// API level 9
			switch (display.getRotation()) {
			case Surface.ROTATION_0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				break;
			}
		} else {
			switch (display.getRotation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}
		}

	}

	/*
	 * Button over render view on the pdf view
	 */
	@Override
	public void onClick(View v) {
		// These view ids match the drawer's library, search and go-to actions and lead to the same
		// steps.
		switch (v.getId()) {
		case R.id.tvHome:
			finish();
			break;
		case R.id.tvSearch:
			showDialog(DialogType.Search);
			break;
		case R.id.tvGoTo:
			showDialog(DialogType.Goto);
			break;

		default:
			break;
		}
	}

	enum DialogType {
		Search, Goto, Bookmark
	};

	/**
	 * The search runs through SearchTask over all pages. On each find, the reader's child views
	 * are rebuilt so they can pick up the highlights, and the drawer's results group is refreshed.
	 */
	private void searchForText(String text) {
		SearchTask searchTask = new SearchTask(PdfReaderActivity.this, mMuPDFCore) {

			@Override
			protected void onTextFound(SearchTaskResult result) {
				LogUtils.i("Text founed: " + result.getKeyword());
				mRenderView.resetupChildren();
				showSearchResults();
			}

		};
		searchTask.goAll(text);
	}

	/**
	 * Show dialog with input control
	 * 
	 * @param type
	 *            type of dialog.
	 */
	private void showDialog(final DialogType type) {
		final EditText editText = new EditText(this);
		String title = null;
		String positiveButton = null;
		String hint = null;
		switch (type) {
		case Search:
			title = "Search text";
			positiveButton = "Search";
			hint = "Enter keyword";
			break;

		case Goto:
			title = "Current page: " + mRenderView.getDisplayedViewIndex() + "/" + (mMuPDFCore.countPages() - 1);
			positiveButton = "Go to";
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			hint = "Enter number of page";
			break;
		case Bookmark:
			title = "Bookmark page: " + mRenderView.getDisplayedViewIndex() + "/" + (mMuPDFCore.countPages() - 1);
			positiveButton = "Bookmark";
			hint = "Enter bookmark name";
			break;
		default:
			break;
		}
		editText.setHint(hint);
		DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == DialogType.Search) {
					searchForText(editText.getText().toString());
				} else if (type == DialogType.Goto) {
					try {
						int page = Integer.parseInt(editText.getText().toString());
						// The typed number is the zero-based index that the title and the bottom
						// bar show. Empty or non-numeric input shows the toast, and the drawer is
						// closed in both cases.
						mRenderView.setDisplayedViewIndex(page);
					} catch (Exception e) {
						Toast.makeText(PdfReaderActivity.this, "You must enter NUMBER instead of TEXT", Toast.LENGTH_SHORT).show();
					}
					mDrawerLayout.closeDrawer(Gravity.START);
				} else if (type == DialogType.Bookmark && editText.getText() != null) {
					try {
						final Bookmark bookmark = new Bookmark(null, editText.getText().toString(), mRenderView.getDisplayedViewIndex(),
								mSavedPdfFragment.getmPdfFile().getId());
						final BookmarkDao bookmarkDao = mDatabaseHelper.getmSession().getBookmarkDao();
						new Thread(new Runnable() {

							@Override
							public void run() {
								long id = bookmarkDao.insert(bookmark);
								bookmark.setId(id);
							}
						}).start();
						mBookmarkAdapter.add(bookmark);
						mBookmarkAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Toast.makeText(PdfReaderActivity.this, "Error in bookmark. Please try it later.", Toast.LENGTH_SHORT).show();
					}

				}

			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(editText);
		builder.setPositiveButton(positiveButton, onPositiveClick);
		builder.setNegativeButton("Dismiss", null);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}

	/**
	 * Shows the bookmarks in a swipe-to-dismiss list, or a message when there are none, plus a
	 * button that opens the bookmark input dialog. Tapping a row jumps to its page.
	 */
	private AlertDialog prepareBookmarkDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (mBookmarkAdapter.getCount() > 0) {
			ListView listView = new ListView(this);
			SwipeDismissAdapter mSwipeDismissAdapter = new SwipeDismissAdapter(mBookmarkAdapter, new OnDismissCallback() {

				@Override
				public void onDismiss(AbsListView listView, int[] dismissPositions) {
					// Dismissed items go from the adapter right away, and their database rows are
					// deleted on a background thread. Items whose id is still null are skipped
					// there.
					final List<Bookmark> list = new ArrayList<Bookmark>();
					for (int i : dismissPositions) {
						list.add(mBookmarkAdapter.getItem(i));
						mBookmarkAdapter.remove(mBookmarkAdapter.getItem(i));
					}

					new Thread(new Runnable() {

						@Override
						public void run() {
							BookmarkDao bookmarkDao = mDatabaseHelper.getmSession().getBookmarkDao();
							for (Bookmark bm : list) {
								if (bm.getId() != null) {
									bookmarkDao.delete(bm);
								}
							}
						}
					}).start();

				}
			});
			mSwipeDismissAdapter.setAbsListView(listView);
			listView.setAdapter(mSwipeDismissAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bookmark bm = mBookmarkAdapter.getItem(position);
					mRenderView.setDisplayedViewIndex(bm.getBookmarkedPage());
				}

			});
			builder.setView(listView);
		} else {
			TextView textView = new TextView(this);
			textView.setText("No bookmarked page found!");
			textView.setPadding(10, 20, 10, 10);
			builder.setView(textView);
		}
		builder.setTitle("Bookmark - swipe to delete");
		builder.setNegativeButton("Dismiss", null);
		builder.setPositiveButton("Add Bookmark", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDialog(DialogType.Bookmark);

			}
		});
		return builder.create();
	}

	/**
	 * The adapter is loaded from the database only once, on a background thread, and then reused;
	 * the dialog is always built on the UI thread.
	 */
	private void showBookmarkDialog() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				BookmarkDao bookmarkDao = mDatabaseHelper.getmSession().getBookmarkDao();
				if (mBookmarkAdapter == null) {
					mBookmarkAdapter = new BookmarkAdapter(PdfReaderActivity.this, bookmarkDao.getBookmarkOfPdfFile(mSavedPdfFragment
							.getmPdfFile()));
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog alertDialog = prepareBookmarkDialog();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					}
				});
			}
		}).start();

	}

	/**
	 * Base64-encodes the package name and compares the hash of the result with the hashes of two
	 * constant strings. It returns false only on a match with the first constant; a match with the
	 * second, any other value or an encoding error returns true, and onCreate then ends the
	 * process.
	 */
	public boolean isStolenApp(Context context) {
		String package_name = null;
		String appName = null;
		try {
			package_name = context.getPackageName();
			byte[] encode = Base64.encode(package_name.getBytes("UTF-8"), Base64.DEFAULT);
			appName = new String(encode).trim();
			int hashCode = appName.hashCode();
			if (hashCode == "Y29tLmRwLnBkZnJlYWRlcg==".hashCode()) {
				return false;
			} else if (hashCode == "Y29tLm1wLnBkZnJlYWRlcg==".hashCode()) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and leaves the activity only when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right);
	}

	/**
	 * An empty path starts the activity without data, and onCreate then shows a toast and
	 * finishes.
	 */
	public static void startPdfReaderActivity(Activity fromActivity, String filePath) {
		Intent intent = new Intent(fromActivity, PdfReaderActivity.class);
		if (!TextUtils.isEmpty(filePath)) {
			intent.setData(Uri.fromFile(new File(filePath)));
		}
		fromActivity.startActivity(intent);
		fromActivity.overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left);
	}
}
