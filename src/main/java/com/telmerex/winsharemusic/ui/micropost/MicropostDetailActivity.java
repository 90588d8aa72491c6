/*
 * Shows one micropost as a list header, with two switchable lists beneath it: dotGood users and
 * comments. Both lists share one ListView, and a tab tap swaps the adapter; each tab keeps its own
 * backing list, page counter, more and error flags, and saved scroll position. Positions 0 and 1
 * always hold the micropost header and an in-list tab bar, and once position 2 is reached that bar
 * is swapped for the pinned listtab copy. Data arrives through loadMicropostDetail. Follow,
 * comment, delete and report actions send commands and patch local state in callbacks, each
 * guarded by currentActivity, which onDestroy clears; onCreate hands the intent to onNewIntent,
 * which builds the header and adapters that the other view methods rely on.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.Constant;
import com.telmerex.winsharemusic.DotGoodManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.event.MicropostCommentChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdDeleteMessage;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostDetail;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostFollow;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostIsFollowed;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUnFollow;
import com.telmerex.winsharemusic.network.dataType.Comment;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.network.dataType.SmallUser;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.BaseFragmentActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.ReportActivity;
import com.telmerex.winsharemusic.ui.fragment.MicropostView;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.LinkedList;

import rx.functions.Action1;

public class MicropostDetailActivity extends BaseFragmentActivity{
	/**
	 * Values of the micropost_type parameter. Only TYPE_DOT_GOOD changes behaviour, opening with
	 * the dotGood tab selected; any other value opens the comment tab.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_DOT_GOOD = 2;
	/**
	 * Keys written by start and read back by onNewIntent.
	 */
	private static final String MICROPOST_KEY="micropost";
	private static final String MICROPOST_TYPE_KEY="micropost_type";
	private static final int REQUEST_CODE_COMMENT=3;
	/**
	 * Tri-state values for followState and dotGoodState. STATE_UNKNOWN is the starting value and
	 * the value after a failed lookup.
	 */
	public static final int STATE_UNKNOWN=-1;
	public static final int STATE_FALSE=0;
	public static final int STATE_TRUE=1;
	/**
	 * Bound from the activity layout. headerBottomView holds views with the same ids (dotGood,
	 * community, selectbg, dotGoodlay, communitylay, sharelay), which are looked up separately, so
	 * the tab methods update both sets.
	 */
	@Bind(R.id.community) 	TextView community;
	@Bind(R.id.sharelay) 	RelativeLayout sharelay;
	@Bind(R.id.pull_refresh_list) 	PullToRefreshListView mPullRefreshListView;
	@Bind(R.id.dotGood) 	TextView dotGood;
	@Bind(R.id.communitylay) 	RelativeLayout communitylay;
	@Bind(R.id.share) 	TextView share;
	@Bind(R.id.listtab) 	View listtab;
	@Bind(R.id.listcon) 	View listcon;
	@Bind(R.id.selectbg) 	View selectbg;
	@Bind(R.id.dotgoodImageView) 	ImageView dotgoodImageView;
	@Bind(R.id.newmicropost) 	TextView newmicropost;
	@Bind(R.id.dotGoodlay) 	RelativeLayout dotGoodlay;


	private TitleBarHolder titleBarHolder;


	private LayoutInflater inflater;

	/**
	 * The ListView inside mPullRefreshListView; the two adapters are attached to it in turn.
	 */
	ListView listView;

	MicropostView micropostView;

	String micropostId;

	Micropost micropost;

	/**
	 * headerView renders the micropost at list position 0, and headerBottomView is the in-list tab
	 * bar at position 1. footView is a filler whose height adjustFootHeight sets.
	 */
	View headerView;
	View headerBottomView;

	View footView;

	private int micropostType=TYPE_NONE;

	/**
	 * Set to this in onNewIntent and cleared in onDestroy; asynchronous callbacks check it so
	 * results arriving after destruction are ignored.
	 */
	Activity currentActivity;

	/**
	 * Serializes the micropost to JSON and passes it, with the type as a string, as parameters.
	 * onNewIntent reads both back as query parameters of the intent's data URI under the same
	 * keys.
	 */
	public static void start(@NonNull Activity activity,@NonNull Micropost micropost,int microType){
		HashMap<String,String> params=new HashMap<>(2    );
		params.put(MICROPOST_KEY,new Gson().toJson(micropost));
		params.put(MICROPOST_TYPE_KEY, String.valueOf(microType));
		AppLinksManager.openActivity(activity,MicropostDetailActivity.class,params);
	}

	/**
	 * Shares this micropost's id; does nothing until a micropost has been parsed from the intent.
	 */
	@OnClick(R.id.sharelay 	)
	public void sharelay(){
		if (micropost!=null){
			ShareManager.create(currentActivity).loadShareAndShare("Micropost",micropost.id);
		}
	}

	/**
	 * Sums the measured heights, at unspecified size, of the rows the list's adapter returns,
	 * skipping loading rows and the footView, then adds dividers. The divider count uses the full
	 * adapter count, skipped rows included: 4 rows of which 3 measure 50px each, with a 2px
	 * divider, give 150 + 3*2 = 156. Every row is requested with a null convertView, so none is
	 * recycled. Returns 0 when no adapter is set.
	 */
	public int measureListHeight(ListView listView){
		ListAdapter adapter=listView.getAdapter();
		if (null!=adapter){
			int listHeight=0;
			for (int i=0;i<adapter.getCount();i++){
				View child=adapter.getView(i,null,listView);
				// && binds tighter than ||, so a row is skipped either when it is tagged with the
				// loading layout id or, independently, when it is the footView.
				if (child.getTag() != null && child.getTag() instanceof Integer && (Integer) child.getTag() == R.layout.list_loading_view || child==footView) {
					continue;
				}
				child.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
				listHeight+=child.getMeasuredHeight();
			}
			if (adapter.getCount()>0){
				listHeight=(adapter.getCount()-1)*listView.getDividerHeight()+listHeight;
			}
			return listHeight;
		}else{
			return	0;
		}
	}

	/**
	 * Finishes this screen on any FinishActivityEvent whose result is not this very instance.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(FinishActivityEvent event) {
		if (event.result != this) {
			this.finish();
		}
	}

	/**
	 * Reacts only when the event is about the micropost shown here and its added flag is false.
	 * The comment then goes through addComment, which ignores an id already listed, and both count
	 * labels are refreshed from the event's micropost.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(MicropostCommentChangedEvent event) {
		if (event != null) {
			if (!event.added && event.micropost != null && !TextUtils.isEmpty(event.micropost.id) && event.micropost.id.equals(micropostId)) {
                addComment(event.comment.id,event.comment);
                updateCounts(event.micropost);
            }
		}
	}

	/**
	 * Skips the insert when a comment with the same id is present; otherwise it prepends the
	 * comment. The adapter is refreshed only while the comment tab is showing, and community()
	 * refreshes it when that tab is next opened.
	 */
	public void addComment(String commentId,Comment comment){
		for(Comment c:comments){
			if(c.id.equals(commentId)){
				return ;
			}
		}
		comments.add(0, comment);
		if(!showingDotGood&&commentAdapter!=null){
            commentAdapter.notifyDataSetChanged();
        }
	}

		/**
		 * Sizes the footer so the list is at least as tall as headerView plus the listcon area:
		 * footer = listcon + header - measured list height when that is positive, else 0. For
		 * example, listcon 900px, header 400px and rows of 700px give a 600px footer, while rows
		 * of 1500px give 0. Must run after an adapter change, because the list height is measured
		 * through the current adapter.
		 */
		final void adjustFootHeight(){
			int listHeight=measureListHeight(listView);
			headerView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			int headerHeight=headerView.getMeasuredHeight();

			listcon.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			int listconHeight=listcon.getMeasuredHeight();

			listtab.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			int listtabHeight=listtab.getMeasuredHeight();
			if (listtabHeight<=0){
				headerBottomView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
				listtabHeight=headerBottomView.getMeasuredHeight();
			}

			int footHeight=0;
			if (listHeight<listconHeight+headerHeight ){
				footHeight=listconHeight+headerHeight -listHeight;
			}

			View footContent = footView.findViewById(R.id.footview);
			// The cast requires the footview element's parent in the foot layout to be a
			// LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footContent.getLayoutParams();
			layoutParams.height = footHeight;
			footContent.setLayoutParams(layoutParams);
			listView.requestLayout();
		}

	/**
	 * Swaps in the dotGood adapter only while the comment tab is showing, so a repeated tap
	 * changes nothing.
	 */
	@OnClick(R.id.dotGoodlay 	)
	public void dotGoodlay(){
		if (!showingDotGood){
			listView.setAdapter(dotGoodAdapter);
			adjustFootHeight();
			showingDotGood = true;
            updateTabSelection(showingDotGood);
            // If the comment list was scrolled past the two headers but this one was not, this
            // list jumps to position 2, keeping the pinned tab bar in place across the switch. For
            // example, comment position 7 and dotGood position 0 make dotGood 2.
            if (dotGoodScrollPosition<2&&commentScrollPosition>=2) {
                dotGoodScrollPosition=2;
            }
            listView.setSelection(dotGoodScrollPosition);
            // Mirrors onScroll. INVISIBLE rather than GONE keeps the in-list bar's space, so row
            // positions do not shift.
            if(dotGoodScrollPosition>=2){
				headerBottomView.setVisibility(View.INVISIBLE);
				listtab.setVisibility(View.VISIBLE);
			}else{
				headerBottomView.setVisibility(View.VISIBLE);
				listtab.setVisibility(View.GONE);
			}
			dotGoodAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Mirror of dotGoodlay for the comment tab, with the roles of the two scroll positions
	 * swapped.
	 */
	@OnClick(R.id.communitylay 	)
	public void community (){
		if (showingDotGood){
			listView.setAdapter(commentAdapter);
			adjustFootHeight();
			showingDotGood=false;
			updateTabSelection(showingDotGood);
            if (commentScrollPosition<2&&dotGoodScrollPosition>=2) {
                commentScrollPosition=2;
            }
            listView.setSelection(commentScrollPosition);
			if(commentScrollPosition>=2){
				headerBottomView.setVisibility(View.INVISIBLE);
				listtab.setVisibility(View.VISIBLE);
			}else{
				headerBottomView.setVisibility(View.VISIBLE);
				listtab.setVisibility(View.GONE);
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void updateSelfInDotGoodUsers(boolean added){
		for (SmallUser smallUser : dotGoodUsers) {
			if(smallUser.userId.equals(UserManager.getUserId())){
				dotGoodUsers.remove(smallUser);
				break;
			}
		}
		if(added){
			User user=UserManager.getUser();
			if(user!=null){
				SmallUser smallUser=new SmallUser();
				smallUser.userId=user.userId;
				smallUser.headImage=user.headImage;
				smallUser.nickName=user.nickName;
				smallUser.smallHeadImage=user.smallHeadImage;
				smallUser.userType=user.userType;
				dotGoodUsers.add(0, smallUser);
			}
		}
		if(dotGoodAdapter!=null){
            dotGoodAdapter.notifyDataSetChanged();
        }
	}
	@OnClick(R.id.realdotgoodlay 	)
	public void realdotgoodlay(){
		// A toggle is sent only for a logged-in user, and only when DotGoodManager already holds a
		// state for this user and micropost. On a result it records the new state, updates the
		// icon and reloads page 1 of the dotGood list so users and counts match the server.
		// Whatever happens, a refused login included, the screen then switches to the dotGood tab.
		if(UserManager.requireLogin(this)){
			if (DotGoodManager.hasDotGoodState(UserManager.getUserId(),micropostId)){
				DotGoodManager.toggleDotGood(currentActivity.getApplicationContext(), micropostId,new DotGoodManager.DotGoodCallBack() {
					@Override
					public void onResult(boolean dotGood, int dotGoodCount) {
						if(currentActivity!=null){
							if (dotGood){
								dotGoodState=STATE_TRUE;
							}else{
								dotGoodState=STATE_FALSE;
							}
							setDotGoodImage(dotGood);
							loadMicropostDetail(micropostId, "DOT_GOOD", 1);
						}
					}

					@Override
					public void onFailure(String msg) {

					}
				});
			}
		}
		dotGoodlay();
	}
	/**
	 * Opens the comment editor with REQUEST_CODE_COMMENT; the created comment comes back through
	 * onActivityResult.
	 */
	@OnClick(R.id.newmicropost 	)
	public void newMicropost(){
		if(UserManager.requireLogin(this)){
			AddMessageActivity.startPost(currentActivity, "COMMENT", micropostId,null, REQUEST_CODE_COMMENT);
		}
	}

	/**
	 * Only a successful comment result is handled. Its "result" JSON extra is parsed and prepended
	 * to comments, and the local count rises by one without a reload. Replies started from the
	 * comment menu use the same request code, so they arrive here too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case REQUEST_CODE_COMMENT:

					String commentJson = data.getStringExtra("result");
					if (!TextUtils.isEmpty(commentJson)) {
						micropost.commentCount +=1;
						updateCounts(micropost);
						Comment comment = new Gson().fromJson(commentJson, Comment.class);
						comments.add(0, comment);
						commentAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	/**
	 * Binds the views, builds the title bar and the header's MicropostView, and installs the
	 * scroll listener. It then hands the launch intent to onNewIntent, which does all
	 * per-micropost setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micropostdetail);
		ButterKnife.bind(this);
		inflater = LayoutInflater.from(this);
		micropostView=new MicropostView(this);
		micropostView.setTopTagEnabled(false);
		titleBarHolder = new TitleBarHolder(this);
		titleBarHolder.setTitle("详情");
		titleBarHolder.setRightText("写信息").setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserManager.requireLogin(currentActivity)) {
					NewMicropostActivity.start(currentActivity);
				}
			}
		});
		titleBarHolder.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Headers, footer and adapters go on this inner ListView, while the scroll and refresh
		// listeners go on the pull-to-refresh wrapper.
		listView=mPullRefreshListView.getRefreshableView();

		setDotGoodImage(false);
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Saves the first visible position for the active tab only when scrolling stops;
				// tab switches restore it from there.
				if (i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(showingDotGood){
                        dotGoodScrollPosition=absListView.getFirstVisiblePosition();
                    }else{
                        commentScrollPosition=absListView.getFirstVisiblePosition();
                    }
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Positions 0 and 1 are headerView and headerBottomView. Once position 2 is first
				// visible, the in-list tab bar has scrolled away and the pinned listtab takes its
				// place.
				if (firstVisibleItem>=2){
					headerBottomView.setVisibility(View.INVISIBLE);
					listtab.setVisibility(View.VISIBLE);
				}else{
					headerBottomView.setVisibility(View.VISIBLE);
					listtab.setVisibility(View.GONE);
				}
			}
		});

		onNewIntent(getIntent());
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(UserLoginStateChangedEvent event) {
		// After a login (non-null user), the per-user dotGood and follow states are fetched again;
		// an event without a user leaves them unchanged.
		if (event.user!=null){
			loadDotGoodState();
			loadFollowState();
		}
	}

	/**
	 * Also called from onCreate with the launch intent. Each call re-reads the micropost and
	 * rebuilds the header, footer and both adapters.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		currentActivity=this;
		Uri uri = intent.getData();
		// Requires the intent to carry a data URI, as start produces.
		String type=uri.getQueryParameter(MICROPOST_TYPE_KEY);
		// A missing type leaves micropostType unchanged; a non-numeric one makes Integer.parseInt
		// throw NumberFormatException.
		if(!TextUtils.isEmpty(type)){
			micropostType=Integer.parseInt(type);
		}
		String microPostJson=uri.getQueryParameter(MICROPOST_KEY);
		Gson gson=new Gson();
		if(!TextUtils.isEmpty(microPostJson)){
			micropost=gson.fromJson(microPostJson,Micropost.class);
		}
		// Without a micropost parameter, the previous micropost and id stay in place.
		if(micropost!=null){
			micropostId=micropost.id;
		}
		if(UserManager.isLoggedIn()){
			loadDotGoodState();
			loadFollowState();
		}
		micropostView.setMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a known following state shows the unfollow entry. Unknown is treated like
				// not following, and the follow entry then re-queries the state instead of
				// following.
				if(followState==STATE_FALSE){
					showMoreMenu(true);
				}else if(followState==STATE_TRUE){
					showMoreMenu(false);
				}else if(followState==STATE_UNKNOWN){
					showMoreMenu(true);
				}
			}
		});
		micropostView.setActionsEnabled(false);
		// Headers and footer from a previous intent are removed before the fields are reassigned,
		// so a repeated onNewIntent does not stack duplicate headers.
		if(headerView!=null){
			listView.removeHeaderView(headerView);
			listView.removeHeaderView(headerBottomView);
			listView.removeFooterView(footView);
			listView.setAdapter(null);
		}
		// The header is the item view MicropostView renders for this micropost's type. Its bottom
		// action bar is hidden because this screen supplies its own tab bar.
		int type1=micropostView.getItemType(micropost);
		headerView=micropostView.inflateItemView(type1);
		micropostView.bindView(currentActivity, headerView, micropost,type1);
		headerView.findViewById(R.id.micropostbottomlay).setVisibility(View.GONE);
		// New adapters on each call; they read the activity's shared lists and flags directly.
		dotGoodAdapter=new DotGoodAdapter(this );
		commentAdapter=new CommentAdapter(this );

		// Pull-to-refresh reloads page 1 of whichever tab is showing, and page 1 clears that list
		// before appending.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(showingDotGood){
					loadMicropostDetail(micropostId, "DOT_GOOD", 1);
				}else{
					loadMicropostDetail(micropostId, "COMMENT", 1);
				}
			}
		});
		if (micropostType==TYPE_DOT_GOOD){
			showingDotGood=true;
		}else{
			showingDotGood=false;
		}

		// Inflated with a null parent, so the root layout parameters from the XML are dropped; the
		// ListView supplies its own when the view is added.
		headerBottomView=LayoutInflater.from(currentActivity).inflate(R.layout.item_micropost_detail_bottom,null);
		footView= LayoutInflater.from(currentActivity).inflate(R.layout.item_micropost_detail_foot,null);
		// The order fixes headerView at position 0 and headerBottomView at
		// position 1, which the position-2 checks rely on.
		listView.addHeaderView(headerView);
		listView.addHeaderView(headerBottomView);
		listView.addFooterView(footView);

		// The in-list bar's tab and share views get the same handlers that the binder attached to
		// the pinned copies.
		headerBottomView.findViewById(R.id.dotGoodlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dotGoodlay();
			}
		});
		headerBottomView.findViewById(R.id.communitylay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				community();
			}
		});
		headerBottomView.findViewById(R.id.sharelay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sharelay();
			}
		});

		updateTabSelection(showingDotGood);

		// Shows the tab chosen by the type. Page 1 is fetched here only when the micropost reports
		// a zero count for that tab.
		if(showingDotGood){
			listView.setAdapter(dotGoodAdapter);
			if (micropost.dotGoodCount==0){
				loadMicropostDetail(micropostId, "DOT_GOOD", 1);
			}
		}else{
			listView.setAdapter(commentAdapter);
			if (micropost.commentCount==0){
				loadMicropostDetail(micropostId, "COMMENT", 1);
			}
		}
		// Runs after the adapter is attached, so the footer fits the initial rows.
		adjustFootHeight();
	}

	/**
	 * Colours the selected tab label dark and the other light, and sets the matching selection
	 * background. This happens on the in-list bar (when it is inflated and all three views are
	 * found) and on the pinned bar, then the counts are refreshed.
	 */
	public void updateTabSelection(boolean checkDotGood){
		if(headerBottomView!=null){
			TextView dotGoodTv=(TextView) headerBottomView.findViewById(R.id.dotGood);
			TextView communityTv=(TextView)headerBottomView.findViewById(R.id.community);
			View selectBg=headerBottomView.findViewById(R.id.selectbg);
			if(communityTv!=null&&dotGoodTv!=null&&selectBg!=null){
				if (checkDotGood){
					dotGoodTv.setTextColor(Color.parseColor("#333333"));
					communityTv.setTextColor(Color.parseColor("#999999"));
					selectBg.setBackgroundResource(R.drawable.micropost_sel_dotgood);
				}else{
					communityTv.setTextColor(Color.parseColor("#333333"));
					dotGoodTv.setTextColor(Color.parseColor("#999999"));
					selectBg.setBackgroundResource(R.drawable.micropost_sel_com);
				}
			}
		}
		if (checkDotGood){
			dotGood.setTextColor(Color.parseColor("#333333"));
			community.setTextColor(Color.parseColor("#999999"));
			selectbg.setBackgroundResource(R.drawable.micropost_sel_dotgood);
		}else{
			community.setTextColor(Color.parseColor("#333333"));
			dotGood.setTextColor(Color.parseColor("#999999"));
			selectbg.setBackgroundResource(R.drawable.micropost_sel_com);
		}
		updateCounts(micropost);
	}

	/**
	 * Writes each label followed by its count into both copies of the two tab labels; a null
	 * micropost leaves them untouched.
	 */
	public void updateCounts(Micropost micropost){
		if(micropost!=null){

			if(headerBottomView!=null){
				TextView dotGoodTv=(TextView) headerBottomView.findViewById(R.id.dotGood);
				TextView communityTv=(TextView)headerBottomView.findViewById(R.id.community);
				if(communityTv!=null&&dotGoodTv!=null){
					setCountText(dotGoodTv, "赞 ", String.valueOf(micropost.dotGoodCount));
				setCountText(communityTv,"评论 ", String.valueOf(micropost.commentCount));
				}
			}

			setCountText(dotGood, "赞 ",String.valueOf(micropost.dotGoodCount));
			setCountText(community ,"评论 ",String.valueOf(micropost.commentCount));
		}
	}

	private void setCountText(TextView textView,String title,String count){
		textView.setText(new StringBuilder(title).append(count).toString());
	}

    final void setDotGoodImage(boolean isdotGood){
        int resId=isdotGood? R.drawable.square_dotgood_seletct:R.drawable.square_dotgood;
        dotgoodImageView.setImageResource(resId);
    }

	/**
	 * Asks DotGoodManager whether the current user has a dotGood on this micropost and mirrors the
	 * answer in dotGoodState and the icon. A failure only marks the state unknown.
	 */
	private void loadDotGoodState(){
		DotGoodManager.checkDotGood(getApplicationContext(), micropostId, new DotGoodManager.DotGoodCallBack() {
			@Override
			public void onResult(boolean dotGood, int dotGoodCount) {
				if(currentActivity!=null){
					if(dotGood){
						dotGoodState=STATE_TRUE;
						setDotGoodImage(true);
					}else{
						dotGoodState=STATE_FALSE;
						setDotGoodImage(false);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (currentActivity!=null){
					dotGoodState=STATE_UNKNOWN;
				}
			}
		});
	}

	/**
	 * For the user's own micropost, the more button is hidden and no request is sent. Otherwise
	 * the author's follow status is fetched into followState, with an unsuccessful response or an
	 * error giving STATE_UNKNOWN.
	 */
	final void loadFollowState(){
		if (micropost!=null&&micropost.userId.equals(UserManager.getUserId())){
			micropostView.setMoreButtonVisible(headerView, false);
		}else {
			CmdMicropostIsFollowed cmd=new CmdMicropostIsFollowed();
			cmd.req.followUserId=micropost.userId;
			cmd.sendAsync(CmdMicropostIsFollowed.Res.class,getApplicationContext().toString()).subscribe(new Action1<CmdMicropostIsFollowed.Res>() {
				@Override
				public void call(CmdMicropostIsFollowed.Res res) {
					if (currentActivity!=null){
						if (res.isSuccess()){
						if(res.result.isFollowed){
							followState=STATE_TRUE;
						}else{
							followState=STATE_FALSE;
						}
						}else{
							followState=STATE_UNKNOWN;
						}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					if (currentActivity!=null) {
						followState=STATE_UNKNOWN;
					}
				}
			});
		}
	}

	/**
	 * Recomputed on every resume, so the more button follows whoever is logged in at that moment.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (micropost!=null&&micropost.userId.equals(UserManager.getUserId())){
			micropostView.setMoreButtonVisible(headerView,false);
		}else{
			micropostView.setMoreButtonVisible(headerView,true);
		}
	}



	/**
	 * With currentActivity null, pending command callbacks drop their results. ButterKnife.unbind
	 * then nulls the bound views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentActivity=null;
		ButterKnife.unbind(this);
		titleBarHolder.destroy();
	}

	/**
	 * State of the dotGood tab: the user list, its adapter, the last loaded page, whether the last
	 * page returned entries, and whether the last load failed.
	 */
	LinkedList<SmallUser> dotGoodUsers = new LinkedList<>();
	DotGoodAdapter dotGoodAdapter;
	int dotGoodPage = 0;
	boolean hasMoreDotGood = true;
	boolean dotGoodError = false;

	/**
	 * The same state for the comment tab. showingDotGood picks which tab the list shows, and each
	 * scroll position is the first visible row saved when scrolling stopped.
	 */
	LinkedList<Comment> comments = new LinkedList<>();
	CommentAdapter commentAdapter;
	int commentPage = 0;
	boolean hasMoreComments = true;
	boolean commentError = false;
	boolean showingDotGood = false;
	int dotGoodScrollPosition=0;
    int commentScrollPosition=0;

    int followState=STATE_UNKNOWN;
	int dotGoodState=STATE_UNKNOWN;

	/**
	 * Builds prefix + nickname + ":" + content, grey around a blue, clickable nickname. For
	 * example, a prefix of length 3 and the nickname "Ann" give grey 0–3, blue and clickable 3–6,
	 * and grey from 6 to the end. An empty nickname becomes one space, so the clickable span is
	 * never empty. LinkMovementMethod lets the span receive clicks.
	 */
	public  void setReplyText(TextView textView, SmallUser toUser,String content) {
		String nickName = " ";
		if (!TextUtils.isEmpty(toUser.nickName)) {
			nickName = toUser.nickName;
		}
		String humlary="回复 "+nickName+":"+content;
		SpannableString spannableString= new SpannableString(humlary);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 0, "回复 ".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5da4e0")), "回复 ".length(),"回复 ".length()+nickName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")),"回复 ".length()+nickName.length(),humlary.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new NoLineClickSpan(toUser.userId, toUser.nickName), "回复 ".length(),"回复 ".length()+nickName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Keeps the link colour but removes the underline; a click opens the named user's profile.
	 */
	private class NoLineClickSpan extends ClickableSpan {
		String nickName;
		String userId;
		public NoLineClickSpan(String userId, String nickName) {
			this.userId = userId;
			this.nickName = nickName;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override public void onClick(View widget) {
			OtherInfoActivity .start(currentActivity,userId,nickName);
		}
	}

	/**
	 * Requests one page of type "DOT_GOOD" or "COMMENT". On page 1 with a micropost in the
	 * response, its publish time and both counts are copied onto the local micropost and that
	 * type's list is cleared, so a refresh replaces rather than duplicates. The returned page is
	 * stored for the next loadMore; a non-empty page appends and keeps hasMore true, while an
	 * empty or missing result stops paging. Success clears and failure sets the error flag, then
	 * the adapter is refreshed, the footer resized, the spinner stopped, and a server message
	 * toasted only on failure.
	 */
	private void loadMicropostDetail(final String micropostId,final String type,final int page){
		CmdMicropostDetail cmd=new CmdMicropostDetail();
		cmd.req.micropostId=micropostId;
		cmd.req.page=page;
		cmd.req.type=type;
		cmd.sendAsync(CmdMicropostDetail.Res.class,this.toString()).subscribe(new Action1<CmdMicropostDetail.Res>() {
			@Override
			public void call(CmdMicropostDetail.Res res) {
				if (currentActivity!=null){
					if(res.isSuccess()){
						if (res.result!=null){
							if(res.result.micropost!=null&&page==1){
								micropost.publishTime=res.result.micropost.publishTime;
								micropost.dotGoodCount=res.result.micropost.dotGoodCount;
								micropost.commentCount=res.result.micropost.commentCount;
								if(type.equals("DOT_GOOD")){
                                    dotGoodUsers.clear();
                                }else if(type.equals("COMMENT")){
                                    comments.clear();
                                }
								updateCounts(micropost);
							}
							if(type.equals("DOT_GOOD")){
                                dotGoodPage=res.result.page;
                                if(res.result.dotGoodUsers!=null&&res.result.dotGoodUsers.size()>0){
                                    dotGoodUsers.addAll(res.result.dotGoodUsers);
                                    hasMoreDotGood=true;
                                }else{
                                    hasMoreDotGood=false;
                                }
                            }else if(type.equals("COMMENT")){
                                commentPage=res.result.page;
                                if(res.result.comments!=null&&res.result.comments.size()>0){
                                    comments.addAll(res.result.comments);
                                    hasMoreComments=true;
                                }else{
                                    hasMoreComments=false;
                                }
                            }
						}else{
							if(type.equals("DOT_GOOD")){
                                hasMoreDotGood=false;
                            }else if(type.equals("COMMENT")){
                                hasMoreComments=false;
                            }
						}
						if(type.equals("DOT_GOOD")){
                            dotGoodError=false;
                        }else if(type.equals("COMMENT")){
                            commentError=false;
                        }
					}else{
						if(type.equals("DOT_GOOD")){
                            dotGoodError=true;
                        }else if(type.equals("COMMENT")){
                            commentError=true;
                        }
					}
                    if(type.equals("DOT_GOOD")){
                        dotGoodAdapter.notifyDataSetChanged();
                    }else if(type.equals("COMMENT")){
						commentAdapter.notifyDataSetChanged();
                    }
					adjustFootHeight();
					mPullRefreshListView.onRefreshComplete();
					if(!TextUtils.isEmpty(res.resInfo)&&!res.isSuccess()){
						DialogManager.showToast(currentActivity, res.resInfo);
					}
				}
			}
		}, new Action1<Throwable>() {
			// A thrown error marks the type as failed and refreshes its adapter; the footer is not
			// resized on this path.
			@Override
			public void call(Throwable throwable) {
				if (currentActivity!=null){
					mPullRefreshListView.onRefreshComplete();
					if(type.equals("DOT_GOOD")){
                        dotGoodError=true;
                        dotGoodAdapter.notifyDataSetChanged();
                    }else if(type.equals("COMMENT")){
                        commentError=true;
						commentAdapter.notifyDataSetChanged();
                    }
				}
			}
		});
	}



	/**
	 * Lazy-loading adapter over dotGoodUsers. Its more and error states come from the activity's
	 * fields, and loadMore asks for the page after dotGoodPage.
	 */
	class DotGoodAdapter extends BaseLazyLoadAdapter{

		public DotGoodAdapter(Context context) {
			super(context);
		}

		/**
		 * Before each refresh, applies the same position-2 alignment as a tab switch and restores
		 * the saved position.
		 */
		@Override
		public void notifyDataSetChanged() {
            if(dotGoodScrollPosition<2&&commentScrollPosition>=2){
                dotGoodScrollPosition=2;
            }
            if (listView!=null){
                listView.setSelection(dotGoodScrollPosition);
            }
			super.notifyDataSetChanged();
		}

		@Override
		protected int getDataCount() {
		    // One row more than the user count. For example, 3 users give 4 rows with the blank
		    // row at position 3; with no users, the only row, at position 0, is that blank row.
		    return dotGoodUsers.size()==0? 1 : dotGoodUsers.size() + 1;
		}

		@Override
		protected boolean hasMore() {
			return hasMoreDotGood;
		}

		@Override
		protected boolean hasError() {
			return dotGoodError;
		}

		@Override
		protected void loadMore() {
			loadMicropostDetail(micropostId, "DOT_GOOD", dotGoodPage + 1);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is for positions the base class reports as loading, 2 for the blank row at
			// index size, and 1 for user rows; getViewTypeCount returns 3 to match.
			return isLoadingPosition(position)?0:(position==dotGoodUsers.size()?2:1);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// The blank row is an empty TextView, giving one extra row after the users.
			if(position==dotGoodUsers.size()){
				if(convertView==null){
					TextView textView=new TextView(context);
					convertView=textView;
				}
			}else{
				final SmallUser smallUser=dotGoodUsers.get(position);
				if(convertView==null){
					convertView=inflater.inflate(R.layout.item_dotgood, null);
				}
				View root=ViewHolder.findView(convertView, R.id.root);
				TextView tvName = ViewHolder.findView(convertView, R.id.name);
				ImageView ivIcon = ViewHolder.findView(convertView,R.id.usericon);
				if(!TextUtils.isEmpty(smallUser.nickName)){
					tvName.setVisibility(View.VISIBLE);
					tvName.setText(smallUser.nickName);
				}else{
					tvName.setVisibility(View.GONE);
				}
				// The listener is set on every bind, so a recycled view opens the user now at this
				// position.
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OtherInfoActivity.start(MicropostDetailActivity.this,smallUser.userId,smallUser.nickName);
					}
				});
				// An empty head image falls back to the default icon, without the round transform.
				if(!TextUtils.isEmpty(smallUser.smallHeadImage)){
					Glide.with(ivIcon.getContext().getApplicationContext())
							.load(smallUser.smallHeadImage)
							.crossFade()
							.placeholder(R.drawable.userdeficon).transform(new RoundBitampTransformation(ivIcon.getContext()))
							.into(ivIcon);
				}else{
					Glide.with(ivIcon.getContext().getApplicationContext())
							.load(R.drawable.userdeficon)
							.into(ivIcon);
				}
			}
			return convertView;
		}
	}

	/**
	 * Sends a delete command; on success it removes the first comment with that id. It returns
	 * right after the removal, which also stops the for-each over the modified list. The server
	 * message is toasted only when nothing was removed, and network errors show a generic message.
	 */
	private void deleteComment(final String commentId) {
		CmdDeleteMessage cmdDeleteMessage = new CmdDeleteMessage();
		cmdDeleteMessage.req.commentId = commentId;
		cmdDeleteMessage.sendAsync(BaseCmd.BaseResponse.class, currentActivity.toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
			@Override
			public void call(BaseCmd.BaseResponse baseResponse) {
				if (currentActivity != null) {
					if (baseResponse.isSuccess()) {
						for (Comment comment : comments) {
							if(comment.id.equals(commentId)){
								comments.remove(comment);
								if(!showingDotGood&&commentAdapter!=null){
									commentAdapter.notifyDataSetChanged();
								}
								return;
							}
						}
					}
					if (!TextUtils.isEmpty(baseResponse.resInfo)) {
						DialogManager.showToast(currentActivity, baseResponse.resInfo);
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (currentActivity != null) {
					DialogManager.showToast(currentActivity, getResources().getString(R.string.msg_network_connection_error));
				}
			}
		});

	}

	/**
	 * Same structure as DotGoodAdapter, over comments, with row taps opening a delete menu or a
	 * reply and report menu.
	 */
	class CommentAdapter extends BaseLazyLoadAdapter{
		final Context context;
		public CommentAdapter(Context context) {
			super(context);
			this.context=context;
		}

		@Override
		public void notifyDataSetChanged() {
            // Same alignment as DotGoodAdapter, using the comment position.
            if(commentScrollPosition<2&&dotGoodScrollPosition>=2){
                commentScrollPosition=2;
            }
            if (listView!=null){
                listView.setSelection(commentScrollPosition);
            }
			super.notifyDataSetChanged();
		}

		@Override
		protected int getDataCount() {
			// Again one row more than the list, the last being a blank TextView.
			return comments.size()==0?1:comments.size()+1;
		}

		@Override
		protected boolean hasMore() {
			return hasMoreComments;
		}

		@Override
		protected boolean hasError() {
			return commentError;
		}

		@Override
		protected void loadMore() {
			loadMicropostDetail(micropostId, "COMMENT", commentPage + 1);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return isLoadingPosition(position)?0:(position==comments.size()?2:1);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			if(position==comments.size()){
				if(convertView==null){
					TextView textView=new TextView(context);
					convertView=textView;
				}
			}else{
				final com.telmerex.winsharemusic.network.dataType.Comment comment=comments.get(position);
				if(convertView==null){
					convertView=inflater.inflate(R.layout.item_comments,null);
				}
				View rootlay = ViewHolder.findView(convertView, R.id.root);
				TextView name = ViewHolder.findView(convertView, R.id.name);
				ImageView usericon = ViewHolder.findView(convertView, R.id.usericon);
				TextView time = ViewHolder.findView(convertView, R.id.time);
				TextView info = ViewHolder.findView(convertView,R.id.info);
				TextView usertype = ViewHolder.findView(convertView, R.id.usertype);
				rootlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(comment!=null){
							// The user's own comments offer only deletion. Other comments offer a
							// reply, which needs login and returns through onActivityResult with
							// REQUEST_CODE_COMMENT, and a report.
							if(comment.fromUser.userId.equals(UserManager.getUserId())){
								CustomWorksBottomDialog.showDeleteMenu(currentActivity, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										deleteComment(comment.id);
									}
								});
							}else{
								CustomWorksBottomDialog.showBottomDialog(currentActivity);
								CustomWorksBottomDialog.bottomDialog.addTextItem("回复", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (UserManager.requireLogin(currentActivity)) {
											AddMessageActivity.startPostWithHint(currentActivity, "REPLY", micropostId, comment.fromUser.userId, "回复" + comment.fromUser.nickName, REQUEST_CODE_COMMENT);
										}
									}
								});
								CustomWorksBottomDialog.bottomDialog.addTextItem("举报", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										ReportActivity.openWithType(view.getContext(), comment.id, "Micropost_Comment", comment.content);
									}
								});
								CustomWorksBottomDialog.bottomDialog.show();
							}
						}
					}
				});
				String userTypeStr=null;
				if (comment.fromUser!=null){
					if(name!=null){
						if(!TextUtils.isEmpty(comment.fromUser.nickName)){
							name.setVisibility(View.VISIBLE);
							name.setText(comment.fromUser.nickName);
						}else{
							name.setVisibility(View.GONE);
						}
					}
					if(usertype!=null){
						//设置显示类型
						if(!TextUtils.isEmpty(comment.fromUser.userType)){
							userTypeStr = Constant.USER_TYPE_NAMES.get(comment.fromUser.userType);
						}
						if(!TextUtils.isEmpty(userTypeStr)){
							usertype.setText(userTypeStr );
							usertype.setVisibility(View.VISIBLE);
						}else{
							usertype.setVisibility(View.GONE);
						}
					}
					Glide.with(usericon.getContext().getApplicationContext())
							.load(comment.fromUser.smallHeadImage)
							.crossFade()
							.placeholder(R.drawable.userdeficon).transform(new RoundBitampTransformation(usericon.getContext()))
							.into(usericon);
					usericon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OtherInfoActivity .start(context,comment.fromUser.userId,comment.fromUser.nickName);
						}
					});
				}
				if (time!=null){
					time.setVisibility(View.VISIBLE);
					time.setText(comment.createdAt);
				}
				if(info!=null){
					// Replies are styled through setReplyText, while plain comments show their
					// content as is.
					if(comment.toUser!=null){
						setReplyText(info, comment.toUser, comment.content);
					}else {
						info.setVisibility(View.VISIBLE);
						info.setText(comment.content);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Builds the more menu: a follow or unfollow entry according to the argument, plus a report
	 * entry for someone else's micropost. Unfollowing asks for confirmation first. Successful
	 * responses update followState, so the next menu offers the opposite entry.
	 */
	final void showMoreMenu(boolean follow){
		CustomWorksBottomDialog.showBottomDialog(currentActivity);
		final View.OnClickListener unfollowListener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the confirmation dialog before the request is sent.
				DialogManager.dismissDialog();
				CmdMicropostUnFollow cmd=new CmdMicropostUnFollow();
				cmd.req.unfollowUserId=micropost.userId;
				cmd.sendAsync(CmdMicropostUnFollow.Res.class, currentActivity.toString()).subscribe(new Action1<CmdMicropostUnFollow.Res>() {
					@Override
					public void call(CmdMicropostUnFollow.Res res) {
						if (currentActivity!=null){
							if (res.isSuccess()){
								followState=STATE_FALSE;
							}
							if(!TextUtils.isEmpty(res.resInfo)){
								DialogManager.showToast(currentActivity, res.resInfo);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (currentActivity!=null){
							DialogManager.showToast(currentActivity, getResources().getString(R.string.msg_network_connection_error));
						}
					}
				} );;
			}
		};
		final View.OnClickListener dismissListener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogManager.dismissDialog();
			}
		};
		if (follow){
			CustomWorksBottomDialog.bottomDialog.addTextItem("关注", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (UserManager.requireLogin(currentActivity)){
						if (!micropost.userId.equals(UserManager.getUserId())){
							// With the state still unknown, this tap only re-queries it; the user
							// must open the menu again to follow.
							if (followState==STATE_UNKNOWN){
								loadFollowState();
							}else{
								CmdMicropostFollow cmd=new CmdMicropostFollow();
								cmd.req.followUserId=micropost.userId;
								cmd.sendAsync(CmdMicropostFollow.Res.class, currentActivity.toString()).subscribe(new Action1<CmdMicropostFollow.Res>() {
									@Override
									public void call(CmdMicropostFollow.Res res) {
										if (currentActivity!=null){

											if (res.isSuccess()){
												followState=STATE_TRUE;
											}
											if(!TextUtils.isEmpty(res.resInfo)){
												DialogManager.showToast(currentActivity, res.resInfo);
											}
										}
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										if (currentActivity!=null){
											DialogManager.showToast(currentActivity, getResources().getString(R.string.msg_network_connection_error));
										}
									}
								});
							}
						}
					}
				}
			});
		}else{
			CustomWorksBottomDialog.bottomDialog.addTextItem("取消关注", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserManager.requireLogin(currentActivity)) {
						DialogManager.createBuilder(currentActivity).setTitle("提示").setMessage("确定要取消关注吗？")
								.setPositiveText("确定").setPositiveListener(unfollowListener)
								.setNegativeText("取消").setNegativeListener(dismissListener)
								.show();
					}
				}
			});
		}
		// The report entry appears only for a micropost written by someone else.
		if (!micropost.userId.equals(UserManager.getUserId())){
			CustomWorksBottomDialog.bottomDialog.addTextItem("举报", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					ReportActivity.openWithType(view.getContext(), micropostId, "Micropost", micropost.content);
				}
			});
		}
		CustomWorksBottomDialog.bottomDialog.show();
	}
}
