package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    File archive;
    final Date endTime;
    final b manager;
    final int retainDays;
    final Date startTime;
    final boolean uploadNow;
    final String title;
    final String description;

    c(b manager, int retainDays, Date startTime, Date endTime, String title, String description, boolean uploadNow) {
        manager.super();
        this.manager = manager;
        this.retainDays = retainDays;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.uploadNow = uploadNow;
    }

    @Override
    public void c() {
        // Adds an entry with title, description, archive and uploadNow to manager.a_3 only when an
        // archive file exists.
        if (this.archive != null && this.archive.exists()) {
            this.manager.a_3.add(this.manager.new c(this.title, this.description, this.archive, this.uploadNow));
        }
        // Runs whether or not an entry was added.
        b.access$5000(this.manager, 0L);
    }

    @Override
    public void b() {
        // The archive is built only when this check passes; otherwise archive stays null.
        if (com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File logDir = new File(this.manager.b_3.getExternalFilesDir(null) + "/.logcache");
                logDir.mkdirs();
                if (logDir.isDirectory()) {
                    a archiver = new a();
                    archiver.a(this.retainDays);
                    // A NullPointerException leaves archive unset, so c() queues nothing.
                    this.archive = archiver.a(this.manager.b_3, this.startTime, this.endTime, logDir);
                }
            } catch (NullPointerException e) {
            }
        }
    }
}
