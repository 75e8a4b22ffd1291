/*
 * Lets the user pick a piece of music and returns it to the calling activity. Tabs hold the
 * category and local-music fragments. A category click or the search icon slides a detail fragment
 * into detailContainer over the main container, and back slides it out again; a second back
 * finishes the activity. While alive, the activity is subscribed to Bus, and when an AudioEvent
 * arrives it puts that event's audio in the result under "MUSIC" with RESULT_OK and finishes.
 */
package com.prirovik.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prirovik.events.Bus;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.event.AudioEvent;
import com.prirovik.music.event.AudioStateEvent;
import com.prirovik.music.fragment.BaseCategoryFragment;
import com.prirovik.music.fragment.BaseListFragment;
import com.prirovik.music.fragment.DubsCategoryFragment;
import com.prirovik.music.fragment.DubsListFragment;
import com.prirovik.music.fragment.ItunesListFragment;
import com.prirovik.music.fragment.LocalMusicFragment;
import com.prirovik.music.fragment.MusicFragment;
import com.prirovik.music.fragment.SearchFragment;
import com.prirovik.music.widgets.MusicBackColorTitleBar;
import com.prirovik.widgets.tab.TabFragment;
import com.prirovik.widgets.tab.TabView;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends AppCompatActivity implements BaseCategoryFragment.OnCategoryClickListener {

	protected MusicBackColorTitleBar titleBar;
	protected LinearLayout container;
	protected TabView tabView;
	protected LinearLayout detailContainer;
	/**
	 * Set when a detail page opens and cleared by closeDetail; onBackPressed uses it to choose
	 * between closing the detail page and finishing.
	 */
	protected BaseListFragment currentDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		initViews();
		setupTabs();
	}

	private void initViews() {
		setContentView(R.layout.activity_music);
		titleBar = findViewById(R.id.main_title_bar);
		titleBar.setBackClickListener(new MusicBackColorTitleBar.BackClickListener() {
			@Override
			public void onBackClick(View view) {
				onBackPressed();
			}
		});
		titleBar.setImageClickListener(new MusicBackColorTitleBar.ImageClickListener() {
			@Override
			public void onImageClick(View view) {
				openSearchPage();
			}
		});

		// When title colours are enabled, the title is coloured with them. Otherwise it is
		// plain text.
		if (AppConfig.isTitleColorsEnabled()) {
			titleBar.enableTitleColors();
			titleBar.setTitleColors(getString(R.string.main_pick_up_music_title), AppConfig.getTitleColors());
		} else {
			titleBar.setTitle(getString(R.string.main_pick_up_music_title));
		}

		container = findViewById(R.id.main_container);
		tabView = findViewById(R.id.main_tab_view);
		detailContainer = findViewById(R.id.detail_container);
	}

	private void setupTabs() {

		// This registration is what makes onEventMainThread receive AudioEvent; onDestroy removes
		// it.
		Bus.subscribe(this);

		List<TabFragment> fragments = new ArrayList<>();

		// When the dubs tab is added first, defaultItem moves to 1, so MusicFragment still opens
		// by default.
		int defaultItem = 0;
		if (AppConfig.isDubsEnabled()) {
			fragments.add(DubsCategoryFragment.newInstance());
			defaultItem++;
		}

		fragments.add(MusicFragment.newInstance());
		fragments.add(LocalMusicFragment.newInstance());

		tabView.addItems(this, fragments.toArray(new TabFragment[fragments.size()]), defaultItem);
	}

	@Override
	public void onCategoryClick(AudioCategory category, BaseCategoryFragment source) {
		// The type of the source fragment picks which list fragment shows the category's audio.
		if (source instanceof MusicFragment) {
			currentDetail = ItunesListFragment.newInstance(category);
		} else if (source instanceof DubsCategoryFragment) {
			currentDetail = DubsListFragment.newInstance(category);
		}
		// closeDetail leaves detailContainer INVISIBLE, so it is shown again before new content
		// and its animation go in.
		detailContainer.setVisibility(View.VISIBLE);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.detail_container, currentDetail);
		// commitAllowingStateLoss does not throw if the activity state was already saved; the
		// change may then be lost on restore.
		ft.commitAllowingStateLoss();

		Animation mainAnim = AnimationUtils.loadAnimation(this, R.anim.music_open_main);
		container.startAnimation(mainAnim);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.music_open_category);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the main container only after the animation ends lets the open animation
				// play in full.
				container.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		detailContainer.startAnimation(anim);

		new AudioStateEvent().publish();
	}

	/**
	 * Runs the same open sequence as onCategoryClick, but always with a new SearchFragment; the
	 * title bar's image click also leads here.
	 */
	public void openSearchPage() {
		detailContainer.setVisibility(View.VISIBLE);

		currentDetail = SearchFragment.newInstance();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.detail_container, currentDetail);
		ft.commitAllowingStateLoss();

		Animation mainAnim = AnimationUtils.loadAnimation(this, R.anim.music_open_main);
		container.startAnimation(mainAnim);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.music_open_category);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		detailContainer.startAnimation(anim);

		new AudioStateEvent().publish();
	}

	/**
	 * Back first closes an open detail page; only when none is open does it finish, leaving the
	 * default canceled result.
	 */
	@Override
	public void onBackPressed() {
		if (currentDetail != null) {
			closeDetail();
		} else {
			finish();
		}
	}

	private void closeDetail() {
		// Stops the detail page's audio while the reference is still held.
		currentDetail.stopAudio();
		currentDetail = null;
		// Cancels any open animation still running, so a quick back does not mix the open and
		// close animations.
		detailContainer.clearAnimation();
		container.clearAnimation();

		// The main container must be visible again for its close animation to show.
		container.setVisibility(View.VISIBLE);
		Animation mainAnim = AnimationUtils.loadAnimation(this, R.anim.music_close_main);
		container.startAnimation(mainAnim);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.music_close_category);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		detailContainer.startAnimation(anim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bus.unsubscribe(this);

		// Clears Glide's memory cache, which holds the cover and preview images that the adapters
		// load.
		Glide.get(this).clearMemory();
	}

	/**
	 * The extra value is whatever event.getAudio returns; the caller reads it in onActivityResult.
	 */
	public void onEventMainThread(AudioEvent event) {
		Intent intent = new Intent();
		intent.putExtra("MUSIC", event.getAudio());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The caller gets the result in onActivityResult under requestCode.
	 */
	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, MusicActivity.class), requestCode);
	}
}
