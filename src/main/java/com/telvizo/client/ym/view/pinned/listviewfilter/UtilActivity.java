/*
 * A base Activity for contact lists grouped by the first letter of their pinyin. setSections sorts
 * the rows by their pinyin key and inserts a title row wherever the first letter changes, filling
 * three parallel lists that the adapter reads. ListFilter filters mItems by name or key and then
 * rebuilds those same lists in place before notifying mAdapter. The lists are the same objects for
 * the whole life of the activity, so an adapter built on them sees each rebuild.
 */
package com.telvizo.client.ym.view.pinned.listviewfilter;

import android.widget.Filter;

import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.PinYinUtil;
import com.telvizo.client.ym.view.circle.bean.PinYinItem;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <br/>
 * Function:按拼音首字母分组的列表，以及它的过滤器
 *
 * 子类把全部联系人行放进 mItems，用 mListItems/mListSectionPos 建 PinnedHeaderAdapter，
 * 再把 mPinYinItemList 交给它；ListFilter 按输入过滤 mItems 后重新分组并刷新列表。
 */
public abstract class UtilActivity extends BaseActivity {

	protected List<PinYinItem> mItems = new ArrayList<PinYinItem>();
	protected ArrayList<String> mListItems = new ArrayList<String>();
	protected ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
	protected ArrayList<PinYinItem> mPinYinItemList = new ArrayList<PinYinItem>();
	protected PinnedHeaderAdapter mAdapter;

	/**
	 * 排序键：内容的拼音（小写）。不以字母开头的以 "#" 开头，归入 "#" 组。
	 */
	public static String getSortKey(PinYinItem item) {
		// The key is the content converted to pinyin without tones and then lowercased, so
		// matching and sorting do not depend on case.
		String key = PinYinUtil.toPinYin(item.getContent(), HanyuPinyinToneType.WITHOUT_TONE)
				.toLowerCase(Locale.getDefault());
		// An empty key, or one that does not start with a lowercase letter a–z, gets a "#" prefix.
		// Since "#" sorts before "a", that group comes first. For example, a converted key of "3d"
		// becomes "#3d".
		if (key.length() == 0 || key.charAt(0) < 'a' || key.charAt(0) > 'z') {
			key = "#" + key;
		}
		return key;
	}

	/**
	 * 把联系人行按拼音排序并插入字母标题行。listItems 的每个联系人项以其标题字母开头，
	 * rows 与 listItems 一一对应，sectionPos 是标题行的位置。三个列表先被清空。
	 */
	public static void setSections(List<PinYinItem> persons, ArrayList<String> listItems,
			ArrayList<Integer> sectionPos, ArrayList<PinYinItem> rows) {
		listItems.clear();
		sectionPos.clear();
		rows.clear();
		// Keys are computed once per person and the sort works on indices, so the comparator never
		// converts the same content to pinyin twice.
		final List<String> keys = new ArrayList<String>();
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < persons.size(); i++) {
			keys.add(getSortKey(persons.get(i)));
			order.add(i);
		}
		// The comparison is plain String order. Collections.sort is stable, so persons with equal
		// keys keep their input order.
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return keys.get(lhs).compareTo(keys.get(rhs));
			}
		});
		String section = null;
		for (Integer i : order) {
			String key = keys.get(i);
			String letter = key.substring(0, 1).toUpperCase(Locale.getDefault());
			// Because the keys are sorted, each letter forms one unbroken run, so this adds
			// exactly one title per letter. For example, the keys "an", "bo", "bu" give listItems
			// ["A", "an", "B", "bo", "bu"] and sectionPos [0, 2].
			if (!letter.equals(section)) {
				section = letter;
				sectionPos.add(listItems.size());
				listItems.add(letter);
				rows.add(new PinYinItem(letter, PinYinItem.TYPE_SECTION));
			}
			listItems.add(key);
			rows.add(persons.get(i));
		}
	}

	/**
	 * 按名字或拼音包含输入文字过滤（不分大小写），空输入显示全部。
	 */
	public class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint is treated as empty. Trimming and lowercasing make "  Zh " match
			// the same as "zh".
			String text = constraint == null ? "" : constraint.toString().trim()
					.toLowerCase(Locale.getDefault());
			List<PinYinItem> filtered = new ArrayList<PinYinItem>();
			// Filter runs performFiltering on a worker thread while it reads mItems.
			for (PinYinItem item : mItems) {
				String content = item.getContent() == null ? "" : item.getContent()
						.toLowerCase(Locale.getDefault());
				// An item matches if either its content or its sort key contains the text. Because
				// non-letter keys start with "#", typing "#" matches exactly those items.
				if (text.length() == 0 || content.contains(text) || getSortKey(item).contains(text)) {
					filtered.add(item);
				}
			}
			FilterResults results = new FilterResults();
			results.values = filtered;
			results.count = filtered.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the UI thread. It clears and refills the three shared lists,
			// then notifies the adapter so it rereads them.
			setSections((List<PinYinItem>) results.values, mListItems, mListSectionPos, mPinYinItemList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
