package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    File a;
    final Date d;
    final b h;
    final int b_3;
    final Date c_2;
    final boolean g;
    final String e;
    final String f;

    c(b manager, int retainDays, Date startTime, Date endTime, String title, String description, boolean uploadNow) {
        manager.super();
        this.h = manager;
        this.b_3 = retainDays;
        this.c_2 = startTime;
        this.d = endTime;
        this.e = title;
        this.f = description;
        this.g = uploadNow;
    }

    @Override
    public void c() {
        // Adds an entry with title, description, archive and uploadNow to h.a_3 only when an
        // archive file exists.
        if (this.a != null && this.a.exists()) {
            this.h.a_3.add(this.h.new c(this.e, this.f, this.a, this.g));
        }
        // Runs whether or not an entry was added.
        b.access$5000(this.h, 0L);
    }

    @Override
    public void b() {
        // The archive is built only when this check passes; otherwise a stays null.
        if (com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File logDir = new File(this.h.b_3.getExternalFilesDir(null) + "/.logcache");
                logDir.mkdirs();
                if (logDir.isDirectory()) {
                    a archiver = new a();
                    archiver.a(this.b_3);
                    // A NullPointerException leaves a unset, so c() queues nothing.
                    this.a = archiver.a(this.h.b_3, this.c_2, this.d, logDir);
                }
            } catch (NullPointerException e) {
            }
        }
    }
}
