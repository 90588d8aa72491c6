/*
 * Shows independent musicians in three tabs (recommended, newly joined, hall of fame), each backed
 * by its own fragment that pages a list through network commands, filtered by an optional tag. The
 * tab listener calls selectTab, which hides the current fragment and then shows or creates the one
 * tagged with the tab index, so each tab keeps its loaded list across switches. Each fragment
 * loads the shared static userTags once and draws them as selectable chips. Chip clicks pass
 * through two PublishSubjects, so exactly one chip's label is highlighted and the list reloads
 * from page 1. A fragment's adapter reads the host activity's inflater and activityContext, so the
 * host must be this activity and its onCreate must run first.
 */
package com.telmerex.winsharemusic.ui.musician;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdCommonsGetTags;
import com.telmerex.winsharemusic.network.cmd.CmdHallOfFamerView;
import com.telmerex.winsharemusic.network.cmd.CmdNewestMusicPersonView;
import com.telmerex.winsharemusic.network.cmd.CmdRecommendMusicPersonView;
import com.telmerex.winsharemusic.network.dataType.RecommendMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;
import com.telmerex.winsharemusic.ui.BaseFragmentMusicActivity;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyListViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.TabVPView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

public class IndependentMusicianActivity extends BaseFragmentMusicActivity {

	private TitleBarHolder titleBar;

	/**
	 * Filled by the generated ViewBinder during ButterKnife.bind and set back to null by unbind in
	 * onDestroy.
	 */
	@Bind(R.id.tabVPView)
	TabVPView tabVPView;

	/**
	 * 全局的上下文
	 */
	public Context activityContext;

	/**
	 * Opens this screen through AppLinksManager; no extras matter, since onNewIntent sets up the
	 * tabs the same way whatever intent arrives.
	 */
	public static void start(Context context) {
		AppLinksManager.openActivity(context, IndependentMusicianActivity.class, null);
	}

