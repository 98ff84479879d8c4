/*
 * Holds the loaded messages of one session and keeps a list adapter in step: the addTo and
 * removeFrom methods change the list and then call notifyDataSetChanged so the view redraws. find
 * chooses which IMContext query runs for a paging direction, and the update methods patch a held
 * message in place once its remote state is known, possibly promoting it to the session's last
 * message. A remote_id of 0 is treated as a message with no remote id yet.
 */
package com.telvizo.im.repository;

import android.widget.BaseAdapter;

import com.telvizo.client.util.LogUtil;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository extends BaseRepository<Message> {
    public static final int PULL_MESSAGES_NEW = 1;
    public static final int PULL_MESSAGES_OLD = 2;
    public static final int PULL_MESSAGES_FIRST = 3;
    public static final int PULL_MESSAGES_TRY_PULL_OLD = 4;
    private static final int PAGE_LIMIT = 10;

    private final Session mSession;

    public MessageRepository(IMContextProvider provider, Session theSession) {
        super(provider);

        mSession = theSession;

    }

    public void addTo(List<Message> items, boolean addToTail, BaseAdapter adapter) {
        super.add(items, addToTail);
        LogUtil.i("devuser", "MSG Resp : addTo"+addToTail);
        adapter.notifyDataSetChanged();
    }

    public void addTo(Message item, BaseAdapter adapter) {
        super.add(item);
        adapter.notifyDataSetChanged();
    }

    public void removeFrom(int position, BaseAdapter adapter) {
        mData.remove(position);
        adapter.notifyDataSetChanged();
    }

    public long firstId() {
        return isEmpty() ? -1 : first().remote_id;
    }

    public long firstCreatTime() {
        return isEmpty() ? 0 : first().create_time;
    }

    /**
     * Unknown direction values match no case and return an empty list; firstId is used only by
     * PULL_MESSAGES_TRY_PULL_OLD, and readyTime by every mode except PULL_MESSAGES_FIRST.
     */
    public List<Message> find(long firstId, long readyTime, int direction) {
        List<Message> messages = new ArrayList<>();

        switch (direction) {
            case PULL_MESSAGES_NEW:
                // 向新消息拉取
                messages = getIMContext().getNewestMessages(mSession.session_id, readyTime);
                break;
            case PULL_MESSAGES_OLD:
                // 向历史消息拉取
                messages = getIMContext().getHistoryMessages(mSession.session_id, readyTime);
                break;
            case PULL_MESSAGES_FIRST:
                // 首次获取会话消息
                messages = getIMContext().getMessages(mSession.session_id);
                break;
            case PULL_MESSAGES_TRY_PULL_OLD:
                messages = getIMContext().tryGetHistoryMessages(mSession.session_id, firstId, readyTime);
                break;
        }

        return messages;
    }

    /**
     * Matches only a message still without a remote id and with the given local id, scanning from
     * the tail. It records the remote id, sets status MessageHide, and makes the message the
     * session's last one if its id is newer. Returns false when nothing matches.
     */
    public boolean update(long message_id, long remote_id, long update_time) {
        int i = getCount();

        while (i > 0) {
            Message m = getItem(--i);

            if (m.remote_id == 0 && m.message_id == message_id) {
                m.remote_id = remote_id;
                m.status = Message.MessageHide;
                m.update_time = update_time;

                if (m.remote_id > mSession.last_msg.remote_id) {
                    // 更新会话的最后一条消息
                    mSession.last_msg = m;
                    mSession.update_time = update_time;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other update, matches on message_id alone, even when a remote id is already set,
     * and leaves the session untouched.
     */
    public boolean update(Message status){
        int i = getCount();
        while(i>0){
            Message m = getItem(--i);
            if(m.message_id == status.message_id){
                m.status = status.status;
                m.remote_id = status.remote_id;
                m.update_time = status.update_time;
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a batch only if its synced ids plus its unsynced entries exactly fill the span from
     * first to last synced id, and that last id is one below the held first id. Example: ids
     * 5,6,0,7 give (7-5)+1+1 = 4 = size; held first id 8 passes, 9 fails.
     */
    private boolean validateMessagesSeq(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        List<Message> temp = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.remote_id != 0) {
                temp.add(m);
            }
        }

        if (temp.size() == 0) return true;

        long first_msg_id = temp.get(0).remote_id;
        long last_msg_id = temp.get(temp.size() - 1).remote_id;

        int unSyncs = messages.size() - temp.size();
        long count = (last_msg_id - first_msg_id) + unSyncs + 1;

        return (count == messages.size()) && validateMessageId(last_msg_id);
    }

    private boolean validateMessageId(long firstId) {
        // 列表为空时视为连续
        if (isEmpty()) return true;

        // 判断序列是否连续
        return 1 + firstId == first().remote_id;
    }
}
