/*
 * Supplies the rows of an indexed list: section rows, whose positions are in mListSectionPos, are
 * disabled title rows, and the other rows show a person with an avatar, a subtitle and an action
 * button. Two parallel lists feed it. mListItems drives the count, the ids and the section lookup,
 * while mPinYinItemList supplies each row's content at the same position. On each scroll, onScroll
 * passes the first visible position to PinnedHeaderListView, which calls getPinnedHeaderState and
 * configurePinnedHeader to pick the floating header's state and text. Filtering is handed to a
 * ListFilter inner class of the hosting context.
 */
package com.telvizo.client.ym.view.pinned.listviewfilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.circle.bean.PinYinItem;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <br/>
 * Function:过滤列表适配器
 *
 */
public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable {

	private static final String TAG = PinnedHeaderAdapter.class.getSimpleName();

	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_MAX_COUNT = 2;
	
	/**
	 * Written by each header query and not read across calls, so no state survives from one scroll
	 * event to the next.
	 */
	int mCurrentSectionPosition, mNextSectionPostion;
	Context mContext;
	LayoutInflater mLayoutInflater;

	/**
	 * A section row's text is the uppercase letter it heads; getCurrentSectionPosition finds a
	 * row's section by searching this list for that letter.
	 */
	ArrayList<String> mListItems;
	/**
	 * getNextSectionPosition treats the entry after the current one as the next section, so these
	 * positions are expected in row order.
	 */
	ArrayList<Integer> mListSectionPos;
	
	/**
	 * getView reads this by position with no null check, so it must be set and be at least as long
	 * as mListItems before the list is drawn.
	 */
	private ArrayList<PinYinItem> mPinYinItemList;

	

	public PinnedHeaderAdapter(Context context,
			ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {

		mCurrentSectionPosition = 0;
		mNextSectionPostion = 0;
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setPinYinItemList(ArrayList<PinYinItem> pinYinItemList) {
		this.mPinYinItemList = pinYinItemList;
	}
	
	@Override
	public int getCount() {
		return this.mListItems.size();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Section rows cannot be clicked; contains is a linear search over the section positions.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(Integer.valueOf(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * Two view types make the list recycle a section row only into a section row and an item row
	 * only into an item row, so a reused view's holder matches its layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return this.mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row text's hashCode, so two rows with equal text share an id.
		return this.mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(
						R.layout.fr_match_result_pinyin_item, null);
				holder.organization = (TextView) convertView
						.findViewById(R.id.tv_match_result_item_organization);
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.iv_user_avatar);
				holder.action = (ImageView) convertView
						.findViewById(R.id.iv_match_result_item_action);
				holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl_match_result_item_parent);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(
						R.layout.section_row_view, null);
				break;
			default:
				break;
			}
			// row_title is looked up in both layouts, so each layout is expected to contain that
			// id.
			holder.content = (TextView) convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PinYinItem pinYinItem = mPinYinItemList.get(position);
		holder.content.setText(pinYinItem.getContent());
		// Item type 1 marks a person row; any other type only gets its content text.
		if (pinYinItem.getItemType() == 1) {
			holder.organization.setText(pinYinItem.getOrganization());
			
			// A null URL is replaced with an empty string and written back into the item before
			// the image is loaded.
			if (pinYinItem.getUrl() == null)
				pinYinItem.setUrl("");
			// 设置网络图片
			ImageUtils.display(holder.avatar, pinYinItem.getUrl(), ImageSize.Avatar, R.drawable.ic_default_portrait, 16384);
			
			final int actionType = pinYinItem.getActionType();
			// actionType picks both the button icon and what a click does: 2 invites by message, 0
			// adds a friend and 1 opens the profile. For type 2 the subtitle becomes the first
			// phone number, so phones ["555", "666"] show "555", and a null first entry shows
			// empty text.
			if (2 == actionType) {
				holder.action.setImageResource(R.drawable.match_action_send_msg);
				
				List<String> phones = pinYinItem.getPhones();
				if ((phones != null) && !phones.isEmpty()) {
					holder.organization.setText(phones.get(0) != null ? phones.get(0) : "");
				}
			} else if (actionType == 0) {
				holder.action.setImageResource(R.drawable.match_action_add_friend);
			} else if (1 == actionType) {
				holder.action.setImageResource(R.drawable.match_action_show_user);
			}

			// A new listener is set on every bind and captures this row's item and actionType, so
			// a recycled view never keeps an earlier row's action; taps that isFastClick rejects
			// are ignored.
			holder.action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickHelperUtils.isFastClick())
						return;
					if (2 == actionType) {
						sendMessage(mContext, pinYinItem.getPhones());
					} else if (actionType == 0) {
						addFriend(pinYinItem.getUserInfo());
					} else if (1 == actionType) {
						showFriendDetail(pinYinItem.getUserInfo());
					}
				}
			});
			// Only types 0 and 1 open the profile from the avatar; type 2 rows ignore avatar taps.
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickHelperUtils.isFastClick())
						return;
					if ((0 == actionType) || (1 == actionType)) {
						showFriendDetail(pinYinItem.getUserInfo());
					}
				}
			});
		}

		return convertView;
	}

	private void showFriendDetail(UserInfo user) {
		LogUtil.d(TAG, "showFriendDetail");
		Bundle args = new Bundle();
		args.putString("FROM", "other_person");
		args.putSerializable("other_person_info",user);
		// is_friend() is called on user here, so user must not be null.
		args.putBoolean("is_friend", user.is_friend());
		Intent intent = new Intent(mContext, PersonalInformationActivity.class);
		intent.putExtras(args);
		mContext.startActivity(intent);
	}

	private void addFriend(UserInfo user) {
		LogUtil.d(TAG, "addFriend");
		Intent intent = new Intent(mContext, AddFriendsActivity.class);
		intent.putExtra("USER_INFO", user);
		mContext.startActivity(intent);
	}
	
	private void sendMessage(Context context, List<String> sContactNameNum) {
		LogUtil.d(TAG, "sendMessage");
		ShareDialog.inviteContactFriend(context, sContactNameNum);
	}
	
	/**
	 * Example with sections at [0, 4]: position 0 is a section row, so GONE; position 2 finds
	 * section 0 and next section 4, and since 2 is not 3 it is VISIBLE; position 3 equals 4 - 1,
	 * so PUSHED_UP, and the header slides up as the next title arrives. An empty list or a
	 * negative position gives GONE.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;

		if (this.getCount() == 0 || realPosition < 0 ) {
			return PINNED_HEADER_GONE;
		}
		int index = this.mListSectionPos.indexOf(realPosition);
		if (index == -1) {
			mCurrentSectionPosition = getCurrentSectionPosition(realPosition);
			mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
			if (mNextSectionPostion != -1 && (realPosition == mNextSectionPostion - 1)) {
				return PINNED_HEADER_PUSHED_UP;
			}

			return PINNED_HEADER_VISIBLE;
		}

		return PINNED_HEADER_GONE;
	}

	/**
	 * Uppercases the row's first character with the default locale and returns the index of the
	 * first row whose whole text is that letter, or -1 if none. For example, "alice" becomes "A"
	 * and returns the position of row "A". An empty row text makes substring throw.
	 */
	public int getCurrentSectionPosition(int position) {
		String listChar = this.mListItems.get(position).substring(0, 1).toUpperCase(Locale.getDefault());
		return mListItems.indexOf(listChar);
	}

	/**
	 * Returns the section position after the given one; the last section returns itself. For
	 * sections [0, 4, 9]: 0 gives 4, 4 gives 9 and 9 gives 9.
	 */
	public int getNextSectionPosition(int currentSectionPosition) {
		int index = this.mListSectionPos.indexOf(currentSectionPosition);
		if (index + 1 < mListSectionPos.size()) {
			return mListSectionPos.get(index + 1);
		}
		return mListSectionPos.get(index);
	}

	/**
	 * The header view must be a TextView. Exceptions from the lookup, such as a -1 section index,
	 * are caught and printed, and the header keeps its previous text.
	 */
	@Override
	public void configurePinnedHeader(View view, int position) {
		final TextView lSectionHeader = (TextView) view;
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		try {
			String title = mListItems.get(mCurrentSectionPosition);
			lSectionHeader.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public Filter getFilter() {
		// The cast requires mContext to be a UtilActivity; each call creates a new ListFilter.
		return ((UtilActivity) mContext).new ListFilter();
	}

	/**
	 * Stored as the row view's tag. Section rows fill only content; the other fields stay null.
	 */
	public static class ViewHolder {
		public TextView content;
		public TextView organization;
		public RoundedImageView avatar;
		private ImageView action;
		private RelativeLayout parent;
	}
}