	/**
	 * Set in onCreate and used by each fragment's adapter to inflate list rows, so rows can only
	 * be built after onCreate has run.
	 */
	private LayoutInflater inflater;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_independent_musician);
		// Binding must come before the onNewIntent call below, which uses tabVPView.
		ButterKnife.bind(this);
        activityContext = this;

        titleBar = new TitleBarHolder(this).setTitle("独立音乐人");
        titleBar.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		inflater = LayoutInflater.from(this);

		// Runs the tab setup for the first launch; intents delivered later to a live instance
		// reach it through the framework's own onNewIntent call.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        titleBar = new TitleBarHolder(this).setTitle("独立音乐人");
        // Tab indexes 0, 1 and 2 line up with TYPE_RECOMMEND, TYPE_NEWEST and TYPE_HALL_OF_FAMER,
        // because selectTab passes the index straight into the fragment arguments.
        String[] tabs = new String[]{"推荐", "新入驻", "热度榜"};
        tabVPView.setTabTitle(tabs);
        tabVPView.setTabChangedListener(new TabVPView.onTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // The index becomes a string so it can double as the fragment manager tag for that
                // tab.
                selectTab(String.valueOf(index));
            }
        });
        tabVPView.setSelect(0);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears tabVPView through the generated binder.
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

	/**
	 * Starts at -1 so the first call for tab 0 is not skipped by the same-tab check.
	 */
	public int selectedTab = -1;
	/**
	 * The fragment now visible; it is hidden on the next switch so only one tab's list shows at a
	 * time.
	 */
	Fragment currentFragment;

	/**
	 * Switches the content area to the fragment for the given tab index string and logs one
	 * analytics event per tab. Example: going from tab 0 to "2" hides fragment "0", finds no
	 * fragment tagged "2", creates one with type 2 and adds it under that tag; returning to "0"
	 * later only shows the existing fragment, keeping its rows.
	 */
	public void selectTab(String tab) {
		int tabId = 0;
		// A string that does not parse leaves tabId at 0.
		try {
			tabId = Integer.parseInt(tab);
		} catch (Exception ex) {}

		// Reselecting the visible tab returns before logging or touching any fragment.
		if (tabId == selectedTab) {
			return;
		}

		// Indexes outside 0 to 2 log nothing but still get a fragment, which loads the hall of
		// fame list because loadPage and the adapter treat any other type that way.
		switch (tabId) {

			case 0:
				MobclickAgent.onEvent(this, "page_musicperson_recommend");
				break;

			case 1:
				MobclickAgent.onEvent(this, "page_musicperson_new");
				break;

			case 2:
				MobclickAgent.onEvent(this, "page_musicperson_hallOfFamer");
				break;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// each tab's fragment is tagged with the tab index
		currentFragment = fm.findFragmentByTag(tab);
		// First visit to this tab: the type travels in the arguments, which the fragment's
		// setArguments reads at once.
		if (currentFragment == null) {
			currentFragment = new IndependentMusicianFragment();
			Bundle arguments = new Bundle();
			arguments.putInt(IndependentMusicianFragment.ARG_FRAGMENT_TYPE, tabId);
			currentFragment.setArguments(arguments);

			ft.add(R.id.content, currentFragment, tab);
		} else {
			ft.show(currentFragment);
		}

		selectedTab = tabId;
		// commit is scheduled rather than run immediately, so the fragment's view is created after
		// this method returns.
		ft.commit();
	}

	/**
	 * Nested class (static, as the fragment manager requires): reads the host activity's inflater,
	 * activityContext and the shared userTags.
	 */
	public static class IndependentMusicianFragment extends BaseFragment {
		/**
		 * Argument key for the tab type; its values are the TYPE_ constants below, which match the
		 * tab indexes.
		 */
		public static final String ARG_FRAGMENT_TYPE = "INDEPENDENT_FRAGMENT_TYPE";
		public static final int TYPE_RECOMMEND = 0;
		public static final int TYPE_NEWEST = 1;
		public static final int TYPE_HALL_OF_FAMER = 2;
		public PullToRefreshListView listView;

		FlowLayout tagContainer;
		ImageView expandIcon;
		/**
		 * Serves as the list's empty view and shows loading, empty, network error or nothing,
		 * depending on the last load.
		 */
		EmptyListViewHolder emptyHolder;

		private View selectAllView;
		/**
		 * Row holding the tag selector; it is made visible only once there is at least one user
		 * tag.
		 */
		View tagsView;
		private TextView selectText;

		private int fragmentType;

		BaseLazyLoadAdapter adapter;
		/**
		 * Only the list matching fragmentType is ever filled; the other two stay empty.
		 */
		public ArrayList<SampleMusicPerson> newestPersons = new ArrayList<>();
		public ArrayList<RecommendMusicPerson> recommendPersons = new ArrayList<>();
		public ArrayList<RecommendMusicPerson> hallOfFamerPersons = new ArrayList<>();
		/**
		 * Last page number reported by the server; 0 means nothing is loaded yet, so the next
		 * loadMore asks for page 1.
		 */
		int page = 0;
		/**
		 * Read by the adapter through hasMore and hasError.
		 */
		boolean hasMore = true;
		boolean loadFailed = false;

		/**
		 * Raw clicks on any tag chip, emitting that chip's label; subscribeTagClicks drops the
		 * already selected label before forwarding to tagChanges.
		 */
		PublishSubject<String> tagClicks = PublishSubject.create();
		/**
		 * Collects the tag subscriptions so onDestroy can cancel them together.
		 */
		private SubscriptionList subscriptions = new SubscriptionList();

		/**
		 * Picks the request by fragment type; any type other than recommend or newest falls
		 * through to hall of fame.
		 */
		private void loadPage(int page) {
			if (fragmentType == TYPE_RECOMMEND) {
				loadRecommend(page);
			} else if (fragmentType == TYPE_NEWEST) {
				loadNewest(page);
			} else {
				loadHallOfFamer(page);
			}
		}

		@Override
		public void setArguments(Bundle args) {
			// Reading the type here puts fragmentType in place as soon as selectTab sets
			// arguments, and also when the support library re-creates the fragment through
			// setArguments; null arguments leave it at 0, the recommend list.
			if (args != null) {
				fragmentType = args.getInt(ARG_FRAGMENT_TYPE);
			}
			super.setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View rootView = inflater.inflate(R.layout.fragment_indepentmusic, container, false);
			emptyHolder = new EmptyListViewHolder(getHostActivity());
			listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
			listView.setEmptyView(emptyHolder.getView());
			// The list shows this holder's view while it has no rows, and the holder starts in the
			// loading state.
			emptyHolder.showLoading();
			// Pulling works only from the top; a pull reloads page 1, which clears this tab's list
			// once the response arrives.
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
					loadPage(1);
				}

			});
			tagContainer = (FlowLayout) rootView.findViewById(R.id.flCategory);
			selectAllView = rootView.findViewById(R.id.selectall);
			ViewGroup.LayoutParams layoutParams = selectAllView.getLayoutParams();
			// Width is a quarter of what is left after subtracting dip2px(80) from the screen
			// width; for example, 1080 px and 240 px give (1080 - 240) / 4 = 210 px.
			layoutParams.width = (PhoneUtil.getScreenWidth(getHostActivity()) - PhoneUtil.dip2px(getHostActivity(), 80)) / 4;
			selectAllView.setLayoutParams(layoutParams);

			selectText = (TextView) rootView.findViewById(R.id.select);
			tagsView = rootView.findViewById(R.id.tags);
			expandIcon = (ImageView) rootView.findViewById(R.id.selecticon);
			// Toggles the tag chips open or closed, and the icon follows the state, showing
			// ic_collapse while they are open.
			selectAllView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tagContainer.getVisibility() == View.GONE) {
						tagContainer.setVisibility(View.VISIBLE);
						expandIcon.setImageResource(R.drawable.ic_collapse);
					} else {
						tagContainer.setVisibility(View.GONE);
						expandIcon.setImageResource(R.drawable.ic_expand);
					}
				}
			});

            // The cast requires the host to be IndependentMusicianActivity; its activityContext is
            // set in onCreate before any fragment is added.
            adapter = new IndependentMusicianAdapter(((IndependentMusicianActivity) getHostActivity()).activityContext);

            listView.setAdapter(adapter);

			// loadTags may bind the chips right away when userTags is already cached; the click
			// subscription only has to exist before the user can tap, which is after this method
			// returns.
			loadTags();
			subscribeTagClicks();

			return rootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Cancels every subscription added by bindTagViews and subscribeTagClicks.
			if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
			SubscriptionManager.getInstance().unsubscribeAll(this);
		}

		private boolean isSelectedTag(String tag) {
			// Works when selectedTag is null: before any choice is made, every tag compares as not
			// selected.
			return tag.equals(selectedTag);
		}

		private String selectedTag;

		/**
		 * Label of the chip that clears the filter; getSelectedTag maps it to an empty string in
		 * requests.
		 */
		private static final String ALL_TAG = "全部";
		/**
		 * Carries each newly chosen tag to every chip's TagChangedAction.
		 */
		PublishSubject<String> tagChanges = PublishSubject.create();

		/**
		 * Applies a tag choice by collapsing the chips, resetting paging and reloading page 1
		 * under the new filter. The early return covers duplicate labels: if two chips share a
		 * label, both match the change, but only the first call gets past the check.
		 */
		private void selectTag(String tag) {
			if (tag.equals(selectedTag)) {
				return;
			}

			tagContainer.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.ic_expand);
			page = 0;

			selectedTag = tag;
			emptyHolder.showLoading();
			// This must happen before the load below, since getSelectedTag reads the filter from
			// this label's text.
			selectText.setText(selectedTag);

			if (fragmentType == TYPE_RECOMMEND) {
				// page was just reset to 0, so each branch requests page 1.
				loadRecommend(page + 1);
			} else if (fragmentType == TYPE_NEWEST) {
				loadNewest(page + 1);
			} else {
				loadHallOfFamer(page + 1);
			}
		}

        /**
         * Per-chip listener on tagChanges that marks its chip selected only when the new tag
         * equals the chip's label, and lets the matching chip call selectTag. It holds the chip
         * weakly, so a subscription still in the list does not keep a removed chip alive; once the
         * chip is collected, calls do nothing.
         */
        private class TagChangedAction implements Action1<String> {

            private WeakReference<View> viewRef;

            public TagChangedAction(@NonNull View view) {
                this.viewRef = new WeakReference<View>(view);
            }
            @Override
            public void call(String newTagValue) {
                View view = viewRef.get();
                if (view == null) {
                    return;
                }
                // The chip's view tag holds its label, set in bindTagViews.
                String viewTag = view.getTag().toString();

                view.setSelected(newTagValue.equals(viewTag));
                if (newTagValue.equals(viewTag)) {
                    selectTag(viewTag);
                }
            }
        }

		/**
		 * Rebuilds the chips from scratch: first a chip for ALL_TAG, then one per entry of the
		 * shared userTags. Each chip gets its label as view tag, its selected state, a tagChanges
		 * subscription and a click handler feeding tagClicks. userTags must be non-null, which
		 * loadTags checks before calling.
		 */
		final void bindTagViews() {
			// With no choice made yet, ALL_TAG counts as selected, so its chip starts highlighted
			// and a click on it is ignored.
			if (TextUtils.isEmpty(selectedTag)) {
				selectedTag = ALL_TAG;
			}
			tagContainer.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getHostActivity());
			TextView allTagView = (TextView) inflater.inflate(R.layout.view_musicatag_item, tagContainer, false);
			allTagView.setText(ALL_TAG);
			allTagView.setTag(ALL_TAG);
			allTagView.setSelected(isSelectedTag(ALL_TAG));
			Subscription subscription = tagChanges.subscribe(new TagChangedAction(allTagView));
			subscriptions.add(subscription);
			ViewObservable.clicks(allTagView).subscribe(new Action1<OnClickEvent>() {

				@Override
				public void call(OnClickEvent t) {
					String tag = t.view().getTag().toString();
					tagClicks.onNext(tag);
				}
			});
			tagContainer.addView(allTagView);
			for (String tag : IndependentMusicianActivity.userTags) {
				TextView typeView = (TextView) inflater.inflate(R.layout.view_musicatag_item, tagContainer, false);
				typeView.setText(tag);
				typeView.setTag(tag);
				typeView.setSelected(isSelectedTag(tag));
				subscription = tagChanges.subscribe(new TagChangedAction(typeView));
				subscriptions.add(subscription);
				ViewObservable.clicks(typeView).subscribe(new Action1<OnClickEvent>() {

					@Override
					public void call(OnClickEvent t) {
						String tag = t.view().getTag().toString();
						tagClicks.onNext(tag);
					}
				});

				tagContainer.addView(typeView);
			}
		}

		/**
		 * Forwards a click only when it names a different tag, so tapping the highlighted chip
		 * reloads nothing. Example: with "全部" selected, a click on chip "A" emits "A", passes the
		 * check, and tagChanges then updates every chip and reloads page 1.
		 */
		private void subscribeTagClicks() {
			Subscription subscription = tagClicks.subscribe(new Action1<String>() {

				@Override
				public void call(String tag) {
					if (isSelectedTag(tag)) {
						return;
					}
					tagChanges.onNext(tag);
				}
			});
			subscriptions.add(subscription);
		}

		/**
		 * Fetches the tags only when the static cache is empty; a successful fetch fills userTags
		 * for every fragment, so later tabs bind from the cache. A failed or empty response, or an
		 * error, leaves tagsView's visibility as it was.
		 */
		private void loadTags() {
			if (userTags == null || userTags.length <= 0) {
				CmdCommonsGetTags cmd = new CmdCommonsGetTags();
				cmd.sendAsync(CmdCommonsGetTags.Res.class, getHostActivity().toString())
						.subscribe(new Action1<CmdCommonsGetTags.Res>() {

							@Override
							public void call(CmdCommonsGetTags.Res res) {
								if (res.isSuccess()) {
									userTags = res.result.userTags;
								}
								if (userTags == null || userTags.length <= 0) {
									return;
								}
								tagsView.setVisibility(View.VISIBLE);
								bindTagViews();
							}
						},
						new Action1<Throwable>() {

							@Override
							public void call(Throwable t) {
							}
						});
			} else {
				tagsView.setVisibility(View.VISIBLE);
				bindTagViews();
			}
		}

		/**
		 * Requests one page of the hall of fame list under the current tag filter.
		 */
		private void loadHallOfFamer(int page) {
			CmdHallOfFamerView cmd = new CmdHallOfFamerView();
			cmd.req.tags = getSelectedTag();
			cmd.req.page = page;

			cmd.sendAsync(CmdHallOfFamerView.Res.class, getHostActivity().toString())
				.subscribe(new Action1<CmdHallOfFamerView.Res>() {

						@Override
						public void call(CmdHallOfFamerView.Res res) {
							if (res.isSuccess()) {
								// The server's page number replaces the local one, and page 1
								// clears the list so a refresh or tag change replaces the rows
								// instead of appending to them.
								IndependentMusicianFragment.this.page = res.result.page;
								if (IndependentMusicianFragment.this.page == 1) {
									hallOfFamerPersons.clear();
								}
								// An empty page ends paging by clearing hasMore, and any non-empty
								// page turns it back on.
								if (res.result != null && res.result.musicPersons != null && res.result.musicPersons.size() > 0) {
									IndependentMusicianFragment.this.page = res.result.page;
									IndependentMusicianFragment.this.hasMore = true;
									IndependentMusicianFragment.this.hallOfFamerPersons.addAll(res.result.musicPersons);
								} else {
									IndependentMusicianFragment.this.hasMore = false;
								}
								loadFailed = false;
								// The empty state appears only for an empty first page; an empty
								// later page keeps the rows already shown.
								if (IndependentMusicianFragment.this.page == 1 && hallOfFamerPersons.size() == 0) {
									emptyHolder.showEmpty();
								} else {
									emptyHolder.hide();
								}
							} else {
								loadFailed = true;
							}

							// Stops the refresh spinner whether or not the call succeeded, then
							// redraws so the adapter picks up the new rows and flags.
							if (listView != null)
								listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
						}

					},
					new Action1<Throwable>() {

						@Override
						public void call(Throwable t) {
							if (listView != null)
								listView.onRefreshComplete();
							// A transport error shows the network error view and sets the flag the
							// adapter reports through hasError.
							emptyHolder.showNetworkError();
							loadFailed = true;
						}
					});

		}

		/**
		 * Reads the filter from the label text, not from selectedTag; ALL_TAG or an empty label
		 * both give an empty string.
		 */
		private String getSelectedTag() {
			String selectedText = selectText.getText().toString();
			if (TextUtils.isEmpty(selectedText) || selectedText.equals(ALL_TAG)) {
				return "";
			}
			return selectedText;
		}

		/**
		 * Follows the same response flow as loadHallOfFamer, filling recommendPersons.
		 */
		private void loadRecommend(int page) {
			CmdRecommendMusicPersonView cmd = new CmdRecommendMusicPersonView();
			cmd.req.tags = getSelectedTag();
			cmd.req.page = page;

			cmd.sendAsync(CmdRecommendMusicPersonView.Res.class, getHostActivity().toString())
				.subscribe(new Action1<CmdRecommendMusicPersonView.Res>() {

						@Override
						public void call(CmdRecommendMusicPersonView.Res res) {
							if (res.isSuccess()) {
								IndependentMusicianFragment.this.page = res.result.page;
								if (IndependentMusicianFragment.this.page == 1) {
									recommendPersons.clear();
								}
								if (res.result != null && res.result.musicPersons != null && res.result.musicPersons.size() > 0) {
									IndependentMusicianFragment.this.page = res.result.page;
									IndependentMusicianFragment.this.hasMore = true;
									recommendPersons.addAll(res.result.musicPersons);
								} else {
									IndependentMusicianFragment.this.hasMore = false;
								}
								loadFailed = false;
								if (IndependentMusicianFragment.this.page == 1 && recommendPersons.size() == 0) {
									emptyHolder.showEmpty();
								} else {
									emptyHolder.hide();
								}
							} else {
								loadFailed = true;
							}

							if (listView != null) listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
						}

					},
				 	new Action1<Throwable>() {

						@Override
						public void call(Throwable t) {
							if (listView != null)
								listView.onRefreshComplete();
							emptyHolder.showNetworkError();
							loadFailed = true;
						}
					});
		}

		/**
		 * Follows the same response flow as loadHallOfFamer, filling newestPersons.
		 */
		private void loadNewest(int page) {
			CmdNewestMusicPersonView cmd = new CmdNewestMusicPersonView();
			cmd.req.tags = getSelectedTag();
			cmd.req.page = page;

			cmd.sendAsync(CmdNewestMusicPersonView.Res.class, getHostActivity().toString())
				.subscribe(new Action1<CmdNewestMusicPersonView.Res>() {

					@Override
					public void call(CmdNewestMusicPersonView.Res res) {
						if (res.isSuccess()) {
							IndependentMusicianFragment.this.page = res.result.page;
							if (IndependentMusicianFragment.this.page == 1) {
								newestPersons.clear();
							}
							if (res.result != null && res.result.musicPersons != null && res.result.musicPersons.size() > 0) {
								IndependentMusicianFragment.this.hasMore = true;
								newestPersons.addAll(res.result.musicPersons);
							} else {
								IndependentMusicianFragment.this.hasMore = false;
							}
							loadFailed = false;
							if (IndependentMusicianFragment.this.page == 1 && newestPersons.size() == 0) {
								emptyHolder.showEmpty();
							} else {
								emptyHolder.hide();
							}
						} else {
							loadFailed = true;
						}

						if (listView != null) listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}

				},
				new Action1<Throwable>() {

					@Override
					public void call(Throwable t) {
						if (listView != null)
							listView.onRefreshComplete();
						emptyHolder.showNetworkError();
						loadFailed = true;
					}
				});

		}

		/**
		 * On a login state change, reloads page 1 for this fragment's type, but only while its
		 * list is still empty, so rows already loaded are not fetched again.
		 */
		@Subscribe(threadMode = ThreadMode.MainThread)
		public void onEvent(UserLoginStateChangedEvent event) {

			if (fragmentType == IndependentMusicianFragment.TYPE_RECOMMEND && recommendPersons.size() == 0) {
				loadRecommend(1);

			} else if (fragmentType == IndependentMusicianFragment.TYPE_NEWEST && newestPersons.size() == 0) {
				loadNewest(1);

			} else if (fragmentType == IndependentMusicianFragment.TYPE_HALL_OF_FAMER && hallOfFamerPersons.size() == 0) {
				loadHallOfFamer(1);
			}
		}

        /**
         * Row source for the list: the count and row layout come from the list chosen by
         * fragmentType, and paging requests go back through loadPage with the next page number.
         */
        public class IndependentMusicianAdapter extends BaseLazyLoadAdapter {

            public IndependentMusicianAdapter(Context context) {
                super(context);
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself, not the row's data.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            protected int getDataCount() {
                return fragmentType == TYPE_RECOMMEND ? recommendPersons.size()
                        : (fragmentType == TYPE_NEWEST ? newestPersons.size() : hallOfFamerPersons.size());
            }

            @Override
            protected View getItemView(int position, View convertView,
                                       ViewGroup parent) {
                View itemView = convertView;
                if (fragmentType == TYPE_RECOMMEND) {
                    RecommendMusicPerson recommendMusicPerson = recommendPersons.get(position);
                    if (itemView == null) {
                        itemView = RecommendMusicPersonViewViewHolder.inflateItem(((IndependentMusicianActivity) getHostActivity()).inflater);
                    }

                    RecommendMusicPersonViewViewHolder.bindView(recommendMusicPerson, itemView);
                } else if (fragmentType == TYPE_NEWEST) {
                    SampleMusicPerson sampleMusicPerson = newestPersons.get(position);
                    if (itemView == null) {
                        itemView = SampleMusicPersonViewHolder.inflateItem(((IndependentMusicianActivity) getHostActivity()).inflater);
                    }

                    SampleMusicPersonViewHolder.bindSampleMusicPerson(sampleMusicPerson, itemView, null);
                } else {
                    // Hall of fame rows hold RecommendMusicPerson data but use the sample row
                    // layout and its bindRecommendMusicPerson binder.
                    RecommendMusicPerson recommendMusicPerson = hallOfFamerPersons.get(position);
                    if (itemView == null) {
                        itemView = SampleMusicPersonViewHolder.inflateItem(((IndependentMusicianActivity) getHostActivity()).inflater);
                    }

                    SampleMusicPersonViewHolder.bindRecommendMusicPerson(recommendMusicPerson, itemView, null);
                }

                return itemView;
            }

            @Override
            protected void loadMore() {
                // With page at 0 before any load, this asks for page 1; after a response, it asks
                // for the server's page plus one.
                loadPage(page + 1);
            }

            @Override
            protected boolean hasMore() {
                return hasMore;
            }

            @Override
            protected boolean hasError() {
                return loadFailed;
            }
        }

	}

    // tags shared by all fragments, fetched once
    static String[] userTags;
}
