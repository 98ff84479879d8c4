/*
 * Replaces the held sessions with everything IMContext.findAll() returns, keeping that order, then
 * asks the adapter to redraw.
 */
package com.telvizo.im.repository;

import android.widget.BaseAdapter;

import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Session;

import java.util.List;

public class SessionRepository extends BaseRepository<Session> {

    public SessionRepository(IMContextProvider provider) {
        super(provider);
    }

    public void findTo(BaseAdapter adapter) {
        List<Session> sessions = getIMContext().findAll();

        // 全量覆盖会话列表
        mData.clear();
        add(sessions, true);

        adapter.notifyDataSetChanged();
    }
}
